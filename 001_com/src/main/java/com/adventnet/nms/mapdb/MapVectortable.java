/*
 * Keeps a one-key-to-many-values mapping in a two-column database table, with one row per
 * key/value pair, and mirrors part of it in a Hashtable cache. The constructor builds SQL text
 * from the table and column names and registers it with RelationalAPI as prepared-statement IDs.
 * Each operation fetches a pooled statement by ID, runs it, and hands it back in a finally block.
 * get and put fill the cache only outside a transaction and only while the static MAXVAL limit
 * allows; inside a transaction they drop the cached entry instead. restore loads the cache and
 * totalCount from the table, and setLog flushes messages buffered during construction.
 */
package com.adventnet.nms.mapdb;

import com.adventnet.management.log.LogUser;
import com.adventnet.management.transaction.PreparedStatementWrapper;
import com.adventnet.management.transaction.TransactionException;
import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.store.SerializeHashtable;
import com.adventnet.nms.store.SerializeVectortable;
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
import java.util.Vector;

/**
 * Maps string keys to Vectors of string values. The pairs are stored in a
 * database table through RelationalAPI, with a bounded in-memory cache.
 */
class MapVectortable
{
  /**
   * Cache of key to Vector of values. It holds at most MAXVAL keys unless MAXVAL is -1, and get
   * reads it only when no transaction is open.
   */
  private Hashtable table;
  private SerializeVectortable serTable;

  /**
   * Number of distinct keys as tracked by restore, put and the remove methods. restore adds to it
   * rather than resetting it.
   */
  private int totalCount = 0;
  private String tablename = "";
  /**
   * Column names for key and value. These, like tablename, are concatenated into the SQL text
   * rather than bound as parameters.
   */
  private String KEYSTRING = "KEYSTRING";
  private String VALUESTRING = "VALUESTRING";
  /**
   * When true, the write statement IDs are not registered. put, both remove methods and
   * deleteEntriesEndingWith then do no database writes.
   */
  private boolean isReadOnly = false;
  private boolean isJDBC = true;
  private LogUser OUT_LOG = NmsLogMgr.MISCUSER;
  private LogUser ERR_LOG = NmsLogMgr.MISCERR;
  /**
   * Messages collected before setLog is called. setLog writes them out and then sets both buffers
   * to null.
   */
  private StringBuffer temperr = new StringBuffer(100);
  private StringBuffer tempout = new StringBuffer(100);
  // Maximum number of keys cached in memory; -1 caches all, 0 caches none
  private static int MAXVAL = 0;
  private static Integer syncInt = new Integer(0); //Used to synchronize calls to constructors of MapVectorTable
  /**
   * Taken from NmsUtil.relapi when the object is built. get and put check transaction state
   * through NmsUtil.relapi directly.
   */
  private RelationalAPI relapi = NmsUtil.relapi;
  /**
   * IDs returned by getPreparedStatementID in the constructor. The add and delete IDs stay 0 for a
   * read-only table, because they are registered only for writable ones.
   */
  private int psIdForGet;
  private int psIdForContain;
  private int psIdForSelectAll;
  private int psIdForAdd;
  private int psIdForDelete;
  private int psIdForDeleteAll;
  private int psIdForDeleteOneRecord;
  private int psIdForSize;
  private int psIdForKeyCount;

  /**
   * Creates only the cache. No table name and no statement IDs are set here.
   */
  MapVectortable()
  {
    table = new Hashtable();
  }

  MapVectortable( String tablename)
  {
    this(tablename, null);
  }

  /**
   * Uses the default column names and a writable table, and does not create the table.
   */
  MapVectortable( String tablename, Connection con)
  {
    this(tablename, "KEYSTRING", "VALUESTRING", false, con, false);
  }

