/*
 * Keeps a schedule of id strings, each paired with a time value, in a two-column database table
 * (VALUESTRING, TIMEVAL) reached through NmsUtil.relapi. When isJDBC is false, a sorted in-memory
 * Vector is used instead. The three-argument constructor can create the table and index, then
 * registers one prepared-statement ID per operation. Each database method fetches its statement by
 * ID, binds and runs it while holding the statement's lock, and returns it in a finally block.
 * totalCount is a running row count kept by the add and remove methods rather than read from the
 * table. getScheduledElements hands out rows in a time window and sets canUpdateMin for callers to
 * check afterwards.
 */
package com.adventnet.nms.poll;

import com.adventnet.management.log.LogUser;
import com.adventnet.management.transaction.PreparedStatementWrapper;
import com.adventnet.management.transaction.TransactionException;
import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.store.relational.RelationalAPI;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureServerUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

class PollSchedulerVector
{
    /**
     * In-memory schedule used only when isJDBC is false: each element is a two-element Vector
     * [String id, Long time], kept in ascending time order by addElement.
     */
    private Vector schedulerVector;
    /**
     * Static, so one value is shared by every instance; setMaxValue writes it and getMaxValue
     * reads it.
     */
    private static int MAXVAL = 0;
    /**
     * Counts rows added and removed through this instance; it starts at 0 whatever rows the table
     * already holds, and size() returns it without querying.
     */
    private int totalCount = 0;
    private String tablename = ""; 
    private String indexname = "";
    /**
     * Static lock that keeps table creation and statement preparation from several instances from
     * interleaving.
     */
    private static Integer syncInt= new Integer(0);

    /**
     * Placed around column names in the create-table and create-index statements.
     */
    private static String quot= "";

    private boolean isReadOnly = false;

    /**
     * Selects the table-backed path (true) or the in-memory Vector path (false) in every method.
     */
    private boolean isJDBC = true;

    private LogUser OUT_LOG = NmsLogMgr.MISCUSER;

    private LogUser ERR_LOG = NmsLogMgr.MISCERR;

    private RelationalAPI relapi = NmsUtil.relapi;
    /**
     * IDs from relapi.getPreparedStatementID, later passed to fetchPreparedStatement; any not yet
     * assigned when preparation throws in the constructor stay 0.
     */
    private int psIdForGet;
    private int psIdForAdd;
    private int psIdForUpdate;
    private int psIdForDelete;
    private int psIdForDeleteIndex;
    private int psIdForDeleteAll;
    private int psIdForMin;
    private int psIdForMinRange;
    private int psIdForReduceTime;
    private int psIdForSize;

    PollSchedulerVector() 
    {
    }

    /**
     * Delegates with createTable false, so the table must already exist; the name is logged after
     * construction.
     */
    PollSchedulerVector(String tableName, Connection connection) 
    {
	this (tableName, connection, false);
	OUT_LOG.log(NmsUtil.GetString("PollSchedulerVector Name ")+ tableName,3);
    }

