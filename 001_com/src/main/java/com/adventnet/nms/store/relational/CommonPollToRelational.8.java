package com.adventnet.nms.store.relational;

import com.adventnet.management.transaction.PreparedStatementWrapper;
import com.adventnet.management.transaction.TransactionException;
import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.poll.Collector;
import com.adventnet.nms.store.NameToClassName;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.store.PersistenceAPI;
import com.adventnet.nms.util.CommonUtil;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureServerUtils;
import com.adventnet.nms.util.PureUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class CommonPollToRelational implements PersistenceAPI
{ 	 
	private static int idForPsForUpdateStatus;
	private static int idForPsForUpdateStatusTrue;
	private static int idForPsToGetDistinctParentObjs;
	private static int idForPsToGetMONamesForPO;
	private static int idForPsToDeletePDs;
	private static int idForPsToGetPDKeyForOID;
	private static int idForPsToGetPDKeyForPD;

    private static Vector alltablesvect = new Vector();    

    private PollToRelationalAPI commonRel = null;
    private Hashtable createSchemas = new Hashtable();
    
    NameToClassName objectType;
    private static String quot = "";


    private String readDataBaseSchema()
    {
    	String str = "";
    	try
    	{
    		String filename = PureUtils.rootDir + "conf/DatabaseSchema.conf";
    		File f = new File(filename);
    		BufferedReader br = new BufferedReader(new InputStreamReader( CommonUtil.openFile(f)));
    		String eachline = "";
    		str="";
    		eachline=br.readLine();
    		// collect every line before the <DEFAULT> marker
    		while(!(eachline.equals("<DEFAULT>")))
    		{
				str+=eachline+"\n";
    			eachline = br.readLine();
    		}
    	}
    	catch(IOException ex)
    	{
			NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Exception while reading table names from StatsTables"), ex);
			return null;
    	}
		return str;
    }
    
    private void writeDataBaseSchema(String schema) throws NmsStorageException
    {
    	String str="";
    	PrintWriter pw = null;
    	try
    	{
    		String fileName = PureUtils.rootDir+"conf/DatabaseSchema.conf";
    		pw = new PrintWriter(new BufferedWriter(new FileWriter(fileName)));
    		pw.println(schema);
    		pw.flush();
    	}
    	catch(Exception ex)
    	{
    		throw new NmsStorageException(ex.getMessage(), ex);
    	}
    	finally
    	{
	    	if (pw != null) pw.close();
    	}
    }
   
    public void addCreateSchema(String tableName, String createSchema) throws NmsStorageException, UserTransactionException
    {
        createSchemas.put(tableName,createSchema);
        updateCreateSchema(tableName,createSchema);
    }
    public void createDynamicTable(String tableName) throws NmsStorageException, UserTransactionException
    {
        if(alltablesvect.contains(tableName) || alltablesvect.contains("l_"+tableName) || alltablesvect.contains("s_"+tableName))
        {
            return;
        }
            Statement stmt = null;
        int rs = 1;       
	Calendar cal = Calendar.getInstance();
        String curr_date = (cal.get(Calendar.MONTH) + 1) + "_" + cal.get(Calendar.DATE) + "_" + cal.get(Calendar.YEAR);
	String createsyntax = null;
        try
        {
               if ( createSchemas.containsKey(tableName) ) 
	       {
                        createsyntax = (String)createSchemas.get(tableName);
               } 
	       else 
	       {
                 createsyntax = null;
               }
        }
        catch(Exception ex)
        {
			NmsLogMgr.POLLERR.fail(NmsUtil.GetString(" Exception while creating the table ") + tableName +
        							NmsUtil.GetString(". There is no schema available for this table. Add the schema and try."), null); 
            throw new NmsStorageException(ex.getMessage(),ex);
        }
        String tableOnly = tableName ;
	   // now let us add the creation date to the tablename wherever % is present
	   tableName = tableOnly + createsyntax.substring(createsyntax.indexOf('>')+1) ;
	   if (tableOnly.indexOf('%')>-1)
	   {
	        tableName=tableOnly.substring(0,tableOnly.length()-1)+curr_date+tableName.substring(tableName.indexOf('%')+1);
	   }
        try
        {
            String query="create table "+tableName;
		stmt = Collector.porelapi.query(query,true); 
            	alltablesvect.addElement(tableOnly);
            
            if (stmt != null) stmt.close();
            
        }
        catch(UserTransactionException ex)
        {
        	throw ex;
        }
        catch(Exception ex)
        {		
            throw new NmsStorageException("Exception while creating the table "+tableOnly + ". This table already exists or there may be syntax error in your schema."+ex.getMessage(), ex);
        }
        finally
        {        	
			closeStatement(stmt);
        }
    }

    public String getCreateSchema(String tablename)
    {
		Statement stmt = null ;
		return (String) createSchemas.get(tablename);
    }
    public void createTable(String tableName) throws NmsStorageException, UserTransactionException
    {
        createDynamicTable(tableName);
    } 
    private void readTablesFromDatabase()
    {
        ResultSet rs = null;
		Statement stmt = null;
        try
        { 
            stmt = commonRel.query("select * from StatsTables",true);
        	rs= stmt.getResultSet();
			if(rs != null)
            {
                while(rs.next())
                {
                    String str1=rs.getString(1);
                     String str2=rs.getString(2);
                     createSchemas.put(str1,str2);
                     alltablesvect.addElement(str1);    
                }
            }
        }
        catch(Exception Ex)
        {
		 NmsLogMgr.POLLERR.fail(NmsUtil.GetString(" Exception while reading TableNames from table") + Ex, null);
        }
        finally
        {
        	close(rs);
			closeStatement(stmt);
        }
    }
    
    public void updateStatusForPO(String policyName, boolean status) throws NmsStorageException, UserTransactionException
    {        
        if(policyName == null)
        {
            return;
        }
       if(Collector.enableActive)
       { 
        String finalquery = null;
        PreparedStatementWrapper wrapperStatusTrue =null;
        PreparedStatementWrapper wrapperStatus=null;
        PreparedStatement ps1 = null ;
        PreparedStatement ps = null ;
	    try {
            wrapperStatusTrue = commonRel.fetchPreparedStatement(idForPsForUpdateStatusTrue);
            wrapperStatus = commonRel.fetchPreparedStatement(idForPsForUpdateStatus);
        } catch (TransactionException e) {
            e.printStackTrace();
            throw new UserTransactionException(e.getMessage(), e);
        }
        ps1 = wrapperStatusTrue.getPreparedStatement();
	    ps = wrapperStatus.getPreparedStatement();
        try
        {
	    if(status)
	    {
	        ps1.setString(1,policyName);
	        commonRel.executeUpdate(ps1);
	    }
	    else
	    {
	       ps.setString(1,"false");
	       ps.setString(2, policyName);
	       commonRel.executeUpdate(ps);
	    }
        }
        catch(UserTransactionException ex)
        {
        	throw ex;
        }
        catch(Exception ex)
        {
            throw new NmsStorageException(ex.getMessage(), ex);
        }
        finally
        {
            returnPreparedStatement(wrapperStatusTrue);
	        returnPreparedStatement(wrapperStatus);
        }
       }//if of enableactive
       else
       {
		PreparedStatement ps1 = null;
        PreparedStatementWrapper wrapper=null;
        try {
            wrapper = commonRel.fetchPreparedStatement(idForPsForUpdateStatus);
        } catch (TransactionException e) {
            e.printStackTrace();
            throw new UserTransactionException(e.getMessage(), e);
        }
        ps1 = wrapper.getPreparedStatement();
        try
        {
            if(policyName!=null){
	            ps1.setString(2, policyName);
	            if(status)
	            {				
	                ps1.setString(1,"true");
	            }
	            else
	            {				
	                ps1.setString(1,"false");
	            }
	            commonRel.executeUpdate(ps1);
            }
        }
        catch(UserTransactionException ex)
        {
        	throw ex;
        }
        catch(Exception ex)
        {
            throw new NmsStorageException(ex.getMessage(), ex);
        }
        finally
        {
            returnPreparedStatement(wrapper);
        }
		}//else of enableactive
    }
    
    
    public Vector getParentObjsForPO(String policyName, boolean getAllParentObjects)throws NmsStorageException, UserTransactionException
    {
        PreparedStatementWrapper wrapperGet = null;
        PreparedStatementWrapper wrappergetPO = null;
        try {
            wrapperGet = commonRel.fetchPreparedStatement(idForPsToGetDistinctParentObjs);
            wrappergetPO = commonRel.fetchPreparedStatement(idForPsToGetMONamesForPO);
        } catch (TransactionException e) {
            returnPreparedStatement(wrapperGet);
            returnPreparedStatement(wrappergetPO);
            e.printStackTrace();
            throw new UserTransactionException(e.getMessage(), e);
        }
		PreparedStatement ps = wrapperGet.getPreparedStatement();
		PreparedStatement psnew = wrappergetPO.getPreparedStatement();
		
		ResultSet rs = null;
        Vector alltables = null;
        try 
        {
            if ( getAllParentObjects)
            {
				rs = commonRel.executeQuery(ps);
            }
            else if (policyName!=null)
            {
                psnew.setString(1,policyName);
                rs = commonRel.executeQuery(psnew);
            }
            String tableName = "";
        	String agent = "";
            if (rs != null)
            {
                alltables = new Vector();
                 while(rs.next())
                 {
                    if(rs.getString(1)==null || rs. getString(1).equals(""))
                    {
                        continue;
                    }
                    tableName=rs.getString(1);
					agent = rs.getString(2);
					if (!agent.equalsIgnoreCase("null"))
					{
						tableName += "\t" + agent;
					}
                 	alltables.addElement(tableName);
                 }
            }
        } catch (UserTransactionException ex)
        {
        	throw ex;
        }
        catch (Exception ex)
        {
            throw new NmsStorageException(ex.getMessage(), ex);
        }
        finally
        {
        	close(rs);
			returnPreparedStatement(wrapperGet);
            returnPreparedStatement(wrappergetPO);
        }
        return alltables;
    }
    
    
    public String getPDKeys(String policyName,String name) throws NmsStorageException, UserTransactionException
    {
        
        String q = "'";
        ResultSet rs = null;
        String keys = "";
        PreparedStatementWrapper wrapperGetPDKeyForOID= null;
        PreparedStatementWrapper wrapperPDKeyForPD=null;
        try {
            wrapperGetPDKeyForOID = commonRel.fetchPreparedStatement(idForPsToGetPDKeyForOID);
            wrapperPDKeyForPD = commonRel.fetchPreparedStatement(idForPsToGetPDKeyForPD);
        } catch (TransactionException e) {
            returnPreparedStatement(wrapperGetPDKeyForOID);
            returnPreparedStatement(wrapperPDKeyForPD);
            e.printStackTrace();
            throw new UserTransactionException(e.getMessage(), e);
        }
        PreparedStatement ps = wrapperGetPDKeyForOID.getPreparedStatement();
        PreparedStatement psnew  = wrapperPDKeyForPD.getPreparedStatement();
        
        try
        {
		    if(policyName == null)
		    {
		        	return keys;	
		    }
            if (name==null){
            	psnew.setString(1,policyName);
		        rs = commonRel.executeQuery(psnew);
            }else{
            	ps.setString(1,policyName);
                ps.setString(2,name);
		        rs = commonRel.executeQuery(ps);
            }
            if (rs == null)
            {
		        	return keys;
            }
            String ok = "";
            String pd = "";
            String ag = "";
            String oid = "";
            StringBuffer restofquery = new StringBuffer();
            while (rs.next())
            {
                String polleddataname = rs.getString(1);
                String polleddataagent = rs.getString(2);
                String polleddataoid = rs.getString(3);
                restofquery.append(" ( ");
                restofquery.append("NAME=" + q +  quoteLiteral(polleddataname) + q +  " and ");
                restofquery.append("AGENT="  + q + quoteLiteral(polleddataagent) + q + " and ");
                restofquery.append("OID="  + q + quoteLiteral(polleddataoid) + q );
                
                String tempparentobj = rs.getString(4);
                if (tempparentobj != null && !tempparentobj.equalsIgnoreCase("null"))
                {
                    restofquery.append(" and ");
                    restofquery.append("OWNERNAME=" + q + quoteLiteral(tempparentobj) +q );  	
                } 
                restofquery.append(" ) or  ");
            }
            if (restofquery.length() > 0)
            {
                // strip the trailing "or"
                restofquery.delete(restofquery.length() - 4, restofquery.length() - 1); 
                keys = restofquery.toString();
			}
        }
        catch (UserTransactionException ex)
        {
        	throw ex;
        }
        catch(Exception ex)
        {
            throw new NmsStorageException(ex.getMessage(), ex);

        }
        finally
        {
        	close(rs);
			returnPreparedStatement(wrapperGetPDKeyForOID);
            returnPreparedStatement(wrapperPDKeyForPD);
        }
        return keys;
        
    }
    
    // quotes are doubled so the value stays inside its SQL literal
    private static String quoteLiteral(String value)
    {
        return value == null ? null : value.replace("'", "''");
    }

    public void deletePDsForPO(String policyName,String pdName)throws NmsStorageException, UserTransactionException
    {
        String q = "'";
        String pdkey = "";
        PreparedStatement psnew = null;
        PreparedStatement ps1 = null;
        PreparedStatementWrapper wrapperPDsForPO = null;
        try {
            wrapperPDsForPO = commonRel.fetchPreparedStatement(idForPsToDeletePDs);
        } catch (TransactionException e) {
            e.printStackTrace();
            throw new UserTransactionException(e.getMessage(), e);
        }
        ps1 = wrapperPDsForPO.getPreparedStatement();
        try
        {            
            if(policyName!=null && pdName!=null){

				if (PureServerUtils.getDatabaseName().equalsIgnoreCase("TIMESTEN")) {
					handleDeleteUserPropsForTimesTen(policyName,pdName);
			        ps1.setString(1,policyName);
    			    ps1.setString(2,pdName);
	    	        commonRel.executeUpdate(ps1);
				}else {
					pdkey = getPDKeys(policyName,pdName);
			        ps1.setString(1,policyName);
    			    ps1.setString(2,pdName);
	    	        commonRel.executeUpdate(ps1);
	        		if (!pdkey.equals("")) 
    	    		{
               	 	String prepguery = "";
                	prepguery +=  "delete from POLLUSERPROPS where ( " + pdkey + ")";
                	psnew = commonRel.getPreparedStatement(prepguery,false);
                	commonRel.executeUpdate(psnew);
            	}
			}
	    }
		}
        catch (UserTransactionException ex)
        {
        	throw ex;
        }
        catch(Exception ex)
        {
            throw new NmsStorageException(ex.getMessage(), ex);
        }
        finally
        {
			closePS(psnew);
			returnPreparedStatement(wrapperPDsForPO);
        }
    }
                    
        
    public void modifyPropsForPO(String policyName,String oldName,String props)throws NmsStorageException, UserTransactionException
    {
        String q = "'";
		PreparedStatement ps = null;
		PreparedStatement ps1 = null;
        try
        {
            if(policyName!=null && props != null)
            {
                if(props.endsWith(","))
                {
                    props=props.substring(0,props.length()-1);
                }
                if (oldName!=null){
                	String query ="update PolledData set "+props +" where ("+ RelationalUtil.getAlias("policyName") +" = ? and " + RelationalUtil.getAlias("name") + " = ?)";
                	ps = commonRel.getPreparedStatement(query,false); 
                	ps.setString(1,policyName);
                	ps.setString(2,oldName);
                	commonRel.executeUpdate(ps);
                }else{
					 String query ="update PolledData set "+props +" where ("+ RelationalUtil.getAlias("policyName") +" = ?)";
                	ps1 = commonRel.getPreparedStatement(query,false); 
                	ps1.setString(1,policyName);
                	commonRel.executeUpdate(ps1);    
				}
            }
        }
        catch (UserTransactionException ex)
        {
        	throw ex;
        }
        catch(Exception ex)
        {
            throw new NmsStorageException(ex.getMessage(), ex);
        }
        finally
        {
			closePS(ps);
			closePS(ps1);
        }
    }
    public void updateTimevalForPO(String policyName,String name,long timeval)throws NmsStorageException, UserTransactionException
    {
		Statement stmt = null ;
        String query = "";
        if(policyName!=null)
        {
          // quotes are doubled so the names stay inside their SQL literals
          String policy = policyName.replace("'", "''");
          String pdName = name == null ? null : name.replace("'", "''");
          if(Collector.enableActive)
           {
                if (name!=null) 
                {
					query = "update PolledData set TIMEVAL=" + timeval + " where ( "+quot +RelationalUtil.getAlias("policyName")+quot +"='" +policy +"' AND\t" + quot + RelationalUtil.getAlias("name") + quot +"='"  + pdName+"' AND "+ quot + RelationalUtil.getAlias("active") + quot +"='true')";
				}
				else 
				{
					query = "update PolledData set TIMEVAL=" + timeval + " where ( "+quot +RelationalUtil.getAlias("policyName")+quot +"='" +policy +"' AND "+ quot + RelationalUtil.getAlias("active") + quot +"='true')";
                }
            }
           else
           {
				if (name != null) 
				{
					query = "update PolledData set TIMEVAL=" + timeval + " where ( " + quot+RelationalUtil.getAlias("policyName") + quot +"='"+policy+"' AND " + quot + RelationalUtil.getAlias("name")+quot +"='" + pdName + "' )";
                }
                else 
                {
					query = "update PolledData set TIMEVAL=" + timeval + " where ( " + quot+RelationalUtil.getAlias("policyName") + quot +"='"+policy+"' )";
                }
           }
         try
          {
            stmt = commonRel.query(query,true);
         }
         catch(Exception ex)
         {
           throw new NmsStorageException(ex.getMessage(), ex);
         }
         finally
         {
		   closeStatement(stmt);
         } 
        }
	}  
 
	public Vector deletePoll(String agent) throws NmsStorageException,UserTransactionException
	{
		Vector defaultVec = null;
		if(null!=agent)
		{
			String query = "select * from PolledData where agent = ?";
			String queryPD = "delete from PolledData where agent = ? ";

	    	String queryUserProps = "delete from POLLUSERPROPS where agent = ?"; 
		    
			PreparedStatement ps = commonRel.getPreparedStatement(query,false);
			PreparedStatement psPD = commonRel.getPreparedStatement(queryPD,false);
			PreparedStatement psUserProps = commonRel.getPreparedStatement(queryUserProps,false);
				    
			ResultSet rs = null;
			try {
				ps.setString(1, agent);
				rs = commonRel.executeQuery(ps);
		 	Vector vec = formProperties(rs);
		 	close(rs);
		 	defaultVec = getPdsFromProperties(vec);
				if(null!=defaultVec && defaultVec.size()>0)
				{
		      		//Collect pd keys for unloading
		      		boolean delOldAgent = false;
		      		Enumeration keys = getPDKeysForQuery(defaultVec).elements();
		      		while(keys.hasMoreElements())
		      		{
						String key = (String)keys.nextElement();
						if (objectType.remove(key)!=null && !delOldAgent) 
						{
							delOldAgent = true; 
						}
		      		}
		      		if(delOldAgent)
		      		{
						//Unload pd data before removing polleddata entries
			      		Vector allTables = RelationalUtil.getTablesBelongingToModule("PollDB");
			      		for (int j=0; j<allTables.size();j++ )
				      	{
			      			String table_name = (String)allTables.elementAt(j);
				      		if (!table_name.equals("PolledData")){
			      				String qryToExec = "delete from "+table_name+" where ( "+quot + RelationalUtil.getAlias("agent") +quot+" = ? )";
				      			PreparedStatement psPDTables = commonRel.getPreparedStatement(qryToExec,false);
			      				psPDTables.setString(1,agent);
				      			commonRel.executeUpdate(psPDTables);	
				      			closePS(psPDTables);
				      		}
				      	}
		      		}
					//Delete PolledData entries
		      	//Remove the old pds from polleddata
					psPD.setString(1, agent);
					commonRel.executeUpdate(psPD);
		      	//Remove userprops from the old agent for old pds
					psUserProps.setString(1, agent);
					commonRel.executeUpdate(psUserProps);
				}
			}
			catch(SQLException sql)
			{
				throw new NmsStorageException(sql.getMessage(), sql);
			}    
			finally
			{
				close(rs);
				if (ps != null) closePS(ps);
				if (psPD != null) closePS(psPD);
				if (psUserProps != null) closePS(psUserProps);
	    	}
		}	    
		return defaultVec;
	}   

}