  /**
   * Full constructor. create requests a create table statement, which is skipped when isReadOnly
   * is true.
   */
  MapVectortable( String tablename, String KEYSTRING,
      String VALUESTRING, boolean isReadOnly, Connection con, boolean create)
  {
    //If here, synchronization is required on the table creation
    synchronized(syncInt) {
      this.tablename = tablename;
      tempout.append(" "+NmsUtil.GetString("MapVectortable Name ")+tablename
          + "\n");
      this.KEYSTRING = KEYSTRING;
      this.VALUESTRING = VALUESTRING;
      // Every construction resets the shared MAXVAL from the configured DBVectortable cache size.
      // This overrides any earlier setMaxValue call for all instances.
      MAXVAL = NmsUtil.getCacheSize("DBVectortable");
      this.isReadOnly = isReadOnly;
      if (!isJDBC)
      {
        serTable = new SerializeVectortable(tablename);
      }
      else
      {
        table = new Hashtable();
        // create the table if requested
        Statement stmt = null;
        String query = "create table "+this.tablename+" ( "+KEYSTRING+" varchar(250), "+VALUESTRING+" varchar(250))";
        if(create == true && isReadOnly == false) {
          try
          {
            // A failure is only recorded in tempout and construction continues. A table that
            // already exists therefore does not stop the statement IDs from being registered.
            stmt = relapi.query(query, true);
          }
          catch (NmsStorageException sqe)
          {
            tempout.append(NmsUtil.GetString("Exception occured during creation of MapVectortable ")+tablename+
                " :: "+sqe+"\n");
          } catch (UserTransactionException ue) {
            tempout.append(NmsUtil.GetString("Exception occured during creation of MapVectortable ")+tablename+
                " :: "+ue+"\n");
          }
          finally
          {
            try
            {
              if (stmt != null)
              {
                stmt.close();
                stmt = null;
              }
            }
            catch (SQLException e)
            {
            }
          }
        }
        // query is reused here for the insert text that becomes psIdForAdd.
        query = "insert into "+this.tablename+" values (?,?)";
        String containsQuery = "select count(*) from "+this.tablename+" where ("+VALUESTRING+"=?)";
        String getQuery = "select * from "+this.tablename+ " where ( "+KEYSTRING+" = ?)";
        String deleteQuery = "delete from "+this.tablename+ " where ( "+KEYSTRING+" =?)";
        String deleteAll = "delete from "+this.tablename;
        String selectAll = "select * from " + this.tablename;
        String delOneRec = "delete from "+this.tablename+
            " where ( "+KEYSTRING+" = ? ) and ( "+VALUESTRING+" = ?)";
        String sizeQuery = "select count(*) from " + this.tablename;
        String keyCountQuery = null;
        String dbCUrrentlyUsed = PureServerUtils.getDatabaseName();
        // The database name picks the count-distinct syntax. The two names checked get the form
        // without inner parentheses around the column.
        if(dbCUrrentlyUsed.equalsIgnoreCase("TIMESTEN") || dbCUrrentlyUsed.equalsIgnoreCase("INFORMIX")){
          keyCountQuery = "select count (distinct "+KEYSTRING+") from "+this.tablename;
        }else{
          keyCountQuery = "select count(distinct("+KEYSTRING+")) from "+this.tablename;
        }
        psIdForGet = relapi.getPreparedStatementID(getQuery);
        psIdForContain = relapi.getPreparedStatementID(containsQuery);
        psIdForSelectAll = relapi.getPreparedStatementID(selectAll);
        psIdForSize = relapi.getPreparedStatementID(sizeQuery);
        psIdForKeyCount = relapi.getPreparedStatementID(keyCountQuery);
        // Write statements are registered only for writable tables.
        if(!this.isReadOnly) {
          psIdForAdd = relapi.getPreparedStatementID(query);
          psIdForDelete = relapi.getPreparedStatementID(deleteQuery);
          psIdForDeleteAll = relapi.getPreparedStatementID(deleteAll);
          psIdForDeleteOneRecord = relapi.getPreparedStatementID(delOneRec);
        }
      } // end of else
    }//end of synchronized
  }

  /**
   * MAXVAL is static, so the limit applies to every instance until the next constructor overwrites
   * it.
   */
  static void setMaxValue(int maxval)
  {
    MAXVAL = maxval;
  }

  int getMaxValue()
  {
    return MAXVAL;
  }

