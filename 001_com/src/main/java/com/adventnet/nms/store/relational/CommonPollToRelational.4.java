package com.adventnet.nms.store.relational;

import com.adventnet.management.transaction.PreparedStatementWrapper;
import com.adventnet.management.transaction.TransactionException;
import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.db.util.SQLQueryGenerator;
import com.adventnet.nms.poll.Collector;
import com.adventnet.nms.poll.PolledData;
import com.adventnet.nms.store.DBInterface;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.store.PersistenceAPI;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureServerUtils;
import com.adventnet.nms.util.ReadWriteLock;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This is the implementation of the Persistence interface
 * for storing poll data into a relational database
 */
public class CommonPollToRelational implements PersistenceAPI {

    /**
     * The commonRel variable to store the pollToRelational instance
     */
    private PollToRelationalAPI commonRel = null;
    private boolean tableAlreadyExists = false;
    private String currentdate = null;

    /* identifiers for prepared statements */

    private static int idForPreparedStatementForMin;
    /**
     * The statement ids are static and shared by all instances. They are passed to
     * commonRel.fetchPreparedStatement.
     */
    private static int idForPreparedStatementForStatus;
    private static int idForPreparedStatementForStatus1;
    private static int idForPreparedStatementToGetAllAgents;
    private static int idForPreparedStatementForLastValueUpdate;
    /**
     * Reference time in milli seconds since the epoch
     */
    static long referenceTime = 0;

    /**
     * Runs once at class load, so referenceTime is the load time shared by all instances.
     */
    static
    {
        if (referenceTime == 0) {
            referenceTime =  (new Date()).getTime();
        }
    }

    /**
     * One lock per instance. The last-value updates take its read side.
     */
    private ReadWriteLock rwLock = new ReadWriteLock();

    SQLQueryGenerator sqlGen;
    /**
     * Both tables are keyed by the short class name given to getObjects.
     */
    Hashtable tableProps = new Hashtable(15);
    Hashtable fullClassNames = new Hashtable(15);

    /*
      This method retrives objects for a given class and based on the given simple properties.
      @param  className the name of the class.
              properties the Properties instance.
      @return A Vector consisting of the Objects whose values matched with the Properties passed as
              parameters.
    */


