package com.adventnet.nms.store.relational;

import com.adventnet.management.transaction.PreparedStatementWrapper;
import com.adventnet.management.transaction.TransactionAPI;
import com.adventnet.management.transaction.TransactionException;
import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.poll.PolledData;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.store.PersistenceAPI;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureServerUtils;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.transaction.HeuristicMixedException;
import javax.transaction.HeuristicRollbackException;
import javax.transaction.NotSupportedException;

/**
 * Relational storage for PolledData: deletes by policy or by key, reads the minimum time and
 * period, and writes recovery ids, with separate paths for TimesTen.
 */
public class CommonPollToRelational implements PersistenceAPI{

	private PollToRelationalAPI commonRel = null;
	private boolean storeKeys = false;

	private TransactionAPI transapi = NmsUtil.relapi.getTransactionAPI();

	private static int idForPsToGetPDKeyForOID; private static int idForPsToGetPDKeyForPD; private static int idForPsToAddRecoveryPD;

	public void deletePolledDatas (String policyName) throws NmsStorageException,UserTransactionException
	{
		Statement stmt=null;
		Statement userPropStmt=null;
		try
		{
			// User properties go first because their keys are read from PolledData, which the
			// following delete empties for this policy.
			if(PureServerUtils.getDatabaseName().equalsIgnoreCase("TIMESTEN")){
				handleDeleteUserPropsForTimesTen(policyName,null);
				StringBuffer sbuf = new StringBuffer();
				// Single quotes are doubled so the name stays inside the SQL literal; a null name
				// becomes the text "null".
				sbuf.append("delete from PolledData where POLICYNAME = '").append(String.valueOf(policyName).replace("'", "''")).append("'");
				stmt = commonRel.query(sbuf.toString(),true);
				if(stmt!=null){
					closeStatement(stmt);
				}
			}
			else{
				// Keys are read before the PolledData rows are removed; an empty result skips both
				// deletes.
				String pdkeys = getPDKeys(policyName,null);
				if(!pdkeys.equals("")){
					StringBuffer sbuf = new StringBuffer();
					// Delete from PolledData table
					sbuf.append("delete from PolledData where POLICYNAME = '").append(String.valueOf(policyName).replace("'", "''")).append("'");
					stmt = commonRel.query(sbuf.toString(),true);
					if(stmt!=null){
						closeStatement(stmt);
					}
					StringBuffer sbuf1 = new StringBuffer();
					// Delete Keys from POLLUSERPROPS Table after deleting the POLICY ids in PolledData
					sbuf1.append("delete from POLLUSERPROPS where ( ").append(pdkeys).append(")");	
					userPropStmt = commonRel.query(sbuf1.toString(),true); 	
					if(userPropStmt!=null){
						closeStatement(userPropStmt);
					}
				}
			}
		}
		finally
		{
			closeStatement(stmt);
			closeStatement(userPropStmt);
		}		
	}
	private void handleDeleteUserPropsForTimesTen(String policyName,String ownerName) throws NmsStorageException, UserTransactionException
	{		
		String userPropsvar="'";
		int i = 0;
		ResultSet resultSet = null;
		StringBuffer sbufDelete = new StringBuffer();

		PreparedStatementWrapper wrapperForPDKeysForOID = null;
		PreparedStatementWrapper wrapperForPDKeysForPD = null;

		try
		{
			wrapperForPDKeysForOID = commonRel.fetchPreparedStatement(CommonPollToRelational.idForPsToGetPDKeyForOID);
			wrapperForPDKeysForPD = commonRel.fetchPreparedStatement(CommonPollToRelational.idForPsToGetPDKeyForPD);
		} 
		catch (TransactionException e) 
		{
			// Either wrapper may still be null here; returnPreparedStatement skips nulls.
			returnPreparedStatement(wrapperForPDKeysForOID);
			returnPreparedStatement(wrapperForPDKeysForPD);
			e.printStackTrace();
			throw new UserTransactionException(e.getMessage(), e);
		}

		PreparedStatement psForPDKeysForOID = wrapperForPDKeysForOID.getPreparedStatement();	
		PreparedStatement psForPDKeysForPD = wrapperForPDKeysForPD.getPreparedStatement();
		try{
			// A null policy name deletes nothing.
			if(policyName != null){				
				// With an owner the lookup is by policy and owner, otherwise by policy alone;
				// deletePolledDatas always passes a null owner.
				if(ownerName != null)
				{
					psForPDKeysForOID.setString(1,policyName);
					psForPDKeysForOID.setString(2,ownerName);
					resultSet = commonRel.executeQuery(psForPDKeysForOID);
				}
				else
				{
					psForPDKeysForPD.setString(1,policyName);
					resultSet = commonRel.executeQuery(psForPDKeysForPD);	
				}
				ArrayList pdKeysList = new ArrayList(); 
				if(resultSet!=null){
					while (resultSet.next()) 
					{
						HashMap polledDataMap = new HashMap(4);
						polledDataMap.put("NAME",resultSet.getString(1));
						polledDataMap.put("AGENT",resultSet.getString(2));
						polledDataMap.put("OID",resultSet.getString(3));
						polledDataMap.put("OWNERNAME",resultSet.getString(4));
						pdKeysList.add(polledDataMap);													
					}
				}
				close(resultSet);
				// Both pooled statements are released before the batch deletes run, so they are
				// not held during them.
				returnPreparedStatement(wrapperForPDKeysForOID);
				returnPreparedStatement(wrapperForPDKeysForPD);

				for(Iterator iter = pdKeysList.iterator();iter.hasNext();)
				{
					HashMap userMap = (HashMap)iter.next();
					sbufDelete.append(userPropsvar+userMap.get("NAME"));
					sbufDelete.append(userMap.get("AGENT"));
					sbufDelete.append(userMap.get("OID"));
					sbufDelete.append(userPropsvar+",");
					i=i+1;
					// Keys are sent in batches of 20. Each key is NAME, AGENT and OID joined,
					// quoted and followed by a comma, e.g. 'nao',.
					if(i==20)
					{
						deleteUserPropsForTimesTen(sbufDelete);
						sbufDelete = new StringBuffer();
						i=0;
					}
				}

				// Any appended key makes the length exceed 1, so this sends only a partial last
				// batch; after a full batch the buffer is reset to empty.
				if(sbufDelete.length()>1){
					deleteUserPropsForTimesTen(sbufDelete);
				}
			}
		}
		catch (UserTransactionException e)
		{
			throw e;	
		}
		catch( Exception e)
		{
			throw new NmsStorageException(e.getMessage(),e);
		}
		finally{
			close(resultSet);	
			returnPreparedStatement(wrapperForPDKeysForOID);
			returnPreparedStatement(wrapperForPDKeysForPD);
		}
	}