    PollSchedulerVector(String tablename, Connection conn,boolean createTable) 
    {
	if (!isJDBC)
	{
	    schedulerVector = new Vector();
	}
	else
	{
	    synchronized (syncInt)
	    {		
		Statement stmtForCreateTable = null;
		Statement stmtForIndex = null;
		this.tablename = tablename;
		if (createTable == true)
		{
		    try 
		    {
			// The table is only created when createTable is true. A failure here, for example because the
			// table already exists, is printed and construction continues with statement
			// preparation.
			String createTableStatement =  " create table "+this.tablename+" ( "+quot+"VALUESTRING"+quot +" varchar (250) ,"+quot+"TIMEVAL"+ quot +" INTEGER NOT NULL)";
		
			stmtForCreateTable = relapi.query(createTableStatement,true);
			if (stmtForCreateTable != null)
			{
			   stmtForCreateTable.close();
			   stmtForCreateTable = null;
			}
		    
			// Indexing VALUESTRING supports the update and delete statements, which match rows by
			// id.
			indexname = this.tablename +"_0ndx";
			String createTableIndex = "create INDEX "+indexname+" ON "+this.tablename+" ( "+quot+"VALUESTRING"+quot +" )";
	        stmtForIndex = relapi.query (createTableIndex,true);
    		if (stmtForIndex	 != null)
		    {
		    	stmtForIndex.close();
		    	stmtForIndex = null;
		    }
	    	} 
	        catch (Exception exm)
            {
         		exm.printStackTrace();
            } 
		    finally 
		    {
    			try 
    			{
    			    if ( stmtForCreateTable != null ) 
    			    {
            			stmtForCreateTable.close();
            			stmtForCreateTable = null;
    			    }
    			    if ( stmtForIndex != null ) 
    			    {
            			stmtForIndex.close();
            			stmtForIndex = null;
    			    }
    			} 
    			catch ( Exception ex ) 
    			{
    			
    			}
		    }
		}

		// The insert relies on the created column order, VALUESTRING then TIMEVAL, so addElement
		// binds the id as parameter 1 and the time as parameter 2.
		String insertStmt = "insert into "+this.tablename+" values (?,?)";
		String updateStmt = "update "+this.tablename+" set TIMEVAL=? where (VALUESTRING=?)";
		String getStmt = "select VALUESTRING from "+this.tablename+" order by TIMEVAL";
		String deleteStmt = "delete from "+this.tablename+ " where (VALUESTRING=?)";
		String deleteIndex = "delete from "+this.tablename+ " where ( TIMEVAL = ?)";
		String sizeStmt = "select count(*) from "+this.tablename;
		String deleteAllStmt = null;
		try
		{
		    // Oracle gets truncate for clearing the table, other databases a plain delete; if the
		    // metadata lookup throws, delete is used.
		    if(relapi.getConnection().getMetaData().getDatabaseProductName().toUpperCase().indexOf("ORACLE") >= 0)
		    {
		    	deleteAllStmt = "truncate table "+this.tablename;
		    }
		    else
		    {
			deleteAllStmt = "delete from "+this.tablename;
		    }	
		}
		catch(Exception e)
		{
		    System.err.println("Error in PollSchedulerVector");
		    e.printStackTrace();
		    deleteAllStmt = "delete from "+this.tablename;
		}
		// Yields the smallest time strictly greater than the bound, or SQL NULL when no row
		// qualifies.
		String getMinStmt = "select min(TIMEVAL) from "+this.tablename+" where (TIMEVAL>?)";
		// Window (time, time+interval], open below and closed above; "select *" returns
		// VALUESTRING then TIMEVAL, which getScheduledElements reads as columns 1 and 2.
		String getRangeStmt = "select * from "+this.tablename+" where (TIMEVAL>? AND TIMEVAL<=?) order by TIMEVAL";
		String getAllStmt = "delete from "+this.tablename;
		String reduceTimeValStmt = "update "+this.tablename+" set TIMEVAL=TIMEVAL - ?";
		try 
		{
		    psIdForAdd = relapi.getPreparedStatementID(insertStmt);
		    psIdForUpdate = relapi.getPreparedStatementID(updateStmt);
		    psIdForGet = relapi.getPreparedStatementID(getStmt);
		    psIdForDelete = relapi.getPreparedStatementID(deleteStmt);
		    psIdForDeleteIndex = relapi.getPreparedStatementID(deleteIndex);
		    psIdForDeleteAll = relapi.getPreparedStatementID(deleteAllStmt);
		    psIdForMin = relapi.getPreparedStatementID(getMinStmt);
		    psIdForMinRange = relapi.getPreparedStatementID(getRangeStmt);
		    psIdForReduceTime = relapi.getPreparedStatementID(reduceTimeValStmt);
		    psIdForSize = relapi.getPreparedStatementID(sizeStmt);
	   	 } 
           	 catch(Exception e) 
           	 {
    		    // A failure is logged, not thrown, so the object is still built with whatever IDs
    		    // were assigned.
    		    ERR_LOG.fail(NmsUtil.GetString("Exception occured while creating PreparedStatement :")+ e,e);
           	 }
	    }
	}
    }

    static void setMaxValue(int value) 
    {
        MAXVAL = value;
    }

    int getMaxValue() 
    {
        return MAXVAL;
    }