    public Vector getObjects(String className, Properties props) throws NmsStorageException, UserTransactionException {

       Vector viewProps = new Vector();
       Vector prevObjects = new Vector();

       // A null class name, an unregistered class or null properties yields null, not an empty
       // Vector.
       if (className == null) {
           return null;
       }
       String fullClassName = (String)fullClassNames.get(className);
       if (fullClassName == null)
           return null;
       if (props == null)
           return null;

        // A nonzero database product takes the generator path over every PollDB table. Otherwise a
        // single table query built from tableProps is used.
        if(sqlGen.getDatabaseProduct() != 0) {

            try {

                // The connection is set on the shared generator before each call.
                sqlGen.setConnection(commonRel.relapi.getConnection());
                Vector allProps = RelationalUtil.getTablesBelongingToModule("PollDB");
                viewProps = sqlGen.getDataWithAllProps(props, allProps);
            }catch (TransactionException  e) {
                // Transaction failures surface as UserTransactionException. Everything else is
                // logged and wrapped as a storage error.
                throw new UserTransactionException(e.getMessage(),e);
            }catch (Exception e) {
                NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Exception whiledoing getObjects"), e);
                throw new NmsStorageException(e.getMessage(), e);
            }


            Enumeration e = viewProps.elements();
            while(e.hasMoreElements()) {
                Properties tmp = (Properties)e.nextElement();
                try {
                    // In this path a row that cannot be instantiated or has no numeric id is
                    // logged and skipped. In the other path an instantiation failure aborts the
                    // whole call.
                    PolledData object = (PolledData)(Class.forName(fullClassName).newInstance());
                    object.setId(Long.parseLong(tmp.getProperty("id")));
                    // The community must be restored before setProperties, so the object never
                    // holds the stored form.
                    if(NmsUtil.isStoreEncryptedFormat()) {
                        tmp = changeCommunityToOriginalForEncryptSupport(tmp);
                    }
                    object.setProperties(tmp);
                    prevObjects.addElement(object);
                }catch(Exception e1) {
                    NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Exception in getObjects"), e1);
                }
            }
            return prevObjects;
        }

        TableProperties tableProp = (TableProperties) tableProps.get(className);

        // A class with no TableProperties registered also yields null.
        if ((fullClassName == null) || (tableProp == null)) {
            return null;
        }
        String sqlQuery = tableProp.getSQLStringForAllProperties(props);
        // A null query means the properties cannot be expressed in SQL, so no query is run.
        if(sqlQuery == null) {
            return null;
        }
        Vector returnVal = new Vector();

        Statement stmt = null;
        ResultSet rset = null;
        try {
            stmt = commonRel.query(sqlQuery, true);
            rset = stmt.getResultSet();

            if (rset != null) {
                // The first next() both tests for an empty result and positions on row 1. Metadata
                // and column names are read only when a row exists.
                boolean hasValue = rset.next();
                Vector moduleVector  = new Vector();
                Vector alias = new Vector();
                ResultSetMetaData meta = null;
                if (hasValue) {
                    meta = rset.getMetaData();
                    int i = 0;
                    int numberOfColumns = meta.getColumnCount();
                    for (i = 1; i <= numberOfColumns; i++) {
                        String nameOfTheColumn = meta.getColumnName(i);
                        // Properties are keyed by the anti-aliased name, so callers see the
                        // original property names, not the database column names.
                        String antiAliasOfTheColumn = RelationalUtil.getAntiAlias(
                                                nameOfTheColumn);
                        moduleVector.addElement(nameOfTheColumn);
                        alias.addElement(antiAliasOfTheColumn);
                    }
                }
                while (hasValue) {

                    Properties tmp = new Properties();

                    for (int i = 0; i < moduleVector.size(); i++) {
                        // JDBC columns are 1-based while the vectors are 0-based.
                        int type = meta.getColumnType(i + 1);
                        if ( (type == Types.BIGINT) || 
                             (type == Types.NUMERIC) ||  
                             (type == Types.DECIMAL) || 
                             (type == Types.FLOAT) || 
                             (type == Types.REAL) || 
                             (type == Types.DOUBLE) || 
                             (type == Types.INTEGER)) {

                            if ((PureServerUtils.getDatabaseName()).equalsIgnoreCase("TIMESTEN")) {
                                if ((type == Types.INTEGER)) {
                                    int key1val = rset.getInt( (String)moduleVector.elementAt(i));
                                    if (!rset.wasNull())
                                        tmp.put(alias.elementAt(i), (new Integer(key1val)).toString());
                                }
                                else {
                                    String key1val = rset.getString( (String)moduleVector.elementAt(i));
                                    // A string value of "null", in any case, is treated the same
                                    // as SQL NULL and left out of the properties.
                                    if((key1val != null) && (!key1val.equalsIgnoreCase("null")))
                                        tmp.put(alias.elementAt(i), key1val);
                                }
                            }
                            else {
                                // Outside TimesTen, getLong turns SQL NULL into 0 and drops any
                                // fraction, so such columns always appear, as "0" when NULL.
                                // TimesTen integers skip NULLs through wasNull, and its other
                                // numeric types go through the string path.
                                long key1val = rset.getLong( (String)moduleVector.elementAt(i));
                                tmp.put(alias.elementAt(i), (new Long(key1val)).toString());
                            }
                        }
                        /* should handle the other data types */
                        else {
                            String key1val = rset.getString( (String)moduleVector.elementAt(i));
                            if((key1val != null) && (!key1val.equalsIgnoreCase("null")))
                                tmp.put(alias.elementAt(i), key1val);
                        }
                    }

                    DBInterface anObj = null;
                    try {
                        anObj = (DBInterface) (Class.forName(
                                fullClassName).newInstance());
                    }
                    catch (Exception ex) {
                        throw new NmsStorageException(ex.getMessage(),ex);
                    }

                    // Only PolledData objects get their id set and their community restored. Other
                    // DBInterface types take the properties as they are.
                    if (anObj instanceof PolledData) {
                        String temp = tmp.getProperty("id");
                        setIdForPoll((PolledData)anObj, temp);
                        if(NmsUtil.isStoreEncryptedFormat()) {
                            tmp = changeCommunityToOriginalForEncryptSupport(tmp);
                        }
                    }
                    anObj.setProperties(tmp);
                    returnVal.addElement(anObj);

                    hasValue = rset.next();
                }
            }
        }
        catch (UserTransactionException e) {
            // Rethrown unchanged so it is not wrapped as a storage error.
            throw e;
        }
        catch (SQLException e) {
            throw new NmsStorageException(e.getMessage(),e);
        }
        finally {
            // The result set is closed before its statement.
            close(rset);
            try {
                // the query may have failed before a statement was obtained
                if (stmt != null) {
                    stmt.close();
                }
            }
            catch (SQLException ex) {
                NmsLogMgr.POLLUSER.log(NmsUtil.GetString("CommonPollToRelational problem in getting the Objects "),1);
                ex.printStackTrace();
            }
        }
        return returnVal;
    }