  /**
   * Fetches the value corresponding to the key
   *@param key The key to be searched
   *@return The corresponding value of the key
   *@exception NmsStorageException If a general failure has occurred
   */
  Vector get(String key) throws NmsStorageException, UserTransactionException
  {
    if (!isJDBC)
    {
      return (Vector) ((SerializeHashtable) serTable).get(key);
    }
    else
    {
      // A null key returns null without touching the database.
      if (key == null)
      {
        return null;
      }
      // The cache is consulted only outside a transaction, so reads inside one always see the
      // database rows.
      if (!NmsUtil.relapi.isInTransaction() && table.containsKey(key))
      {
        return (Vector) table.get(key);
      }
      PreparedStatementWrapper psWrapper =null;
      PreparedStatement pstmt  = null;
      ResultSet rs = null;
      try
      {
        Vector newvec = null;
        /* CONCURRENT : synchronize on the preparedStatemnt object to allow querying
				 the database using different PreparedStatements simultaneously from other threads 
          */
        psWrapper = null;
        // The wrapper goes back to relapi in the finally block, even when the query fails.
        psWrapper = relapi.fetchPreparedStatement(psIdForGet);
        pstmt = psWrapper.getPreparedStatement();
        // Locking the statement keeps one thread's parameter binding and execution together.
        synchronized(pstmt) {
          pstmt.setString(1, key);
          rs = relapi.executeQuery(pstmt);
          // newvec stays null when no rows match, so a key without rows yields null rather than an
          // empty Vector.
          while (rs.next())
          {
            if (newvec == null)
            {
              newvec = new Vector();
            }
            newvec.addElement(rs.getString(2));
          }
          if (newvec != null)
          {
            if (!NmsUtil.relapi.isInTransaction())
            {
              if (table.containsKey(key))
              {
                table.put(key, newvec);
              }
              else
              {
                // New keys are cached only while room remains. With MAXVAL 2 and two keys cached,
                // a third key is returned but not stored. MAXVAL 0 caches nothing, and -1 caches
                // everything.
                if ((MAXVAL == -1) || (table.size() < MAXVAL))
                {
                  table.put(key, newvec);
                }
              }
            }
            else
            {
              // Inside a transaction the cached entry is dropped rather than refreshed.
              if (table.containsKey(key))
              {
                // if in a transaction delete the value
                table.remove(key);
              }
            }
          }
          return newvec;
        }//END OF SYNCHRONIZATION
      } catch (SQLException sqe) {
        // SQL and transaction failures are rethrown wrapped, with the original exception kept as
        // the cause.
        throw new NmsStorageException(sqe.getMessage(), sqe);
      } catch (TransactionException transuex) {   
        throw new UserTransactionException(transuex.getMessage(), transuex);
      } finally {
        relapi.returnPreparedStatement(psWrapper);
        try {
          if(rs != null) {
            rs.close();
            rs = null;
          }
        }catch(SQLException se){}
      } //end of finally
    } // end of else
  }

