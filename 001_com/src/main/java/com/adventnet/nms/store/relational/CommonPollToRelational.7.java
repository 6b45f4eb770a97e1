package com.adventnet.nms.store.relational;

import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.poll.PolledData;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.store.PersistenceAPI;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureServerUtils;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The class <code> CommonPollToRelational </code> implements the 
 * <code> PersistenceAPI </code> which contains the exact methods used
 * by the poller to interact with the persistence store. 
 */

public class CommonPollToRelational implements PersistenceAPI

{
	private PollToRelationalAPI commonRel = null; //No I18N
	private String databaseName = ""; //No I18N
	
	public void bulkDelete(String para, String first)
			throws NmsStorageException, UserTransactionException {
		String character = "'"; //No I18N
		String temp = "\t"; //No I18N
		StringBuffer str1 = new StringBuffer();
		String tempstr1 = "";
		String tempstr2 = "";
		String Delete2 = ""; 
		ResultSet rs = null;
		String parentObj = "NULL";
		String name = "";
		String owner = "";
		String customisedObjectIdString = "";
		if(para != null || !para.equalsIgnoreCase("NULL"))
		{
			StringTokenizer st = new StringTokenizer(para,temp);
			name = st.nextToken();
			if(st.countTokens() > 0)
			parentObj = st.nextToken();
			str1.append(character + name + character);
		}
		if(PureServerUtils.getDatabaseName().equals("TIMESTEN"))
		{
			handleBulkDeleteForTimesTen(str1,first,name,parentObj);
			return;
		}
		removeObjectSchedulers(first,name,parentObj);
		try
		{
			owner = parentObj;
			String sql = "";
			String database = PureServerUtils.getDatabaseName();
			if (NmsUtil.isSubQuerySupported())
			{
				sql = "select NAME , AGENT , OID ,OWNERNAME from PolledData where PARENTOBJ in ( " + 
						 first + " ) and OWNERNAME = " + character + owner + character; //No I18N
			}
			else
			{
				rs = commonRel.executeQueryStmt(first);
				if(rs != null)
				{
					while(rs.next())
					{
						str1.append(", " + character + rs.getString(1) + character); //No I18N
					}
				}
				customisedObjectIdString = str1.toString();
				if(customisedObjectIdString.startsWith(","))
				{
					customisedObjectIdString = customisedObjectIdString.substring(1);
				}
				close(rs);
				if(customisedObjectIdString.equals(""))
				{
					return ;
				}
				sql = "select NAME , AGENT , OID ,OWNERNAME from PolledData where PARENTOBJ in ( " + 
						 customisedObjectIdString + " ) and OWNERNAME = " + character + owner + character; //No I18N
			}
			int count1 = 0;
			StringBuffer userPropsCondition = new StringBuffer();
			if(!database.equalsIgnoreCase("oracle"))
			{
				rs = commonRel.executeQueryStmt(sql);
				if(rs != null)
				{
					while(rs.next())
					{
				        String own = rs.getString(4);
						userPropsCondition.append("( NAME=" + character + rs.getString(1) + character + //No I18N
							" and AGENT=" + character + rs.getString(2) + character + " and OID=" + //No I18N
							character + rs.getString(3) + character); //No I18N
						if(own != null && !own.equalsIgnoreCase("null"))
							userPropsCondition.append(" and OWNERNAME=" + character + own + character);
						userPropsCondition.append(" )  or "); //No I18N
						count1++;
						if(count1 == 250)
						{
							deleteUserProps(userPropsCondition);
							// keeps only the last character of the condition
							userPropsCondition.delete(0, userPropsCondition.length() - 1);
							count1 = 0;
						}
					}
				}
				close(rs);
			}
			if(database.equalsIgnoreCase("oracle") )
			{
				String regexp = "delete from" + " " + "POLLUSERPROPS where ( NAME,AGENT,OID)  in ( select NAME,AGENT,OID from PolledData where PARENTOBJ in ( " + //No I18N
					first + ")) "; //No I18N
				Delete2 = "delete from PolledData where PARENTOBJ in ( " + //No I18N
					first + " ) and OWNERNAME = " + character + owner + character; //No I18N
				commonRel.executeUpdateStmt(regexp);
			}
			else
			{
				if (NmsUtil.isSubQuerySupported())
				{
					Delete2 = "delete from PolledData where PARENTOBJ in ( " + 
						first + " ) and OWNERNAME = " + character + owner + character; //No I18N
				}
				else
				{
					Delete2 = "delete from PolledData where PARENTOBJ in ( " + //No I18N
						customisedObjectIdString + " ) and OWNERNAME = " + character + owner + character; //No I18N
				}
			}
			commonRel.executeUpdateStmt(Delete2);
			if(!database.equalsIgnoreCase("oracle") && userPropsCondition.length() > 1)
			{	
				int tempLength = userPropsCondition.length();
				// strips the trailing "or" while keeping the final space
				userPropsCondition.delete(tempLength - 4, tempLength - 1);
				String deleteProps = "delete from" + " " + "POLLUSERPROPS where ( " + userPropsCondition.toString() + " )"; //No I18N
				commonRel.executeUpdateStmt(deleteProps);
			}
		}
		catch (SQLException ex)
		{
			throw new NmsStorageException(ex.getMessage(),ex);
		}
		catch (UserTransactionException ex)
		{
			throw ex;
		}
		catch (NmsStorageException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new NmsStorageException(e.getMessage(),e);
		}
		finally
		{
			close(rs);
		}
	}
	private void removeObjectSchedulers(String deleteScheduler,String objName,String customerName)
		throws NmsStorageException, UserTransactionException{
		String str = objName;
		String character ="'";
		StringBuffer sql = new StringBuffer();
		String customer = customerName;
		if(!customer.equals("NULL"))
		{
			str = new StringBuffer().append(str).append("\t").append(customer).toString();
		}
		sql.append(new StringBuffer().append(character).append(str).append(character).toString());
		PreparedStatement pds = null,pds1 = null;
		ResultSet rs = null;
		String deleteString = "";
		try{
			String databaseName = PureServerUtils.getDatabaseName();
				if(databaseName.equalsIgnoreCase("oracle") || databaseName.equalsIgnoreCase("solid") || databaseName.equalsIgnoreCase("sybase"))
				{
					deleteString = "delete from ObjectSchedulerRUNNABLE where VALUESTRING in ( " +deleteScheduler+" )";
					pds1 = commonRel.getPreparedStatement(deleteString,false);
					commonRel.executeUpdate(pds1);
				}
				else
				{
					pds = commonRel.getPreparedStatement(deleteScheduler,false);
					rs = commonRel.executeQuery(pds);
					if(rs != null)
					{
						while(rs.next())
						{
							sql.append(new StringBuffer().append(", ").append(character).append(rs.getString(1)).toString());
							if(!customer.equals("NULL"))
							{
								sql.append(new StringBuffer().append("\t").append(customer).toString());
							}
							sql.append(character);
						}
					}
					close(rs);
					deleteString = "delete from ObjectSchedulerRUNNABLE where VALUESTRING in ( "+sql.toString()+" )";
					pds1 = commonRel.getPreparedStatement(deleteString,false);
					commonRel.executeUpdate(pds1);
				}
		}		
		catch(UserTransactionException ex)
		{
			throw ex;
		}
		catch(NmsStorageException ex)
		{
			throw ex;
		}
		catch(Exception ex)
		{
			throw new NmsStorageException(ex.getMessage(),ex);
		}
		finally
		{
			close(rs);
			try
			{
				if(pds != null)
				{
					pds.close();
				}
				if(pds1 != null)
				{
					pds1.close();
				}
			}
			catch(SQLException ex){}
		}
	}
	
