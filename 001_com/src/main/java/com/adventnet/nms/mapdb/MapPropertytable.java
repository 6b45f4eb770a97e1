/*
 * Stores a mapping from a string key to a Properties object in one relational table, where each
 * property is a row of (key, property name, property value), and keeps an in-memory Hashtable
 * cache of recently used keys. The constructor builds the SQL for the chosen table and column
 * names and registers each statement with RelationalAPI by ID; every operation later fetches a
 * wrapper by ID, uses its PreparedStatement and returns the wrapper in a finally block. get reads
 * through the cache, put replaces all rows of a key, remove deletes them, and restore counts the
 * keys and preloads the cache. While a transaction is active the cache is bypassed and the key's
 * entry dropped, so data that may roll back is never cached. The cache limit MAXVAL is static and
 * shared by every instance; -1 means unlimited. Setup messages collect in a buffer until setLog
 * passes them to the log users.
 */
package com.adventnet.nms.mapdb;

import com.adventnet.management.log.LogUser;
import com.adventnet.management.transaction.PreparedStatementWrapper;
import com.adventnet.management.transaction.TransactionException;
import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.store.SerializeHashtable;
import com.adventnet.nms.store.SerializePropertytable;
import com.adventnet.nms.store.relational.RelationalAPI;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureServerUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * This implements Map operations for the Table approach with Properties.
 */
class MapPropertytable
{   
    /**
     * Cache of key to Properties; filled by get, put and restore only outside a transaction and
     * capped by MAXVAL.
     */
    private Hashtable table;
    private SerializePropertytable serTable;
    /**
     * Set to the number of distinct keys by restore, raised by put for keys not yet cached and
     * lowered by remove.
     */
    private int totalCount=0;
    private String tablename="";
    private boolean isJDBC=true;
    /**
     * Column names used to build every SQL string; the full constructor replaces these defaults.
     */
    private String KEYSTRING="KEYSTRING";
    private String PROPKEY="PROPKEY";
    private String PROPVALUE="PROPVALUE";
    private boolean isReadOnly = false;
    private LogUser OUT_LOG = NmsLogMgr.MISCUSER;
    private LogUser ERR_LOG = NmsLogMgr.MISCERR;
    /**
     * Message buffers filled during construction; setLog writes them out and then sets them to
     * null.
     */
    private StringBuffer temperr = new StringBuffer(100);
    private StringBuffer tempout = new StringBuffer(100);
    /**
     * Cache limit shared by all instances: -1 means no limit, and 0 makes restore load nothing.
     * Each constructor that takes a table name overwrites it from NmsUtil.getCacheSize.
     */
    private static int MAXVAL = 0;
    /**
     * One lock shared by all instances, so their constructor setup, including table creation, runs
     * one at a time.
     */
    private static Integer syncInt = new Integer(0);
    /**
     * Statement IDs from relapi.getPreparedStatementID, later passed to fetchPreparedStatement;
     * the add and delete IDs are assigned only for writable tables.
     */
    private int psIDForGet;
    private int psIDForContain;
    private int psIDForAdd;
    private int psIDForDelete;
    private int psIdForSize;
    private int psIdForSelectAll;
    private int psIdForKeyCount;
    private int psIdForDeleteAll;

    private RelationalAPI relapi = NmsUtil.relapi; 

    MapPropertytable(String tablename) {
        this(tablename, null);
    }

    /**
     * Creates only the cache; no table name is set and no statement IDs are registered.
     */
    MapPropertytable() {
	table = new Hashtable();	
    }
    
    MapPropertytable(String tablename, Connection con) {
	// Uses the default column names, opens the table read-write and does not create it.
	this(tablename, "KEYSTRING", "PROPKEY", "PROPVALUE", false, con, false);
        tempout.append(NmsUtil.GetString("For MapPropertytable ")+tablename+", "+NmsUtil.GetString("Column Names are not given. Assuming with the default values. Table opened in read-write mode")+"\n");
    }