    /**
     * In-memory path: a time at or above the last entry is appended; otherwise it goes before the
     * first entry whose time is >= it, e.g. times [5,10,20] plus 10 gives [5,10(new),10,20].
     */
    void addElement(long timeInterval, String id) throws NmsStorageException,UserTransactionException 
    {
	if (!isJDBC)
	{
	    Vector invokeVector = new Vector();

	    invokeVector.addElement(id);
	    invokeVector.addElement(new Long(timeInterval));

	    Object lastElement = null;
	    long lastval = 0;
	    if (schedulerVector.size() != 0) 
	    {
		lastElement = schedulerVector.lastElement();
		long lastIntVal = ((Long) ((Vector) lastElement).elementAt(1)).longValue();
		if (timeInterval >= lastIntVal) 
		{
		    schedulerVector.addElement(invokeVector);
		} 
		else if (timeInterval < lastIntVal) 
		{
		    Object schedulerElement;
		    for (int i = 0; i <  schedulerVector.size(); i++) 
		    {
			schedulerElement = ((Vector) (schedulerVector.elementAt(i))).elementAt(1);
			long intVal = ((Long) schedulerElement).longValue();
			if (timeInterval <= intVal) 
			{
			     schedulerVector.insertElementAt(invokeVector, i);
			     break;
			}
	    	    }
		}
	    } 
	    else 
	    {
		schedulerVector.addElement(invokeVector);
	    }	
	    return;
    	}
	if (id == null) throw new NullPointerException();
	PreparedStatementWrapper pstmtW = null;
        
	boolean flag = false;
		PreparedStatement pst = null;	
		try 
		{
		   pstmtW = relapi.fetchPreparedStatement(psIdForAdd);
		   pst = pstmtW.getPreparedStatement();
               // Holding the statement's lock keeps one caller's parameter binding and execution
               // from interleaving with another caller using the same statement object.
               synchronized(pst) 
               {
                pst.setString(1, id);
                pst.setLong(2, timeInterval);
		relapi.executeUpdate(pst);
                // flag is false here, so each successful insert adds one to totalCount.
                if (!flag)
                    totalCount++;
               }
		} 
		catch (SQLException sex) 
		{
	                // A duplicate or unique violation is detected by text in the driver message.
	                // The old row is deleted and the insert retried, so the entry ends up holding
	                // the new time. Any other SQLException is passed on as an NmsStorageException.
	                String msg = sex.getMessage();
	                // The retry keeps totalCount balanced: removeElement subtracts one for the
	                // deleted row, and the recursive addElement adds one back.
	                if(msg != null && ((msg.toUpperCase().indexOf("DUPLICATE") !=-1) ||
	                   (msg.toUpperCase().indexOf("UNIQUE")!=-1)))
                	{
                	  	System.err.println(NmsUtil.GetString("Entry already present ")+id);
			  	removeElement (id);
			  	addElement(timeInterval,id);
                	}
                	else
                	{
                	    throw new NmsStorageException(sex.getMessage(),sex);
                	}
		
		} catch (TransactionException te) 
		{
			throw new UserTransactionException(te.getMessage(),te);
		} finally {
			// Runs on every path, including after the recursive retry, so the fetched statement is
			// always handed back.
			relapi.returnPreparedStatement(pstmtW);
		}
    }

    /**
     * Sets TIMEVAL on rows matching the id and leaves totalCount alone; no matching row raises no
     * error. The in-memory path calls addElement, which inserts a new pair by time.
     */
    void updateElement(long timeInterval, String id) throws NmsStorageException,UserTransactionException 
    {
    	if (!isJDBC)
	    {
			addElement(timeInterval,id);
			return;
		}
		
	    if (id == null) throw new NullPointerException();
	    boolean flag = false;        

		PreparedStatementWrapper pstmtW = null;
		PreparedStatement pst = null;
		try 
		{
		    pstmtW = relapi.fetchPreparedStatement(psIdForUpdate);
		    pst = pstmtW.getPreparedStatement();
            synchronized(pst) 
            {
                pst.setLong(1, timeInterval);
                pst.setString(2, id);
		relapi.executeUpdate(pst);
            }
		} catch (SQLException sex) 
		{
		    throw new NmsStorageException(sex.getMessage(),sex);
		} catch (TransactionException te) 
		{
                        throw new UserTransactionException(te.getMessage(),te);
        } finally 
		{
			relapi.returnPreparedStatement(pstmtW);
        }
    }

    int size() 
    {
        if (!isJDBC)
	    {
			return (schedulerVector.size());
		}
        return totalCount;
    }

    /**
     * Clears every row with the delete-all statement (truncate on Oracle) and resets totalCount to
     * 0; the in-memory path empties the Vector.
     */
    void removeAllElements() throws NmsStorageException,UserTransactionException 
    {
    	if (!isJDBC)
	    {
			schedulerVector.removeAllElements();
			return;
		}
	
		PreparedStatementWrapper pstmtW = null;
	PreparedStatement pst = null;
	try 
	{         
	    pstmtW = relapi.fetchPreparedStatement(psIdForDeleteAll);
	    pst = pstmtW.getPreparedStatement();
	    relapi.executeUpdate(pst);
	    totalCount=0;
	} catch (TransactionException te) 
	{
		throw new UserTransactionException(te.getMessage(),te);
	} finally 
	{		
		relapi.returnPreparedStatement(pstmtW);
	}
    }