	private void closePS(PreparedStatement ps)
	{
		try
		{
			if(ps != null)
				ps.close();
		}
		catch(Exception e)
		{
		}
	}

	private void closeStatement(Statement sts)
	{
		try
		{
			if(sts!=null)
				sts.close();
		}
		catch(Exception e)
		{
		}

	}

	private void returnPreparedStatement(PreparedStatementWrapper psWrapper)
	{
		try {
			if (psWrapper != null) {
				commonRel.returnPreparedStatement(psWrapper);
			}
		} catch (NmsStorageException e) {
			NmsLogMgr.POLLERR.fail(e.getMessage(), e);			
		}
	}

	public long getMinTimevalOfPO(String policyName) throws NmsStorageException,UserTransactionException
	{
		PreparedStatement ps = null;
		ResultSet rs=null;
		long mintime = 0;
		try
		{
			String query = "select min(TIMEVAL) from PolledData where POLICYNAME = ? ";
			ps = commonRel.getPreparedStatement(query,false);
			ps.setString(1,policyName);
			rs = commonRel.executeQuery(ps);
			if(rs.next()){
				// TimesTen returns the minimum as text; a null or the text "null" (no matching
				// rows) leaves the result at 0.
				if(PureServerUtils.getDatabaseName().equalsIgnoreCase("TIMESTEN")){
					String strMinTime = rs.getString(1);
					if((strMinTime != null)&&(!strMinTime.equalsIgnoreCase("null")))
					mintime = Long.parseLong(strMinTime);
				}
				else
				mintime=rs.getLong(1);
			}
		}
		catch( UserTransactionException e)
		{
			throw e;
		}
		catch( NmsStorageException e)
		{
			throw e;
		}
		catch(Exception e)
		{
			throw new NmsStorageException(e.getMessage(),e);
		} 
		finally
		{
			close(rs);
			closePS(ps); 
		}				
		return mintime;
	}

	public long getMinPeriod()
	{
		String selectquery =null;
		Statement st=null;
		ResultSet rs=null;
		// Stays 0 when the table is empty or the query fails; errors are logged, not thrown.
		long periodvalue=0;
		selectquery = "select min(PERIOD) from PolledData";
		try
		{
			st = commonRel.query(selectquery,false);
			rs = st.getResultSet();
			if((rs!=null) && (rs.next()))
			{
				if(PureServerUtils.getDatabaseName().equalsIgnoreCase("TIMESTEN")){
					// On TimesTen PERIOD is read as an int and widened to long.
					periodvalue=rs.getInt(1);
					long convintofpv = new Integer((int)periodvalue).longValue();
					return convintofpv;
				}
				else{
					periodvalue=rs.getLong(1);
					return periodvalue;
				}
			}
		}
		catch(Exception ex)
		{
			NmsLogMgr.POLLERR.fail("Error getting Minimum Period "+ex.getMessage(), ex);
			return periodvalue;
		}
		finally
		{
			close(rs);
			closeStatement(st);
		}
		return periodvalue;
	}