    MapPropertytable(String tablename, String keyString, String propKey, String propValue, boolean isReadOnly, Connection con, boolean createIfNotAvail) {
        synchronized(syncInt) {
            this.tablename=tablename;
            this.KEYSTRING=keyString;
            this.PROPKEY=propKey;
            this.PROPVALUE=propValue;
            this.isReadOnly=isReadOnly;

            // Overwrites the static limit, so the most recently built instance decides the limit
            // for all of them.
            MAXVAL=NmsUtil.getCacheSize("DBPropertytable");
            tempout.append(NmsUtil.GetString("MapPropertytable Name ")+this.tablename+"\n");
            if (!isJDBC) {
                serTable=new SerializePropertytable(this.tablename);
                return;
            }
            table = new Hashtable();
        
            // The table is created only when asked for and writable. If creation fails, for
            // example because the table already exists, the exception is only noted in tempout and
            // construction goes on.
            if(createIfNotAvail && !this.isReadOnly) {
                Statement stmt = null;
	        try {
		    // All three columns are varchar(250).
		    String createQuery =" create table "+this.tablename+" ("+KEYSTRING+" varchar (250), "+PROPKEY+" varchar (250), "+PROPVALUE+" varchar (250) )";
		    stmt = relapi.query(createQuery, true);
            
                } catch(NmsStorageException e) {
		    tempout.append(NmsUtil.GetString("Exception occured in creating table ")+this.tablename+" "+NmsUtil.GetString("for MapPropertytable : ")+e+"\n");
                
	        } catch(UserTransactionException e) {
		    tempout.append(NmsUtil.GetString("Exception occured in creating table ")+this.tablename+" "+NmsUtil.GetString("for MapPropertytable : ")+e+"\n");
                } finally {
                    try {
                        if(stmt != null) {
                            stmt.close();
                            stmt = null;
                        } 
                    }   
                    catch(SQLException se) {}
                }
            }
        }    
        // The insert gives no column list, so it depends on the table's column order being key,
        // property name, value.
        String addqry ="insert into "+tablename +" values (?,?,?)";
        String getqry ="select * from "+tablename +" where ( "+KEYSTRING+"=?)";
        String delqry ="delete from "+tablename +" where ( "+KEYSTRING+" = ? )";
        String containsqry ="select count(*) from "+tablename +" where ( "+KEYSTRING+" = ? )";
        String sizeqry ="select count(*) from "+tablename ;
        String selectAllQry ="select * from "+tablename ;
        String keyCountQry=null;
        String databaseName = null;
        databaseName = com.adventnet.nms.util.PureServerUtils.getDatabaseName();        
        // TimesTen and Informix get a "count (distinct col)" form; other databases get
        // "count(distinct(col))".
        if (databaseName.equalsIgnoreCase("TIMESTEN") || databaseName.equalsIgnoreCase("INFORMIX")) {
            keyCountQry ="select count (distinct "+KEYSTRING+") from "+tablename ;            
        }
        else {
            keyCountQry ="select count(distinct("+KEYSTRING+")) from "+tablename ;
        }
        String deleteAllQry = "delete from "+tablename ;

        psIDForGet = relapi.getPreparedStatementID(getqry);
        psIDForContain =  relapi.getPreparedStatementID(containsqry);
        psIdForSize = relapi.getPreparedStatementID(sizeqry);
        psIdForSelectAll = relapi.getPreparedStatementID(selectAllQry);
        psIdForKeyCount = relapi.getPreparedStatementID(keyCountQry);
        // Write statements are registered only when writable; put and remove return early for
        // read-only tables, so they never use the missing IDs.
        if (!this.isReadOnly)  {
            psIDForAdd = relapi.getPreparedStatementID(addqry);
            psIDForDelete = relapi.getPreparedStatementID(delqry);
            psIdForDeleteAll =  relapi.getPreparedStatementID(deleteAllQry);
        } 
    }

    static void setMaxValue(int inMaxVal) { 
	MAXVAL=inMaxVal;
    }	
    
    int getMaxValue() {
	return MAXVAL;
    }