	void handleBulkDeleteForTimesTen(StringBuffer first,String deleteScheduler, String objName, String customerName)
		throws NmsStorageException, UserTransactionException{
		String character ="'";
		int count = 0;
		PreparedStatement pds = null;
		ResultSet rs = null;
		String deleteString = null;
		StringBuffer sql = new StringBuffer();
		String str = objName;
		String customer = customerName;
		if(!customer.equals("NULL"))
		{
			str = new StringBuffer().append(str).append("\t").append(customer).toString();
		}
		sql.append(new StringBuffer().append(character).append(str).append(character).toString());
		try
		{
			pds = commonRel.getPreparedStatement(deleteScheduler,false);
			rs = commonRel.executeQuery(pds);
			Vector resourceIds = new Vector();
			if(rs != null)
			{
				while(rs.next())
				{
					resourceIds.addElement(rs.getString(1));
				}
			}
			closePS(pds);
			close(rs);
			Enumeration resId = resourceIds.elements();
			String resourceId = null;
			while(resId.hasMoreElements())
			{
				resourceId = (String) resId.nextElement();
				sql.append(new StringBuffer().append(",").append(character).append(resourceId).toString());
				if(!customer.equals("NULL")){
					sql.append(new StringBuffer().append("\t").append(customer).toString());
				}
				sql.append(character);
				count++;
				if(count == 200)
				{
					deleteFromObjectSchedulerRunnable(sql);
					sql.delete(0,(sql.length()-1));
					count = 0;
				}
			}
			if(sql.length() > 1)
			{
				deleteFromObjectSchedulerRunnable(sql);
			}
			deleteFromPDAndPollUserProps(first,resourceIds,customer);
		}
		catch(UserTransactionException ex)
		{
			throw ex;
		}
		catch(Exception ex)
		{
			throw new NmsStorageException(ex.getMessage(),ex);
		}
		finally
		{
			close(rs);
			closePS(pds);
		}
	}
	void deleteFromObjectSchedulerRunnable(StringBuffer sql) throws Exception{
		PreparedStatement pds1 = null;
		try{
			if(sql.charAt(1) == ',')
			{
				sql.delete(1,3);
			}
			String deleteString = "delete from ObjectSchedulerRUNNABLE where VALUESTRING in (" +
					sql.toString()+")";
			pds1 = commonRel.getPreparedStatement(deleteString,false);
			commonRel.executeUpdate(pds1);
			pds1.close();
		}
		finally{
			closePS(pds1);
		}	
	}
	void deleteFromPDAndPollUserProps(StringBuffer first,Vector resourceIds,String customerName)  throws NmsStorageException, UserTransactionException{

		Enumeration resId;
		String resourceId;
		String character ="'";
		StringBuffer sql = first;
		StringBuffer tempSql;
		int count = 0;
		String customer = customerName;
		try{
			resId = resourceIds.elements();
			while(resId.hasMoreElements()){
				resourceId = (String) resId.nextElement();
				sql.append(new StringBuffer().append(",").append(character).append(resourceId).append(character).toString());
				count++;
				if(count == 50){
					deleteFromPolledDataAndPollUserProps(sql,customer);
					tempSql = new StringBuffer();
					sql = tempSql;
					count = 0;
				}
			}
			if(sql.length() > 1){
				deleteFromPolledDataAndPollUserProps(sql,customer);
			}
		}
		catch(NmsStorageException ex){
			throw ex;
		}
		catch(UserTransactionException ex){
			throw ex;
		}
	}