    /**
     * In memory, removes the first pair with a matching id and reports whether one was found. The
     * database path returns true even when no row matched and lowers totalCount only when rows
     * were deleted.
     */
    boolean removeElement(String id) throws NmsStorageException,UserTransactionException 
    {
    	if (!isJDBC) 
	    {
			for (int i = 0; i < schedulerVector.size(); i++) 
			{
				if (((String) ((Vector) schedulerVector.elementAt(i)).elementAt(0)).equals(id)) 
				{
				    schedulerVector.removeElementAt(i);
				    return true;
				}
			}
			return false;
		}
		
		boolean flag = false;
		int numRows = 0;
		PreparedStatementWrapper pstmtW = null;
        PreparedStatement pst = null;
		try 
		{         
		    pstmtW = relapi.fetchPreparedStatement(psIdForDelete);
		    pst = pstmtW.getPreparedStatement();
               synchronized(pst) 
               {
                pst.setString(1, id);
                numRows = relapi.executeUpdate(pst);
                if (!flag) 
                {
                    if (numRows > 0)
                        totalCount--;
                }

               }
		} catch (SQLException sex) 
		{
		    throw new NmsStorageException(sex.getMessage(),sex);
		} catch (TransactionException te) 
		{
			throw new UserTransactionException(te.getMessage(),te);
		} finally 
		{
		relapi.returnPreparedStatement(pstmtW);  
		}
				
		return true;
    }

    /**
     * Deletes all rows with a one-off query instead of a prepared statement; errors are printed,
     * not thrown, and totalCount is reset only when the delete did not throw.
     */
    void reinitialize() 
    {
	if (!isJDBC)
		{
			return;
		}
		Statement stmtForReinitialize = null;
		try 
		{
		    String deleteAllQuery = " delete from "+this.tablename;    

		    stmtForReinitialize = relapi.query (deleteAllQuery,true);
		    if (stmtForReinitialize  != null)
		    {
		    stmtForReinitialize.close();stmtForReinitialize=null;
		    }
		    totalCount=0;
		} catch (Exception qex) 
		{
	            qex.printStackTrace();
		} finally 
		{
			try {
				if (stmtForReinitialize != null) 
				{
					stmtForReinitialize.close();
					stmtForReinitialize = null;
				}
			}
			catch (Exception ex) 
			{
			}
		}
    }


 
    /**
     * Returns the smallest TIMEVAL above time, e.g. rows 5, 10, 20 with time 10 give 20. With time
     * 20, min() is NULL and 0 is returned. If the result has no row at all, time comes back
     * unchanged.
     */
    long getMinElement(long time) throws NmsStorageException,UserTransactionException 
    {
        if (!isJDBC)
			return 2;
		PreparedStatementWrapper pstmtW = null;
        ResultSet rs = null;
	PreparedStatement pst = null;
        try 
		{ 
		    pstmtW = relapi.fetchPreparedStatement(psIdForMin);
		    pst = pstmtW.getPreparedStatement();
               synchronized(pst) 
               {
                pst.setLong(1, time);
		        rs = relapi.executeQuery(pst);
                if (rs.next()) 
                {
		    // On TimesTen the value is read as text and parsed, with NULL mapped to 0, the same
		    // result getLong gives for SQL NULL.
		    if(PureServerUtils.getDatabaseName().equalsIgnoreCase("TIMESTEN"))
		    {
            	    	String samp = rs.getString(1);

			if(samp != null)
			{
			    time = Long.parseLong(samp);
			}
			else
			{
			    time = 0;
			}
		    }
		    else
		    {
			time = rs.getLong(1);	
		    }
                } 

                if(rs != null) 
                {
                    rs.close();
                    rs = null;
                }
               }
		}catch (SQLException sex) 
		{
		    throw new NmsStorageException(sex.getMessage(),sex);
		} catch (TransactionException te) 
		{
			throw new UserTransactionException(te.getMessage(),te);
		} finally 
		{
			relapi.returnPreparedStatement(pstmtW);
			try {
				if ( rs != null ) 
				{
					rs.close();
					rs = null;
				}
			}
			catch (Exception ex) 
			{
			}
  		}
	return time;
    }