    /**
     * Returns the key's properties, or null for a null key or a key with no rows.
     */
    Properties get(String key) throws NmsStorageException , UserTransactionException {
	if (!isJDBC)
            return (Properties) ((SerializeHashtable) serTable).get(key);

        if (key==null) return null;

	else {	
            // Goes to the database when a transaction is active, since the cache may not reflect
            // uncommitted changes, or when the key is not cached; otherwise the cached object is
            // returned.
            if (NmsUtil.relapi.isInTransaction() || !table.containsKey(key)) {
                PreparedStatementWrapper wrapper = null;
                ResultSet rs =null;                
                try {
                    wrapper = relapi.fetchPreparedStatement(psIDForGet);                    
                    PreparedStatement prepStmnt = wrapper.getPreparedStatement();
                    Properties props = null;
                    // Locks the statement so that binding the parameter and reading the results
                    // are not interleaved with another thread using the same statement object.
                    synchronized (prepStmnt) {
                        prepStmnt.setString(1,key);
                        rs = relapi.executeQuery(prepStmnt);
                        // Each row adds one property. props stays null when there are no rows, so
                        // a missing key gives null rather than an empty Properties.
                        while(rs.next())  {                    	  
                            if (props==null)
                                props=new Properties();	
                            props.put(rs.getString(2), rs.getString(3));
                        }                
                        if (props != null) {
                            // Outside a transaction an existing cache entry is refreshed, but a
                            // new key is cached only if there is room. Example: with MAXVAL 100
                            // and 100 entries cached, the value is returned but not cached.
                            if (!NmsUtil.relapi.isInTransaction()) {                               
                                if (table.containsKey(key)) {
                                    table.put(key,props);
                                }
                                else {
                                    if(MAXVAL == -1 || table.size()< MAXVAL)
                                        table.put(key,props);
                                }
                            }                           
                            else {
                                if (table.containsKey(key))
                                    table.remove(key);
                            }
                        }
                        if(rs != null) {
                            rs.close();
                            rs = null;
                        }
                        return props;
                    }
                }     
                catch (SQLException sqle) {                
                    throw new NmsStorageException(sqle.getMessage(),sqle);
                }
                catch (TransactionException te)  {
                    throw new UserTransactionException(te.getMessage(), te);
                }
                finally 
                {
                    // The wrapper is handed back on every path, including the early return and the
                    // exceptions.
                    relapi.returnPreparedStatement(wrapper);
                    try {
                        if (rs!=null) {
                            rs.close();
                            rs=null;
                        }
                    }
                    catch (SQLException sqle) {                 
                    }                                    
                }
            } else {
                if(table.containsKey(key)) {
                    return (Properties) table.get(key); 
                }
                else {
                    return null;               
                }
            }
        }
    }
    