	public void deleteFromPolledDataAndPollUserProps(StringBuffer first, String customer) throws NmsStorageException, UserTransactionException {
		String character ="'";
		ResultSet rs = null;
        String id = "";
        String pollUserPropsId = "";
        int count = 0;
        String last = "";
        String sql1 = "";
		PreparedStatement pds = null , pds1 = null;
		try{

            String str = first.toString();
            if(str.startsWith(","))
            {
                str = str.substring(1);
            }
            if(str.equals(""))
            {
                return;
            }
            sql1 = "select NAME, AGENT, OID, OWNERNAME from PolledData where PARENTOBJ in (" + str + ") and OWNERNAME = " +character+customer+character;
            StringBuffer sql = new StringBuffer();
			pds = commonRel.getPreparedStatement(sql1,false);
			rs = commonRel.executeQuery(pds);
			ArrayList al = new ArrayList();
			if(rs != null)
			{
				while(rs.next())
				{
					HashMap hm = new HashMap(4);
					hm.put("NAME",rs.getString(1));
					hm.put("AGENT",rs.getString(2));
					hm.put("OID",rs.getString(3));
					hm.put("OWNERNAME",rs.getString(4));
					al.add(hm);
				}
			}
			close(rs);
			closePS(pds);
			Iterator i1 = al.iterator();
			HashMap hmOne = null;
			while(i1.hasNext())
			{
				hmOne = (HashMap)i1.next();
				pollUserPropsId = String.valueOf(hmOne.get("NAME"));
				sql.append(new StringBuffer().append(character).append(pollUserPropsId).toString());
				pollUserPropsId = String.valueOf(hmOne.get("AGENT"));
				sql.append(pollUserPropsId);
				pollUserPropsId = String.valueOf(hmOne.get("OID"));
				sql.append(pollUserPropsId);
				sql.append(new StringBuffer().append(character).append(",").toString());
				count++;
				if(count == 20)
				{
					deleteUserPropsForTimesTen(sql);
					sql = new StringBuffer();
					count = 0;
				}
            }
			if(sql.length() > 1)
			{
				deleteUserPropsForTimesTen(sql) ;
			}
            String deleteString = "delete from PolledData where PARENTOBJ in ("+ str +" ) and " +					"OWNERNAME = " + character + customer + character; //No I18N
			pds1 = commonRel.getPreparedStatement(deleteString,false);			
			commonRel.executeUpdate(pds1);
			closePS(pds1);
		}	
		catch(UserTransactionException ex)
		{
			throw ex;
		}
		catch(Exception e)
		{
			throw new NmsStorageException(e.getMessage(),e);
		}
		finally
		{
			close(rs);
			closePS(pds);
            closePS(pds1);

        }
	}  
	