    /**
     * Get the Agents available in the Relational Database.
     *
     * @return A Vector consists of the instances of the agents in the relational database
     */
    public Vector getAllAgents() throws NmsStorageException, UserTransactionException {
        ResultSet monrset = null;
        PreparedStatementWrapper ps = null;

        try {
            ps = commonRel.fetchPreparedStatement(idForPreparedStatementToGetAllAgents);
        } catch(TransactionException e) {
            e.printStackTrace();
            throw new UserTransactionException(e.getMessage(),e);
        }

        PreparedStatement pstmt = ps.getPreparedStatement();

        // No statement gives null, while a query with no rows gives an empty Vector.
        if (pstmt != null) {
            try {

            monrset = commonRel.executeQuery(pstmt);
            Vector allAgents = new Vector();
            while (monrset.next()) {
                // Each agent is taken from the first column of its row.
                allAgents.addElement(monrset.getString(1));
            }
            return allAgents;

            } catch (SQLException e) {
                throw new NmsStorageException(e.getMessage(),e);
            }
            finally {
                close(monrset);
                returnPreparedStatement(ps);
            }
        }

        return null;
    }


        /**
     * This method will update the status table
     * about the result of the last status poll.
     *
     * statusLine is of the form  objectname(tab)agent(tab)classname, optionally followed by (tab)ownername
     *
     * @param statusLine  the status line
     * @param isSuccess is snmp successful if yes then true otherwise false
     * @param time the time in milli seconds since the epoch
     * @param message the message to be logged in to the database
     *
     */
    public void updateStatus(String statusLine, boolean isSuccess,
                             long time, String message) throws NmsStorageException , UserTransactionException {
        PreparedStatementWrapper ps= null;
        try {
            ps = commonRel.fetchPreparedStatement(idForPreparedStatementForStatus);
        } catch(TransactionException e) {
            e.printStackTrace();
            throw new UserTransactionException(e.getMessage(),e);
        }
        
        PreparedStatement pstmt=ps.getPreparedStatement();

        StringTokenizer strTokenizer = new StringTokenizer(statusLine, "\t");
        String objectName;
        String agentName;
        String ownerName;
        String className;
        int tokenCount = strTokenizer.countTokens();
        // StringTokenizer skips empty fields, so consecutive tabs collapse: "obj\t\tagent\tclass"
        // yields 3 tokens, not 4. Any count other than 3 or 4 is ignored silently, and the
        // statement is still handed back.
        if ((tokenCount != 3) && (tokenCount != 4)) {
            returnPreparedStatement(ps);
            return;
        }
        objectName = strTokenizer.nextToken();
        agentName = strTokenizer.nextToken();
        className = strTokenizer.nextToken();
        if (tokenCount == 4)
            ownerName = strTokenizer.nextToken();
        else
            ownerName = "NULL";

        // Values come first and the key columns last. The indexes must follow the placeholder
        // order of the statement behind idForPreparedStatementForStatus.
        try {
            // The flag is stored as the string "true" or "false".
            pstmt.setString(1, (new Boolean(isSuccess)).toString());
            pstmt.setLong(2, time);
            pstmt.setString(3, message);
            pstmt.setString(4, objectName);
            pstmt.setString(5, agentName);
            pstmt.setString(6, className);
            pstmt.setString(7, ownerName);
            commonRel.executeUpdate(pstmt);
        }
        catch (SQLException e) {
            throw new NmsStorageException(e.getMessage(),e);
        }
        finally {
            returnPreparedStatement(ps);
        }
    }