	private void addRecoveryPolledData(Object value)throws NmsStorageException,UserTransactionException
	{
		PolledData pd = (PolledData)value;

		PreparedStatementWrapper psWrapper = null;	
		try
		{
			psWrapper =  commonRel.fetchPreparedStatement(CommonPollToRelational.idForPsToAddRecoveryPD);
		} 
		catch (TransactionException e) {
			e.printStackTrace();
			throw new UserTransactionException(e.getMessage(), e);
		}	
		// Without a pooled statement the recovery row is silently not written.
		if(psWrapper == null ) return;
		PreparedStatement ps = psWrapper.getPreparedStatement();
		if(ps != null ){ 
			try
			{
				// Parameter order is name, id, agent, oid, stats table name, owner; null strings
				// are stored as the text NULL.
				ps.setString(1,   db2str(pd.getName()));
				ps.setLong(2,  pd.getId());
				ps.setString(3,   db2str(pd.getAgent()));
				ps.setString(4,   db2str(pd.getOid()));
				ps.setString(5,   db2str(pd.getStatsDataTableName()));
				ps.setString(6,   db2str(pd.getOwnerName()));
				commonRel.executeUpdate(ps);
			}
			catch(UserTransactionException ute)
			{
				throw ute;
			}
			catch(Exception e)
			{
				throw new NmsStorageException(e.getMessage(),e);
			}
			finally
			{
				returnPreparedStatement(psWrapper);
			}

		}
	}



	private void deleteByConcatKey(String table,Vector key) throws NmsStorageException,UserTransactionException
	{
		String keyIn ="";
		StringBuffer sbufKey = new StringBuffer();
		StringBuffer sbuf = new StringBuffer(("delete from ")+ table );
		String in = " where concat(concat(concat(NAME,AGENT),OID),OWNERNAME) in (";
		String sqlQuery=null;
		for(Enumeration e = key.elements(); e.hasMoreElements();)
		{
			PolledData pd = (PolledData)e.nextElement();
			sbufKey.append("'");
			sbufKey.append(String.valueOf(pd.getName()).replace("'", "''"));
			sbufKey.append(String.valueOf(pd.getAgent()).replace("'", "''"));
			sbufKey.append(String.valueOf(pd.getOid()).replace("'", "''"));
			// Owner names are stored as the text NULL by db2str, so the literal here matches those
			// rows, e.g. name n, agent a, oid o and no owner gives the key 'naoNULL'.
			if(pd.getOwnerName() != null)
				sbufKey.append(pd.getOwnerName().replace("'", "''"));
			else				
				/*
				 * Use the text NULL instead of an SQL NULL, as 
				 * concatenation with an SQL NULL value 
				 * will result in NULL value.
				 */

				sbufKey.append("NULL");			
			sbufKey.append("'");
			sbufKey.append(",");
		}
		// With an empty key vector no where clause is added, and the statement deletes every row
		// of the table.
		if(sbufKey != null && sbufKey.toString().length()>0)
		{
			// Drops the trailing comma after the last quoted key.
			keyIn = sbufKey.toString().substring(0,(sbufKey.toString().length()-1));
			sbuf.append(in);
			sbuf.append(keyIn);
			sbuf.append(")");
		}		
		try{
			commonRel.executeUpdateStmt(sbuf.toString());
		}catch(NmsStorageException e)
		{
			// The table and the full statement are logged before the failure is rethrown.
			Object[] obj = { table };			
			sqlQuery = (MessageFormat.format (NmsUtil.GetString("Exception while deleting from {0} "), obj));
			obj = new Object[] { sbuf.toString() };
			NmsLogMgr.POLLERR.fail (sqlQuery, null);
			sqlQuery = (MessageFormat.format (NmsUtil.GetString("Statement being executed {0} "), obj));                    
			NmsLogMgr.POLLERR.log (sqlQuery, 1);
			throw new NmsStorageException(e.getMessage(),e);
		}
		catch(UserTransactionException ute)
		{
			throw ute;
		}
	}