	void deleteUserPropsForTimesTen(StringBuffer sql)  throws Exception{
		PreparedStatement pds = null;
		try{
			if(sql.charAt((sql.length() - 1)) == ','){
				sql.deleteCharAt((sql.length()-1));
			}
			String deleteString = " delete from POLLUSERPROPS where (concat(concat(NAME,AGENT),OID)) in ("+sql.toString()+")";
			pds = commonRel.getPreparedStatement(deleteString,false);
			commonRel.executeUpdate(pds);
		}
		finally{
			closePS(pds);
		}
	}

	private Vector getPdsFromProperties(Vector pdProperties){
		
		Vector pdVector = null;
		PolledData pd = null;
		Properties props = null;
        String strId;
		if(pdProperties == null){
			return null;
		}
		pdVector = new Vector(); //No I18N
		for(int i=0; i< pdProperties.size(); i++){
			props = (Properties)pdProperties.elementAt(i);
			if(props!=null) {
				if (props.getProperty("name")==null || 
					props.getProperty("agent") == null || 
					props.getProperty("oid")==null) continue;
				pd = new PolledData();
				pd.setName(props.getProperty("name"));
				pd.setAgent(props.getProperty("agent"));
				pd.setOid(props.getProperty("oid"));
				if (props.getProperty("ownerName")!= null && !props.getProperty("ownerName").equals("NULL")) pd.setOwnerName(props.getProperty("ownerName"));
				
			    strId = props.getProperty("id");  //No I18N
			    setIdForPoll(pd,strId);
				pd.setProperties(props);
				pdVector.addElement(pd);
			}
		}
		return pdVector;
	}
		
	public void modifyDefaultCreateSchema(String schemaFileName)throws NmsStorageException, UserTransactionException 
	{
		if(schemaFileName != null)
		{
			String existingSchemaFileContent = readDataBaseSchema();
			writeDataBaseSchema(existingSchemaFileContent + "<DEFAULT>" + "\n" + schemaFileName + "\n" +
			"</DEFAULT>");
			updateCreateSchema("default_schema",schemaFileName);
		}
	}
	
	private void updateCreateSchema(String tableName, String createSchema) throws NmsStorageException, UserTransactionException
	{
		String sqldel = "delete from StatsTables where TableName=" + "'" + tableName+"'";
		String sqlins = "insert into StatsTables values (" + "'" + tableName+"'"+","+"'"+createSchema+"'"+")";
		Statement stmt = null, stmt1 = null;
		try
		{
			stmt = commonRel.query(sqldel,true);
			if(stmt != null)
			{
				stmt.close();
			}
			stmt1 = commonRel.query(sqlins,true);
		}
		catch(UserTransactionException ex)
		{
			throw ex;
		}
		catch (Exception ex)
		{
			NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Exception while updating the create schema "), ex);
			throw new NmsStorageException(ex.getMessage(),ex);
		}
		finally
		{
			if(stmt != null)
			{
				closeStatement(stmt);
			}
			if(stmt1 != null)
			{
				closeStatement(stmt1);
			}
		}
	}


}