    /**
     * This method will update the status table
     * about the result of the last status poll.
     *
     * statusLine is of the form  objectname(tab)agent(tab)classname, optionally followed by (tab)ownername
     *
     * @param statusLine  the status line
     * @param isSuccess is snmp successful if yes then true otherwise false
     * @param time the time in milli seconds since the epoch
     * @param message the message to be logged in to the database
     * @param severityConfiged true if severity manager was configured and triggered the severity up/down
     *
     */
    public void updateStatus(String statusLine, boolean isSuccess, long time,
    						String message, boolean severityConfiged) throws  NmsStorageException,UserTransactionException {
    	PreparedStatementWrapper ps = null;
		try {
			ps = commonRel
					.fetchPreparedStatement(idForPreparedStatementForStatus1);
		} catch (TransactionException e) {
			e.printStackTrace();
			throw new UserTransactionException(e.getMessage(), e);
		}

		PreparedStatement pstmt = ps.getPreparedStatement();

		StringTokenizer strTokenizer = new StringTokenizer(statusLine, "\t");
		String objectName;
		String agentName;
		String ownerName;
		String className;
		int tokenCount = strTokenizer.countTokens();
		if ((tokenCount != 3) && (tokenCount != 4)) {
			returnPreparedStatement(ps);
			return;
		}
		objectName = strTokenizer.nextToken();
		agentName = strTokenizer.nextToken();
		className = strTokenizer.nextToken();
		if (tokenCount == 4)
			ownerName = strTokenizer.nextToken();
		else
			ownerName = "NULL";

		try {
			pstmt.setString(1, (new Boolean(isSuccess)).toString());
			pstmt.setLong(2, time);
			pstmt.setString(3, message);
			// Unlike the other overload, the severity flag takes index 4, which shifts the key
			// columns to 5..8 to match idForPreparedStatementForStatus1.
			pstmt.setString(4, (new Boolean(severityConfiged)).toString());
			pstmt.setString(5, objectName);
			pstmt.setString(6, agentName);
			pstmt.setString(7, className);
			pstmt.setString(8, ownerName);
			commonRel.executeUpdate(pstmt);
		} catch (SQLException e) {
			throw new NmsStorageException(e.getMessage(), e);
		}
		finally {
			returnPreparedStatement(ps);
		}
    }


    /**
     * Used to update the last value fields of the given PolledData in the Poll table.
     *
     * @param poll The PolledData instance to be later stored in the relational database.
     * @see PolledData
     */

    public void updateLastValues(PolledData poll) throws NmsStorageException , UserTransactionException {
        PreparedStatementWrapper ps = null;
        try {
            // The read lock is released in the finally block on every path, including when
            // fetching the statement fails.
            rwLock.getReadLock();
            ps = commonRel.fetchPreparedStatement(idForPreparedStatementForLastValueUpdate);
            PreparedStatement pstmt = ps.getPreparedStatement();

            // Without a statement nothing is written and no error is raised.
            if (pstmt != null) {
                pstmt.setLong(1, poll.getLastCounterValue());
                pstmt.setLong(2, poll.getLastTimeValue());
                pstmt.setString(3, poll.getStatsDataTableName());
                pstmt.setInt(4, poll.getNumericType());
                pstmt.setInt(5, poll.getFailureCount());
                pstmt.setInt(6, poll.getPreviousSeverity());
                pstmt.setInt(7, poll.getCurrentSaveCount());
                pstmt.setString(8, poll.getName());
                pstmt.setString(9, poll.getAgent());
                pstmt.setString(10, poll.getOid());
                if (poll.getOwnerName() != null)
                    pstmt.setString(11, poll.getOwnerName());
                else
                    pstmt.setString(11, "NULL");
                commonRel.executeUpdate(pstmt);
            }
        } catch(TransactionException e) {
            throw new UserTransactionException(e.getMessage(),e);
        }
        catch ( UserTransactionException ut ) {
            throw ut ;
        }
        catch( Exception e ) {
            throw new NmsStorageException(e.getMessage(),e);
        }
        finally {
            rwLock.releaseLock();
            returnPreparedStatement(ps);
        }
    }