   /**
   * Maps the given key to the given values.
   * Any existing values of the key are deleted from the table before the
   * new values are inserted.
   *@param key A key string
   *@param value A Vector of String values
   *@return A Vector of previous value if old key is replaced by new key else null.  
   *@exception NmsStorageException If a general failure has occurred
   */
  Vector put(String key, Vector value) throws NmsStorageException, UserTransactionException
  {
    if (!isJDBC)
    {
      return (Vector) ((SerializeHashtable) serTable).put(key, value);
    }
    Vector prev = null;
    // A null key or null value returns null with no database work, and so does a read-only table.
    if ((key == null) || (value == null))
      return prev;
    if (!isReadOnly)
    {
      int curval = 0;
      PreparedStatementWrapper psWrapper = null;
      PreparedStatement pstmt = null;
      ResultSet rs = null;
      boolean recordExists = false;
      try
      {
        // The old rows are read from the database, not from the cache, to build the returned
        // previous Vector.
        psWrapper = relapi.fetchPreparedStatement(psIdForGet);
        pstmt = psWrapper.getPreparedStatement();
        synchronized(pstmt) {
          pstmt.setString(1, key);
          rs = relapi.executeQuery(pstmt);

          if (rs.next())
          {
            recordExists = true;
            if (prev == null)
            {
              prev = new Vector();
              prev.addElement(rs.getString(2));
              while (rs.next())
              {
                prev.addElement(rs.getString(2));
              }
            }
          }
          // The read result set is closed before the delete runs on a second pooled statement.
          if (rs != null) {
            rs.close();
            rs = null;
          }
          // All rows for the key are deleted before inserting, so put replaces the values rather
          // than appending to them.
          if (recordExists) {
            PreparedStatementWrapper delWrapper = null;
            try {
              delWrapper = relapi.fetchPreparedStatement(psIdForDelete);
              PreparedStatement pstmt1 = delWrapper.getPreparedStatement();
              pstmt1.setString(1,key);
              relapi.executeUpdate(pstmt1);
            }
            finally{
              relapi.returnPreparedStatement(delWrapper);
            }
          } 
        }//end of synchronization
        // One insert runs per element. An empty value Vector leaves the key with no rows and the
        // cache unchanged.
        Enumeration e = value.elements();
        while (e.hasMoreElements())
        {
          String val = (String) e.nextElement();
          PreparedStatementWrapper psWrapAdd = null;
          PreparedStatement pstmtAdd = null;
          try {
            psWrapAdd = relapi.fetchPreparedStatement(psIdForAdd);
            pstmtAdd = psWrapAdd.getPreparedStatement();
            synchronized(pstmtAdd) {
              pstmtAdd.setString(1, key);
              pstmtAdd.setString(2, val);
              relapi.executeUpdate(pstmtAdd);
            }
            // update the in-memory cache only outside a transaction
            if (!NmsUtil.relapi.isInTransaction())
            {
              // When the cache is full, only a key that is already cached is updated, and an
              // uncached key stays out.
              if (!((MAXVAL == -1) || (table.size() < MAXVAL)))
              {
                if (table.containsKey(key))
                {
                  // The return value stays the Vector of rows read above, not the cached copy.
                  table.put(key, value);
                }
              }
              else
              {
                // This runs once per element with the same key and Vector. For three values on an
                // uncached key with room left, the first put returns null and totalCount rises by
                // 1; the next two return the stored Vector and leave the count alone. Hashtable
                // stores the caller's Vector itself, not a copy.
                if (table.put(key, value) == null)
                {
                  totalCount++;
                }
              }
            }
            else
            {
              // inside a transaction the stale cached copy is dropped
              table.remove(key);
            }
          }
          finally {
            relapi.returnPreparedStatement(psWrapAdd);
          }
        }
      }
      catch (SQLException sqe)
      {
        throw new NmsStorageException(sqe.getMessage(), sqe);
      } catch(TransactionException transuex) {
        throw new UserTransactionException(transuex.getMessage(),transuex);
      } finally {
        // rs was already closed after the read, so the close below matters only when the read
        // failed partway.
        relapi.returnPreparedStatement(psWrapper);
        try {
          if(rs != null) {
            rs.close();
            rs = null;
          }
        }catch (Exception exe){}
      }
    }
    return prev;
  }

    /**
   * Removes the specified key <code>key</code>
   * Deletes all key-values corresponding to specified key<code>key</code> from table
   *@param key A key string
   *@return The corresponding Vector of values which is removed , null otherwise.
   *@exception NmsStorageException If a general failure has occurred
   */
  Vector remove(String key) throws NmsStorageException, UserTransactionException
  {
    Vector prev = null;
    // get runs first and returns null for unknown keys, which ends the call here. It may also
    // place the key in the cache.
    if ((prev = get(key)) == null)
    {
      return null;
    }
    if (!isJDBC)
    {
      return (Vector) ((SerializeHashtable) serTable).remove(key);
    }
    else if (!isReadOnly)
    {
      PreparedStatementWrapper psWrapper = null;
      try
      {
        psWrapper = relapi.fetchPreparedStatement(psIdForDelete);
        PreparedStatement pstmt = psWrapper.getPreparedStatement();
        synchronized(pstmt) {
          pstmt.setString(1,key);
          relapi.executeUpdate(pstmt);
        }
        // prev becomes the cached Vector, and totalCount drops only when a cached entry existed.
        prev = (Vector) table.remove(key);
        if (prev != null)
        {
          totalCount--;
        }
      }
      catch (SQLException sqe)
      {
        throw new NmsStorageException(sqe.getMessage(), sqe);
      } catch (TransactionException transuex) {
        throw new UserTransactionException(transuex.getMessage(), transuex);
      }
      finally {
        relapi.returnPreparedStatement(psWrapper);
      }
      return prev;
    }
    return null;
  }