    /**
     * put either add a new Property to the table or updates the existing <B>Properties</B>
     * <BR> If the Property is a null object nothing is done 
     */
    synchronized Properties put(String key, Properties pData) throws NmsStorageException , UserTransactionException {
        if (!isJDBC)
            return (Properties) ((SerializeHashtable) serTable).put(key,pData);

        // A null key or null properties does nothing and returns null.
        if (key==null || pData==null)
            return null;
        
        Properties prevProperties = null;
        // A read-only table is never written; the call returns null.
        if (isReadOnly) {
            return prevProperties;
        }
        PreparedStatementWrapper prepSelect = null;
        ResultSet rs = null;
        try {  
            prepSelect =  relapi.fetchPreparedStatement(psIDForGet);
            PreparedStatement prepStmnt = prepSelect.getPreparedStatement();
            boolean delete_data = false;
            synchronized (prepStmnt) {
                prepStmnt.setString(1,key);
                rs = relapi.executeQuery(prepStmnt);
                // The old rows are gathered into prevProperties so the caller gets the previous
                // value, and delete_data marks that there are rows to remove.
                if (rs.next()){
                    prevProperties=new Properties();
                    prevProperties.put(rs.getString(2), rs.getString(3));
                    delete_data = true;
                    do {
                        prevProperties.put(rs.getString(2), rs.getString(3));
                    }while (rs.next());
                }
                if (rs != null) {
                    rs.close();
                    rs = null;
                }
                // The old rows are deleted before the insert, so properties missing from pData do
                // not survive. Example: old {a=1,b=2} and new {a=3} leave only the row (key,a,3).
                if (delete_data==true) {
                    PreparedStatementWrapper prepDelete = null;
                    try {
                        prepDelete = relapi.fetchPreparedStatement(psIDForDelete);              
                        PreparedStatement delPrepStmnt = prepDelete.getPreparedStatement();
                        delPrepStmnt.setString(1,key);
                        relapi.executeUpdate(delPrepStmnt);
                    }
                    finally {
                        relapi.returnPreparedStatement(prepDelete);
                    }                            
                }
            }                    
            }     
       catch (SQLException sqle) {
            throw new NmsStorageException(sqle.getMessage(),sqle);
        }
        catch (TransactionException te)  {
            throw new UserTransactionException(te.getMessage(), te);
        }
        finally 
        {
            relapi.returnPreparedStatement(prepSelect);
            try {
                if (rs != null) {
                    rs.close();
                    rs = null;
                }
            }
            catch (Exception exp) {                
            }                                    
        }

        // Insert phase: one row is written for each property name.
        PreparedStatementWrapper prepStmntWr = null;
        try {           
            prepStmntWr = relapi.fetchPreparedStatement(psIDForAdd);           
            PreparedStatement prepStmnt = prepStmntWr.getPreparedStatement();
            // propertyNames and getProperty also include pData's default properties, so defaults
            // are stored as rows too.
            Enumeration en = pData.propertyNames();            
            while (en.hasMoreElements()) {
                String propKey  = (String) en.nextElement();
                String propVal  = pData.getProperty(propKey);
                prepStmnt.setString(1,key);
                prepStmnt.setString(2,propKey);
                prepStmnt.setString(3,propVal);
                relapi.executeUpdate(prepStmnt);
                // The cache is updated after each row using the same rules as get: refresh the
                // entry, add it only if there is room, and drop it during a transaction.
                if (!NmsUtil.relapi.isInTransaction()) {  
                    if (table.containsKey(key))
                        table.put(key,pData);
                    else {	
                        if(MAXVAL == -1 || table.size()< MAXVAL)
                            table.put(key,pData);
                        totalCount++;
                    }
                }
                else {
                    table.remove(key);
                }
            }                     
            
        } catch (SQLException sqle) {

            throw new NmsStorageException(sqle.getMessage(),sqle);
        }
        catch (TransactionException te)  {
            throw new UserTransactionException(te.getMessage(), te);
        }
        finally 
        {
            relapi.returnPreparedStatement(prepStmntWr);
        }
        // The previous properties, or null if the key had no rows.
        return prevProperties;
    }    

    Properties remove(String key) throws NmsStorageException , UserTransactionException {
		
	if (!isJDBC)
            return (Properties) ((SerializeHashtable) serTable).remove(key);

	if (!isReadOnly) {
    	
	    // Uses get to fetch the previous value, which may come from the cache. A key with no rows
	    // deletes nothing and returns null.
	    Properties prevObject = get(key);
            if (prevObject==null) return null;                        
            PreparedStatementWrapper prepStmntWrap = null;
            PreparedStatementWrapper prepStmntWrapDel = null;
            ResultSet rs = null;
            ResultSet rs1 = null;
            try {
                PreparedStatementWrapper delStmntWrap = null;
                try {
                    delStmntWrap  = relapi.fetchPreparedStatement(psIDForDelete);
                    PreparedStatement delPrepStmnt = delStmntWrap.getPreparedStatement();
                    // Deletes all rows of the key, then drops the cache entry and lowers the
                    // count.
                    synchronized(delPrepStmnt) {
                        delPrepStmnt.setString(1,key);
                        relapi.executeUpdate(delPrepStmnt);
                    }
                    table.remove(key);               
                    totalCount--;

                }
                finally {
                    relapi.returnPreparedStatement(delStmntWrap);
                }
                return prevObject;
            }
            catch (SQLException sqle) {
                throw new NmsStorageException(sqle.getMessage(),sqle);
            }
            catch (TransactionException te)  {
                throw new UserTransactionException(te.getMessage(), te);
            }
            finally 
            {
                relapi.returnPreparedStatement(prepStmntWrap);
                relapi.returnPreparedStatement(prepStmntWrapDel);
                try {
                    if (rs != null) {
                        rs.close();
                        rs = null;
                    }
                    if (rs1 != null) {
                        rs1.close();
                        rs1 = null;
                    }                    
                }
                catch (Exception exp) {                
                }
            }            
	}
	// Read-only tables are left unchanged and give null.
	return null;	
    }