    /**
     * Used to update the last value fields of the given PolledData instances in the Poll table.
     *
     * @param polledDatas The PolledData vector that needs to be updated into the database
     * @see PolledData
     */
    public void updateLastValues(Vector polledDatas) throws NmsStorageException, UserTransactionException {
        // Without batch support each item goes through the single-item method, which takes its own
        // lock and statement. If one fails, the earlier items have already been executed.
        if (!NmsUtil.isBatchUpdateSupported()) {
            try {
                for (Enumeration e = polledDatas.elements();e.hasMoreElements();)
                    updateLastValues((PolledData) e.nextElement());
            } catch ( UserTransactionException u ) {
                throw u ;
            }
            catch ( NmsStorageException n) {
                throw n ;
            }
            catch ( Exception ex ) {
                throw new NmsStorageException(ex.getMessage(),ex);
            }
            return;
        }
        PreparedStatementWrapper ps = null;

        try {
            rwLock.getReadLock();
            ps = commonRel.fetchPreparedStatement(idForPreparedStatementForLastValueUpdate);
            PreparedStatement pstmt = ps.getPreparedStatement();

            if (pstmt != null) {
                // One statement is reused for every item. Parameters 1..7 carry the values and
                // 8..11 the key (name, agent, oid, owner), which must match the single-item
                // method.
                for (Enumeration e = polledDatas.elements();e.hasMoreElements();) {
                    PolledData poll = (PolledData) e.nextElement();
                    pstmt.setLong(1, poll.getLastCounterValue());
                    pstmt.setLong(2, poll.getLastTimeValue());
                    pstmt.setString(3, poll.getStatsDataTableName());
                    pstmt.setInt(4, poll.getNumericType());
                    pstmt.setInt(5, poll.getFailureCount());
                    pstmt.setInt(6, poll.getPreviousSeverity());
                    pstmt.setInt(7, poll.getCurrentSaveCount());
                    pstmt.setString(8, poll.getName());
                    pstmt.setString(9, poll.getAgent());
                    pstmt.setString(10, poll.getOid());
                    if (poll.getOwnerName() != null)
                        pstmt.setString(11, poll.getOwnerName());
                    else
                        pstmt.setString(11, "NULL");
                    pstmt.addBatch();
                }
                // The batch is run directly on the statement, not through commonRel.executeUpdate.
                pstmt.executeBatch();
            }
        } catch(TransactionException e) {
            throw new UserTransactionException(e.getMessage(),e);
        }
        catch ( UserTransactionException ut ) {
            throw ut ;
        }
        catch( Exception e ) {
            throw new NmsStorageException(e.getMessage(),e);
        }
        finally {
            rwLock.releaseLock();
            returnPreparedStatement(ps);
        }
    }


   /**
     * Returns the value found by the min query for the given time,
     * or the given time itself when the query yields nothing.
     */

    public long getMinElement(long time){
        ResultSet mintimers = null;
        PreparedStatementWrapper ps = null;

        try {
            ps = commonRel.fetchPreparedStatement(idForPreparedStatementForMin);
            PreparedStatement pstmt = ps.getPreparedStatement();
            // The statement object is shared, so binding the parameter and executing must not
            // interleave with another thread using the same statement.
            synchronized (pstmt) {
                pstmt.setLong    (1 , time);
                mintimers = commonRel.executeQuery(pstmt);
                if (mintimers.next()){
                    // On TimesTen a NULL or "null" minimum leaves time unchanged. Elsewhere
                    // getLong turns a NULL minimum into 0, so 0 can be returned.
                    if ((PureServerUtils.getDatabaseName()).equalsIgnoreCase("TIMESTEN")) {
                    	String key1val = mintimers.getString(1);
                    	if((key1val != null) && (!key1val.equalsIgnoreCase("null")))
							time = Long.parseLong(key1val);
					}
					else
						time = mintimers.getLong(1);
				}
            }
        }
        catch (TransactionException e1){
            System.err.println(e1);
            e1.printStackTrace();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        finally {
            close(mintimers);
            returnPreparedStatement(ps);
        }
        return time;
    }

    public void createStatsDataTable() {
        java.util.Calendar cal = Calendar.getInstance();
        cal.setTime(Collector.currentDate);
        // Calendar.MONTH is zero-based, hence the +1. Month index 2, day 5 gives "3_5_" followed
        // by the year, with no zero padding.
        currentdate = new StringBuffer().append(cal.get(cal.MONTH  ) + 1).append("_").append(
                        cal.get(cal.DATE)).append("_").append(cal.get(cal.YEAR)).toString();

        try {
            createTableResetPreparedStatement(currentdate);
        }
        catch (Exception e) {
            NmsLogMgr.POLLERR.fail(new StringBuffer().append(NmsUtil.GetString("CommonPollToRelational createStatsTable  exception")).
                                               append(e).toString(), e);
        }
    }
 }