  /**
   * Removes the specified value <code>value</code>
   * corresponding to specified key<code>key</code> from table
   *@param key A key string
   *@param value A String value
   *@exception NmsStorageException If a general failure has occurred
   */
  void remove(String key, String value) throws NmsStorageException, UserTransactionException
  {
    // Existence is checked through get, which queries the database when the key is not cached.
    if (!containsKey(key))
    {
      return;
    }
    if (!isJDBC)
    {
      serTable.remove(key, value);
      return;
    }
    else if (!isReadOnly)
    {
      Vector people = new Vector();
      boolean done = false;
      PreparedStatementWrapper psWrapper = null;
      PreparedStatement pstmt = null;
      try
      {
        // Deletes only rows matching both key and value. Duplicate pairs are all removed by the
        // one statement.
        psWrapper = relapi.fetchPreparedStatement(psIdForDeleteOneRecord);
        pstmt = psWrapper.getPreparedStatement();
        synchronized(pstmt) {
          pstmt.setString(1, key);
          pstmt.setString(2, value);
          relapi.executeUpdate(pstmt);
        }
        if (!done)
        {
          totalCount--;
          done = true;
        }
      }
      catch (SQLException sqe)
      {
        throw new NmsStorageException(sqe.getMessage(), sqe);
      } catch (TransactionException transuex) {
        throw new UserTransactionException(transuex.getMessage(), transuex);
      }
      finally {
        relapi.returnPreparedStatement(psWrapper);
      }
      // The cached Vector is edited in place and put back. An entry left empty is dropped from the
      // cache.
      if (table.containsKey(key))
      {
        people = (Vector) table.remove(key);
        people.removeElement(value);
        if (people.size() != 0)
        {
          table.put(key, people);
        }
        else
        {
          if (!done)
          {
            totalCount--;
            done = true;
          }
        }
      }
    }
    return;
  }

  /**
   * Restores the mapped data from disk
   *@exception NmsStorageException If a general failure has occurred while restoring data from disk
   */
  void restore() throws NmsStorageException, UserTransactionException
  {
    if (!isJDBC)
    {
      ((SerializeHashtable) serTable).restore();
      return;
    }
    // With MAXVAL 0 no pairs are loaded. The grouped count query returns one count per key, and
    // the first row's value becomes totalCount.
    if (MAXVAL == 0)
    {
      // Do not bring any values into memory, only take the count
      int count = 0;
      Statement stmt = null;
      ResultSet rs = null;
      try
      {
        String query = "select count(" + KEYSTRING + ") from "+this.tablename+" group by "+KEYSTRING;
        // Runs through a plain Statement, which is closed together with its result set in finally.
        stmt = relapi.query(query, true);
        rs = stmt.getResultSet();
        if (rs.next())
        {
          count = rs.getInt(1);
        }
      }
      catch (SQLException sqe)
      {
        ERR_LOG.fail(NmsUtil.GetString("SQLException : ")+sqe, sqe);
        throw new NmsStorageException(sqe.getMessage(), sqe);
      }
      finally
      {try{
        if (rs != null)
        {
          rs.close();
          rs = null;
        }
        if (stmt != null)
        {
          stmt.close();
          stmt = null;
        }}catch(Exception exe){}
      }
      totalCount = count;
      return;
    }
    // brings data from disk : keeps count of totalCount
    PreparedStatementWrapper psWrapper = null;
    ResultSet rs = null;
    try
    {
      psWrapper = relapi.fetchPreparedStatement(psIdForSelectAll);
      PreparedStatement pstmt = psWrapper.getPreparedStatement();
      rs = relapi.executeQuery(pstmt);
      // Neither table nor totalCount is cleared first, so the loaded keys add to whatever is
      // already there.
      if (MAXVAL == -1)
      {
        // bring all key-values from DB to memory
        String key = "";
        String value = "";
        Vector people = new Vector();
        Vector keyV = new Vector();
        while (rs.next())
        {
          key = rs.getString(1);
          value = rs.getString(2);
          // keyV records the keys seen in this scan, and its linear contains check runs once per
          // row.
          if (!keyV.contains(key))
          {
            keyV.addElement(key);
            people = new Vector();
            people.addElement(value);
            table.put(key, people);
            totalCount++;
          }
          else
          {
            people = (Vector) table.get(key);
            people.addElement(value);
            table.put(key, people);
          }
        }
      }
      else if (MAXVAL != 0)
      {
        // keep at most MAXVAL keys in memory, but count all of them
        String key = "";
        String value = "";
        Vector people = new Vector();
        Vector keyV = new Vector();
        while (rs.next())
        {
          key = rs.getString(1);
          value = rs.getString(2);
          if (!keyV.contains(key))
          {
            keyV.addElement(key);
            // Only the first MAXVAL distinct keys in result order are cached, but every key is
            // counted. For example, MAXVAL 2 with keys a, b and c caches a and b and gives
            // totalCount 3. A negative MAXVAL other than -1 also reaches this branch and caches
            // nothing.
            if (keyV.size() <= MAXVAL)
            {
              people = new Vector();
              people.addElement(value);
              table.put(key, people);
            }
            totalCount++;
          }
          else
          {
            // Rows for a key left out of the cache get null here and are skipped.
            people = (Vector) table.get(key);
            if(people != null) {
              people.addElement(value);
              table.put(key, people);
            }
          }
        }
      }
      if (rs != null)
      {
        rs.close();
        rs = null;
      }
      System.gc();
    }
    catch (SQLException sqe)
    {
      ERR_LOG.fail(NmsUtil.GetString("SQLException : ")+sqe, sqe);
      throw new NmsStorageException(sqe.getMessage(), sqe);
    } catch (TransactionException transexe) {
      throw new UserTransactionException(transexe.getMessage(), transexe);
    }
    finally{
      relapi.returnPreparedStatement(psWrapper);
      try {
        if(rs != null) {
          rs.close();
          rs = null;
        }
      } catch(Exception exe){}
    }
  }