	private void deleteByWhereWithOR(String table,Vector key) throws NmsStorageException,UserTransactionException
	{
		String keyIn ="";
		StringBuffer sbufKey = new StringBuffer();
		StringBuffer sbuf = new StringBuffer(("delete from ")+ table );
		String in = " where (";
		String sqlQuery=null;
		for(Enumeration e = key.elements(); e.hasMoreElements();)
		{
			PolledData pd = (PolledData)e.nextElement();
			sbufKey.append(" (NAME='"+String.valueOf(pd.getName()).replace("'", "''")+"'");
			sbufKey.append(" AND AGENT='"+String.valueOf(pd.getAgent()).replace("'", "''")+"'");
			sbufKey.append(" AND OID='"+String.valueOf(pd.getOid()).replace("'", "''")+"'");
			if(pd.getOwnerName() != null)
				sbufKey.append(" AND OWNERNAME='"+pd.getOwnerName().replace("'", "''")+"'");
			else				
				sbufKey.append(" AND OWNERNAME='NULL'");
			sbufKey.append(")");
			sbufKey.append(" OR");
		}
		// With an empty key vector no where clause is added, and the statement deletes every row
		// of the table.
		if(sbufKey != null && sbufKey.toString().length()>0)
		{

			// Drops the trailing " OR" (three characters) left by the last key.
			keyIn = sbufKey.toString().substring(0,(sbufKey.toString().length()-3));
			sbuf.append(in);
			sbuf.append(keyIn);
			sbuf.append(")");
		}		
		try{		
			commonRel.executeUpdateStmt(sbuf.toString());
		}catch(NmsStorageException e)
		{
			Object[] obj = { table };			
			sqlQuery = (MessageFormat.format (NmsUtil.GetString("Exception while deleting from {0} "), obj));
			obj = new Object[] { sbuf.toString() };
			NmsLogMgr.POLLERR.fail (sqlQuery, null);
			sqlQuery = (MessageFormat.format (NmsUtil.GetString("Statement being executed {0} "), obj));                    
			NmsLogMgr.POLLERR.log (sqlQuery, 1);
			throw new NmsStorageException(e.getMessage(),e);
		}
		catch(UserTransactionException ute)
		{
			throw ute;
		}
	}
	/**
	 * A null becomes the four-letter text NULL, so the concatenated-key and OWNERNAME='NULL'
	 * deletes can still match rows written through this path.
	 */
	private String db2str(String str)
	{
		if(str==null)
			return "NULL";
		return str;
	}

	public void setRecoverOldData(boolean set)
	{
		storeKeys = set;
	}

	/*
	 * Stores the latest id value in the recovery table.
	 * @param maxid  
	 */
	public void saveMaxId(long maxid)
	{
		// Only the id is set, so every text column of the recovery row is stored as NULL text.
		// Failures are printed, not thrown.
		PolledData pdforid = new PolledData();
		pdforid.setId(maxid);
		try
		{
			addRecoveryPolledData(pdforid);
		} catch (NmsStorageException nme) {
			nme.printStackTrace();
		} catch (UserTransactionException ute) {
			ute.printStackTrace();
		}


	}

	private Vector getPDKeysForQuery(Vector pdKeys){
		Vector vec = new Vector() ;
		for(Enumeration enu = pdKeys.elements() ; enu.hasMoreElements(); )
		{
			PolledData pd = (PolledData)enu.nextElement();
			String key = pd.getKey();
			StringTokenizer st = new StringTokenizer(key,"\t");
			// A key with three tab-separated parts has no owner, so the text NULL is appended to
			// match the stored owner, e.g. "n\ta\to" becomes "n\ta\to\tNULL".
			if(st.countTokens()==3)
			{
				key = key + "\t"+"NULL";
			}
			vec.add(key);
		}
		return vec;
	}

	
	private void close(ResultSet rs)
	{
		try
		{
			if (rs != null) rs.close();
		}catch (Exception e1){}
	}

	private void txnBegin() throws UserTransactionException{
		try{
			// NotSupportedException is swallowed, so begin never fails for that reason; other
			// failures become UserTransactionException.
			transapi.begin();
		} catch (NotSupportedException ns) {

		} catch( Exception e) {
			throw new UserTransactionException(e.getMessage(),e);
		}

	}
	private void txnBegin(int timeout) throws UserTransactionException{
		try{
			transapi.begin(timeout);
		} catch (NotSupportedException ns) {
		} catch( Exception e) {
			throw new UserTransactionException(e.getMessage(),e);
		}
	}

	private void txnRollback(String requester) throws UserTransactionException{
		transapi.rollback(requester);
	}
	private void txnCommit() throws UserTransactionException
	{
		try
		{
			// Heuristic outcomes and any other failure all surface as UserTransactionException.
			transapi.commit();
		} catch (HeuristicRollbackException hre) {
			throw new UserTransactionException(hre.getMessage(),hre);
		} catch (HeuristicMixedException hme) {
			throw new UserTransactionException(hme.getMessage(),hme);
		} catch (Exception e) {
			throw new UserTransactionException(e.getMessage(),e);
		}
	}
}