    /**
     * Set true at the start of each getScheduledElements call and false only when the row limit
     * split a run of rows with the same time.
     */
    private boolean canUpdateMin = true;

    boolean canUpdateMin() {
        return canUpdateMin;
    }



    /**
     * Subtracts interval from every row's time, e.g. 30 and 45 with interval 15 become 15 and 30;
     * the order and totalCount are unchanged.
     */
    void reduceTimeVal(long interval) throws NmsStorageException,UserTransactionException 
    {
	if (!isJDBC) {
	    return;
	}
		PreparedStatementWrapper pstmtW = null;

        PreparedStatement pst = null;
        try 
		{
		    pstmtW = relapi.fetchPreparedStatement(psIdForReduceTime);
		    pst = pstmtW.getPreparedStatement();
               synchronized(pst) 
               {
                pst.setLong(1, interval);
		relapi.executeUpdate(pst);
               }
		} catch (SQLException sex) 
		{
	    	throw new NmsStorageException(sex.getMessage(),sex);
		} catch (TransactionException te)
		{
			throw new UserTransactionException(te.getMessage(),te);
		} finally 
		{
	    	relapi.returnPreparedStatement(pstmtW);
		}
    }

    /**
     * Returns [id, Long time] pairs whose time lies in (time, time+interval], in ascending order,
     * stopping at limit. The == test means a limit of 0 or less never stops the loop. In memory,
     * the whole live Vector is returned.
     */
    Vector getScheduledElements(long time,int interval,int limit) throws NmsStorageException,UserTransactionException 
    {
    	canUpdateMin=true;
	if (!isJDBC) {
	    return schedulerVector;
	}
		Vector retVect = new Vector();

		PreparedStatementWrapper pstmtW = null;
        ResultSet rs = null;
        PreparedStatement pst = null;
	try {
	    pstmtW =  relapi.fetchPreparedStatement(psIdForMinRange);
	    pst = pstmtW.getPreparedStatement();
               synchronized(pst) 
              {
                pst.setLong(1, time);
		// interval is widened to long before the addition.
		pst.setLong(2,time + interval);
		rs = relapi.executeQuery(pst);
                while (rs.next()) 
                {
		    long firstVal=0;
		    // This local shadows the field of the same name; each row gets its own pair.
		    Vector schedulerVector = new Vector();
		    String val = rs.getString(1);
		    if(PureServerUtils.getDatabaseName().equalsIgnoreCase("TIMESTEN"))
		    {
            	   	String samp = rs.getString(2);

			if(samp != null)
			{
			    firstVal = Long.parseLong(samp);
			}
		    }
		    else
		    {
			firstVal  = rs.getLong(2);	
		    }	
		    schedulerVector.addElement(val);
		    schedulerVector.addElement(new Long(firstVal));
		    retVect.addElement(schedulerVector);
		    // With time 100, interval 50 and limit 2, rows a(120), b(150), c(150) return a and b.
		    // Row c shares b's time 150, so canUpdateMin becomes false.
		    if(retVect.size() == limit) {
			/*
			 * If the next row has the same time value as the
			 * last one returned, the minimum must not be updated.
			 */
			if(rs.next()) 
			{
			    long loc= 0;
			    if(PureServerUtils.getDatabaseName().equalsIgnoreCase("TIMESTEN"))
			    {
				String samp = rs.getString(2);
				if(samp != null)
				{
				    loc = Long.parseLong(samp);
				}
			    }
			    else
			    {
				loc = rs.getLong(2);
			    }
			    if(firstVal == loc) 
			    {
				canUpdateMin = false;
			    }
			}
			break;
		    }
                }
              }
		} catch (SQLException sex) 
		{
	    	throw new NmsStorageException(sex.getMessage(),sex);
		} catch (TransactionException te) 
		{
		throw new UserTransactionException(te.getMessage(),te);
	} finally 
	{
		relapi.returnPreparedStatement(pstmtW);
		try 
		{
			if (rs != null) 
			{
				rs.close();
				rs = null;
			}
		}
		catch (Exception ex) 
		{
		}
	}
		return retVect;
    }
    
    /**
     * Both loggers must be non-null; they replace the defaults for this instance only, so the
     * constructor's log line has already used the defaults.
     */
    void setLog(LogUser Out, LogUser Error) throws NullPointerException
    {
        	if(Out==null || Error==null) throw new NullPointerException();
        	this.OUT_LOG = Out;
        	this.ERR_LOG = Error;
    }
}