  /**
   * Database-backed instances save nothing here, since put and the remove methods write each
   * change to the table as they run.
   */
  void saveState()
  {
    if (!isJDBC)
    {
      ((SerializeHashtable) serTable).saveState();
    }
  }

  /**
   * Both logs are required. Messages buffered by the constructor are written once, tempout at
   * level 3 to out and temperr to err, and then the buffers are released.
   */
  void setLog(LogUser out, LogUser err) throws NullPointerException
  {
    if ((out == null) || (err == null))
    {
      throw new NullPointerException();
    }
    OUT_LOG = out;
    ERR_LOG = err;
    if (tempout.length() > 0)
    {
      OUT_LOG.log(tempout.toString(), 3);
    }
    if (temperr.length() > 0)
    {
      ERR_LOG.fail(temperr.toString(), null);
    }
    tempout = null;
    temperr = null;
  }

  /**
   * Returns the number of rows deleted, or 0 without touching the database when the table is
   * read-only.
   */
  int deleteEntriesEndingWith(String suffix) throws NmsStorageException, UserTransactionException
  {
    if (isReadOnly)
    {
      return 0;
    }
    int result = 0;
    PreparedStatement pstmt = null;
    String query = "delete from " + tablename + " where " + VALUESTRING + " like ?";
    try
    {
      // The statement is built from the query text on each call rather than from a registered ID,
      // and it is closed in finally.
      pstmt = relapi.getPreparedStatement(query);
      // The suffix follows a % wildcard, so any % or _ inside the suffix also acts as a wildcard
      // in the LIKE match.
      pstmt.setString(1, "%" + suffix);
      result = relapi.executeUpdate(pstmt);
    }
    catch (SQLException sqe) {
      throw new NmsStorageException(sqe.getMessage(), sqe);
    }
    catch (TransactionException transuex) {
      throw new UserTransactionException(transuex.getMessage(), transuex);
    } finally {
      try {
        if(pstmt != null){
        pstmt.close();
        }
      }
      catch (Exception exe){}
    }
     // clear the in-memory cache if something was deleted
    if(result > 0) {
        // Which keys lost values is not known here, so the whole cache is emptied and totalCount
        // is set to 0 rather than recounted.
        table.clear();
        totalCount = 0;
        
    }
    return result;
  }

 /**
   * Returns true if the key currently maps to a non-null Vector of values.
   */
   boolean containsKey(String key) throws NmsStorageException, UserTransactionException{
    // Goes through get, so checking an uncached key queries the database and may add the key to
    // the cache.
    return get(key) != null;
  }

}