    /**
     * Goes through get, so a database lookup here may also add the key to the cache.
     */
    boolean containsKey(String key) throws NmsStorageException , UserTransactionException
    {
        return(get(key) !=null);
    }

    /**
     * Counts the distinct keys in the table and, unless MAXVAL is 0, preloads the cache.
     */
    void restore() throws NmsStorageException, UserTransactionException
    {
	if (!isJDBC)
	    ((SerializeHashtable) serTable).restore();
	else {
            PreparedStatementWrapper  tempprepStmnt =null;
            ResultSet rst = null;
            ResultSet rset=null;
            Statement stmnt = null;
            try	{ 
                // A plain statement lists the distinct keys first; their rows are read afterwards.
                String qry = "select distinct "+KEYSTRING+" from "+tablename;
                stmnt = relapi.query(qry, true);
                rset = stmnt.getResultSet();
                Properties pdata=null;	
		int size=30;Vector strVec = new Vector(size,size);	
	        while (rset.next()) 
                    strVec.addElement(rset.getString(1));
                
		if(rset != null){
                    rset.close();
                    rset = null;
                }
                if(stmnt != null) {
                    stmnt.close();
                    stmnt  = null;
                }
                // totalCount is set from the key count even when MAXVAL is 0 and nothing gets
                // cached.
                totalCount=strVec.size();
	        if (MAXVAL==0)
		    return;	
                
                tempprepStmnt = relapi.fetchPreparedStatement(psIDForGet);                   
                PreparedStatement prepStmnt = tempprepStmnt.getPreparedStatement();
		// Reuses one get statement for all keys, rebinding the key each time.
		for(int i=0;i<strVec.size();i++) {			
		    String key = (String) strVec.elementAt(i);                      
		    prepStmnt.setString(1,key);
                    rst = relapi.executeQuery(prepStmnt);
		    pdata =  new Properties();	
		    while(rst.next()) 
		    	pdata.put(rst.getString(2),rst.getString(3));
		    
                    // With no limit every key is cached. Otherwise loading stops when the cache is
                    // full. Example: with MAXVAL 2 and keys a, b, c, only a and b are cached; c's
                    // rows are read, then dropped at the break.
                    if (MAXVAL==-1)
                        table.put(strVec.elementAt(i),pdata);
                    else	{ 	
                        if(table.size()<MAXVAL) 
                            table.put(strVec.elementAt(i),pdata);
                        else { 
                            rst.close();
                            rst=null;
		    	    break;		
                        }				
                    } 			
		}
            }
            catch(SQLException e) {
		// SQL failures are logged to the error log before being rethrown as NmsStorageException.
		ERR_LOG.fail(NmsUtil.GetString("SQLException : ")+e,e);
		throw new NmsStorageException(e.getMessage(),e);	
            }
            catch(TransactionException te) {
                throw new UserTransactionException(te.getMessage(), te);
            }
            finally {	
                relapi.returnPreparedStatement(tempprepStmnt);
		try {
                    if(rset != null) {
                        rset.close();
                        rset = null;
                    }
                    if(stmnt != null) {
                        stmnt.close();
                        stmnt = null;
                    }
                    if(rst != null) {
                        rst.close();
                        rst = null;
                    }
                }
                catch(Exception ex) {
		}
            }
        }
    }
	
    /**
     * Does something only in the non-JDBC mode; for the relational table, writes already go
     * straight to the database.
     */
    void saveState() {
        if (!isJDBC)
            ((SerializeHashtable) serTable).saveState();
    }

    /**
     * Both log users are required. Buffered output is written at level 3 and buffered errors go to
     * the error log.
     */
    void setLog(LogUser outlog, LogUser errlog) throws NullPointerException
    {
	if (outlog ==null || errlog ==null)
	    throw new NullPointerException();		
	else {			
            OUT_LOG=outlog;
            ERR_LOG=errlog;
	  	
            if(tempout.length()>0) 
                OUT_LOG.log(tempout.toString(),3);
      
            if(temperr.length()>0)
                ERR_LOG.fail(temperr.toString(),null);

            // The buffers are released once flushed, so they are written out only once.
            tempout=null;
            temperr=null;		
	}
    }
}
