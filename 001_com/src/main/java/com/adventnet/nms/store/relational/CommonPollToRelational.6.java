package com.adventnet.nms.store.relational;

import com.adventnet.management.transaction.PreparedStatementWrapper;
import com.adventnet.management.transaction.TransactionException;
import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.poll.PolledData;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.store.PersistenceAPI;
import com.adventnet.nms.util.CommonUtil;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureUtils;
import com.adventnet.nms.util.ReadWriteLock;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Relational storage of polled data.
 */
public class CommonPollToRelational implements PersistenceAPI
{
    private static int idForPreparedStatementForScheduleUpdate;

    private static int idForStatementForTimeValRev;

    private static int idForPsForUpdatingPDTimeVal;

    private static int idForTimevalUpdate;

    /**
     * Static, so it is shared by all instances. It holds table names prefixed with l_ or s_.
     */
    private static Vector alltablesvect = new Vector();

    /**
     * quote put around column names in queries
     */
    private static String quot = "";
    /**
     * All queries are executed from this commonRel
     */
    private PollToRelationalAPI commonRel = null;
    private long lastPdTime = 0;

    /**
     * The write lock is held while updateTimeValForPDs shifts PD time values.
     */
    private ReadWriteLock rwLock = new ReadWriteLock();
    /**
     * Set from the APPENDCREATESCHEMA line by parseAndGetCreateStringForStatsData. It is null
     * until then, or if no such line exists.
     */
    String innoDB = null;
    
    private Vector extractInstances(String tableName, long pollId)
        throws NmsStorageException, UserTransactionException
    {
        // any failure other than an SQLException is passed on unchanged
        try {
            String quote = "";
            quote = quot;
            
            // Group by returns each instance once. quot is empty, so the column name is not
            // quoted.
            String instSelectQuery = new StringBuffer().append("select INSTANCE from ")
                .append(tableName)
                .append(" where (")
                .append(quote)
                .append(RelationalUtil.getAlias("POLLID"))
                .append(quote)
                .append(" = ")
                .append(pollId)
                .append(" ) group by INSTANCE").toString();
            ResultSet rs = null;
            Statement stmt =null;
            try {
                stmt = commonRel.query(instSelectQuery, true);
                rs = stmt.getResultSet();
                Vector ins = new Vector();
                // Returns null when no result set is produced, and an empty vector when the result
                // has no rows.
                if (rs == null) {
                    return null;
                }
                while (rs.next()) {
                    ins.addElement(rs.getString(1));
                }
                return ins;
            } catch (SQLException exp) {
                throw new NmsStorageException(exp.getMessage(), exp);
            } finally {
                close(rs);
                closeStatement(stmt);
            }
        } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }
    
    /**
     * This method processes the Vector obtained from the db. The first vector
     * obtained from historydb is modified accordingly
     *
     * @param time times corresponding to the historydb
     * @param history time vs values
     * @return the processed Vector.
     */
    private Vector processTimesValVector(Vector time, Vector history)
    {
        // An empty time vector gives null, not an empty pair.
        if (time.size() == 0) {
            return null;
        }
        boolean success = true;
        try {
            // The first history value alone decides whether all values are read as long or kept as
            // String. History must hold at least as many elements as time, since it is indexed by
            // the same position.
            String firstVal = (String) history.firstElement();
            // NO i18n
            if (firstVal.indexOf(".") != -1) {
                // The result is discarded; this only checks that the value parses. Decimal text is
                // truncated, so "12.7" reads as 12.
                new Double(firstVal).longValue();
            } else {
                Long.parseLong(firstVal);
            }
        } catch (NumberFormatException exp) {
            success = false;
        }
        if (success) {
            // all are long history vals so times also must be formated as
            // long
            long formattedTimes[] = new long[time.size()];
            long historyVals[] = new long[history.size()];
            try {
                for (int i = 0; i < formattedTimes.length; i++) {
                    String timeStr = (String) time.elementAt(i);
                    // NO i18n
                    if (timeStr.indexOf(".") != -1) {
                        formattedTimes[i] = new Double((String) time
                            .elementAt(i)).longValue();
                    } else {
                        formattedTimes[i] = Long.parseLong((String) time
                            .elementAt(i));
                    }
                    String valStr = (String) history.elementAt(i);
                    // NO i18n
                    if (valStr.indexOf(".") != -1) {
                        historyVals[i] = new Double((String) history
                            .elementAt(i)).longValue();
                    } else {
                        historyVals[i] = Long.parseLong((String) history
                            .elementAt(i));
                    }
                }
            } catch (NumberFormatException nfe) {
                ;
            }
            // The result is [long[] times, long[] values].
            Vector tempVec = new Vector();
            tempVec.addElement(formattedTimes);
            tempVec.addElement(historyVals);
            return tempVec;
        } else {
            // history values are string values so no need to format
            // the times
            long formattedTimes[] = new long[time.size()];
            String historyVals[] = new String[history.size()];
            for (int i = 0; i < formattedTimes.length; i++) {
                try {
                    formattedTimes[i] = new Double((String) time.elementAt(i))
                        .longValue();
                    historyVals[i] = (String) history.elementAt(i);
                } catch (NumberFormatException nfe) {
                    ;
                }
            }
            // The result is [long[] times, String[] values]. Times are read as long even here.
            Vector tempVec = new Vector();
            tempVec.addElement(formattedTimes);
            tempVec.addElement(historyVals);
            return tempVec;
        }
    }
    
    private String parseAndGetCreateStringForStatsData()
    {
        String fname = "";
        try {
            fname = new StringBuffer().append(PureUtils.rootDir).append(
                "conf/DatabaseSchema.conf").toString();
            BufferedReader br = new BufferedReader(new InputStreamReader(
                CommonUtil.openFile(new File(fname))));
            String line = "";
            String query = "";
            while ((line = br.readLine()) != null) {
                line = line.trim();
                // Checked on the trimmed line, outside any STATS block. The last
                // APPENDCREATESCHEMA line wins, and innoDB holds whatever follows the keyword on
                // that line.
                if (line.startsWith("APPENDCREATESCHEMA")) {
                    // NO i18n
                    innoDB = line.substring("APPENDCREATESCHEMA".length());
                }
                // NO i18n
                if (!line.equals("<STATS>")) {
                    continue;
                }
                // Lines inside the block are added untrimmed, each followed by a newline. A second
                // STATS block is appended to the same query.
                while (!(line = br.readLine()).equals("</STATS>")) {
                    query = new StringBuffer().append(query).append(line)
                        .append("\n").toString();
                }
            }
            // Returns "" when no block is found and null when the file cannot be read.
            return query;
        } catch (IOException ioe) {
            NmsLogMgr.POLLERR.fail(new StringBuffer().append(NmsUtil.GetString("IOException while reading the file ")).append(fname).toString(), ioe);
            return null;
        }
        
    }
    
    private String parseAndGetCreateStringForStringData()
    {
        String fname = "";
        try {
            fname = new StringBuffer().append(PureUtils.rootDir).append(
                "conf/DatabaseSchema.conf").toString();
            BufferedReader br = new BufferedReader(new InputStreamReader(
                CommonUtil.openFile(new File(fname))));
            String line = "";
            String query = "";
            while ((line = br.readLine()) != null) {
                // NO i18n
                if (!line.equals("<STRING>")) {
                    continue;
                }
                while (!(line = br.readLine()).equals("</STRING>")) {
                    query = new StringBuffer().append(query).append(line)
                        .append("\n").toString();
                }
            }
            return query;
        } catch (IOException ioe) {
            NmsLogMgr.POLLERR.fail(new StringBuffer().append(NmsUtil.GetString("IOException while reading the file ")).append(fname).toString(), ioe);
            return null;
        }
    }
    
    /**
     * @return the default table create query as specified in the
     *         DatabaseSchema.conf file
     */
    private String parseAndGetCreateStringForDefault()
    {
        String fname = "";
        try {
            fname = new StringBuffer().append(PureUtils.rootDir).append(
                "conf/DatabaseSchema.conf").toString();
            BufferedReader br = new BufferedReader(new InputStreamReader(
                CommonUtil.openFile(new File(fname))));
            String line = "";
            String query = "";
            while ((line = br.readLine()) != null) {
                // NO i18n
                if (!line.equals("<DEFAULT>")) {
                    continue;
                }
                while (!(line = br.readLine()).equals("</DEFAULT>")) {
                    query = new StringBuffer().append(query).append(line)
                        .append("\n").toString();
                }
            }
            return query;
        } catch (IOException ioe) {
            NmsLogMgr.POLLERR.fail(new StringBuffer().append(NmsUtil.GetString("IOException while reading the file ")).append(fname).toString(), ioe);
            return null;
        }
    }
    
    /**
     * Reads the statsDataTableName and stringDataTableName fields of the
     * Polling.conf file and adds the table names, prefixed with l_ for
     * statistics data and s_ for string data, to the poller specific
     * table names.
     */
    public void getAllStatsDataTableNames()
    {
        // read the Polling.conf to get the tables for each poller that
        // needs to be created add them into the alltablesvect
        try {
            String fname = new StringBuffer().append(PureUtils.rootDir)
                .append("conf/Polling.conf").toString();
            BufferedReader br = new BufferedReader(new InputStreamReader(
                CommonUtil.openFile(new File(fname))));
            br.mark(100);
            String line = "";
            String tableName = "";
            // which is: l_ or s_
            String marker = "";
            // which is: 0=> none,1=> StatsData,2=>StringData
            int whichData = 0;
            while ((line = br.readLine()) != null) {
                int pos = line.indexOf("statsDataTableName");
                if (pos == -1) {
                    pos = line.indexOf("stringDataTableName");
                    if (pos != -1) {
                        pos = pos + "stringDataTableName".length();
                        whichData = 2;
                    }
                } else {
                    pos = pos + "statsDataTableName".length();
                    whichData = 1;
                }
                if (pos != -1) {
                    tableName = line.substring(pos);
                    // Keeps the text after the first double quote and drops the last character of
                    // the line. For the remainder ="CPU" this gives CPU. If no quote is present,
                    // the text starts at index 0.
                    tableName = tableName.substring(tableName.indexOf("\"") + 1,
                        (tableName.length() - 1));
                    // A second quote means more text follows the value, so everything from that
                    // quote on is cut off.
                    if (tableName.indexOf("\"") != -1) {
                        tableName = tableName.substring(0, tableName
                            .indexOf("\""));
                    }
                    if (whichData == 1) {
                        // NO i18n
                        marker = "l_";
                    } else if (whichData == 2) {
                        // NO i18n
                        marker = "s_";
                    }
                    // For example, statsDataTableName "CPU" becomes l_CPU.
                    tableName = new StringBuffer().append(marker).append(
                        tableName).toString();
                    // A name listed by several pollers is kept once.
                    if (!alltablesvect.contains(tableName)) {
                        alltablesvect.addElement(tableName);
                    }
                }
            }
        } catch (Exception exp) {
            // NO i18n
            System.err
                .println("Exception in reading Polling.conf file. All statistics data will be stored in STATSDATA table only");
            exp.printStackTrace();
        }
        // Runs even when Polling.conf could not be read, after the failure has been printed.
        this.readTablesFromDatabase();
    }
    
    /**
     * This method returns the polled data for the poller name specified
     *
     * @param pollerName
     *            name of the Poller
     * @return Vector of PolledData objects of the pollerName specified <br>
     *         <code>null</code> if no poll data is available for the poller
     * @exception NmsStorageException
     *                can be thrown.
     */
    public Vector getPollerSpecificPolldata(String pollerName)
        throws NmsStorageException
    {
        
        try {
            Properties propsForFetch = new Properties();
            propsForFetch.put("pollerName", pollerName);
            Vector names = getObjectNamesWithProps(propsForFetch);
            Vector ret = new Vector();
            Enumeration e = names.elements();
            while (e.hasMoreElements()) {
                Object pd = getObject((String) e
                    .nextElement());
                ret.addElement(pd);
            }
            // No matches give null rather than an empty vector. Any failure, including one from
            // getObject, is wrapped in NmsStorageException.
            if (ret.size() > 0) {
                return ret;
            } else {
                return null;
            }
        } catch (Exception exp) {
            throw new NmsStorageException(exp.getMessage(), exp);
        }
    }
    
    /**
     * returns a Vector of statistics tablenames that is to be handled
     *
     * @return Vector of statistics table names
     */
    public Vector getPollerSpecificStatsTableNames()
    {
        // Returns the shared static vector itself, so a caller's changes affect every instance.
        return alltablesvect;
    }
    
    private void updateTimeValForPDs(long oldTimeVal, long delta)
        throws NmsStorageException, UserTransactionException
    {
        PreparedStatementWrapper psw = null;
        PreparedStatement ps = null;
        
        try {
            txnBegin(-1);
            
            // hold the write lock while the time values are updated
            rwLock.getWriteLock();
            // fetch the prepared statement to be used for timeval update
            psw = commonRel.fetchPreparedStatement(idForTimevalUpdate);
            ps = psw.getPreparedStatement();
            // time passed since the old time value, never negative
            long batchTimeVal = System.currentTimeMillis() - oldTimeVal;
            if (batchTimeVal < 0) {
                batchTimeVal = 0;
            }
            ps.setLong(1, batchTimeVal);
            // Parameters 2 and 3 are oldTimeVal and oldTimeVal + delta; with 1000 and 500 they are
            // 1000 and 1500.
            ps.setLong(2, oldTimeVal);
            ps.setLong(3, oldTimeVal + delta);
            commonRel.executeUpdate(ps);
            txnCommit();
        } catch (SQLException sqlEx) {
            // Rollback failures are ignored so that the original cause is the one thrown.
            try {
                txnRollback(sqlEx.getMessage());
            } catch (Exception exp) {
                ;
            }
            // SQL failures become NmsStorageException; transaction and other failures become
            // UserTransactionException.
            throw new NmsStorageException(sqlEx.getMessage(), sqlEx);
        } catch (TransactionException tx) {
            try {
                txnRollback(tx.getMessage());
            } catch (Exception exp) {
                ;
            }
            throw new UserTransactionException(tx.getMessage(), tx);
        } catch (Exception exp) {
            try {
                txnRollback(exp.getMessage());
            } catch (Exception exp1) {
                ;
            }
            throw new UserTransactionException(exp.getMessage(), exp);
        }
        finally {
            // unlock the lock.
            rwLock.releaseLock();
            // Runs whatever the outcome, after the lock is released.
            returnPreparedStatement(psw);
        }
    }
    
    /**
     * synchronized this method so that only one poller can update the lastschedule.
     * Updates the last scheduled time of the ACP with the given ACPName.
     * @param ACPName Name of the ACP
     * @param timeVal last scheduled value
     */
    public synchronized void updateTimeScheduleForACP(String ACPName, long timeVal) throws UserTransactionException {
        if ((ACPName != null) && (ACPName.length() > 0)) {
            // StringTokenizer treats each ':' as a delimiter, not the pair, so "poll::2::su"
            // yields poll, 2 and su. Any other token count returns without an update.
            StringTokenizer stk = new StringTokenizer(ACPName,"::");
            // Some exceptional case to return
            if(stk.countTokens() != 3) {
                return;
            }
            String name = stk.nextToken();
            String agent = stk.nextToken();
            // The second token must be an integer, or a NumberFormatException reaches the caller.
            int rIndex = Integer.parseInt(agent);
            String suName = stk.nextToken();
            PreparedStatementWrapper psw = null;
            PreparedStatement ps = null;
            try {
                psw = commonRel.fetchPreparedStatement(idForPreparedStatementForScheduleUpdate);
            } catch (TransactionException ex) {
                ex.printStackTrace();
                throw new UserTransactionException(ex.getMessage(),ex);
            }
            ps = psw.getPreparedStatement();
            if (ps != null) {// if ps is null the next line throws NPE
                try {
                    ps.setLong(1, timeVal);
                    ps.setString(2, name);
                    ps.setInt(3, rIndex);
                    ps.setString(4, suName);
                    commonRel.executeUpdate(ps);
                } catch (Exception ex) {
                    // Failures of the update are only logged; the caller gets no exception.
                    NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Exception in schedule Update of: ")+ex, null);
                } finally {
                    returnPreparedStatement(psw);
                }
            } else {
                NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Problem in schedule update. Prepared Statement is null "), null);
            }
        }
    }

    /**
     * updates the time value of the given polled data in the db.
     * @param pds the polled data whose time value has to be updated
     */
    public void updateTimeValForPd(PolledData pds) throws UserTransactionException, NmsStorageException
    { 
        PreparedStatementWrapper psw = null;
        PreparedStatement ps = null;
        try {
            psw = commonRel.fetchPreparedStatement(idForPsForUpdatingPDTimeVal);
        } catch (TransactionException ex) {
            ex.printStackTrace();
            throw new UserTransactionException(ex.getMessage(), ex);
        }
        ps = psw.getPreparedStatement();
        if (ps != null) {// if ps is null the next line throws NPE
            try {
                ps.setLong(1, pds.getTimeVal());
                ps.setString(2, pds.getName());
                ps.setString(3, pds.getAgent());
                ps.setString(4, pds.getOid());
                if(pds.getOwnerName() != null){
                    ps.setString(5, pds.getOwnerName());
                } else {
                    // A null owner is stored as the string "NULL", which matches the default owner
                    // used by getQuery.
                    ps.setString(5, "NULL");
                }
                commonRel.executeUpdate(ps);
            } catch (Exception ex) {
                // Unlike updateTimeScheduleForACP, the failure is both logged and thrown.
                NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Exception in schedule Update of: ")+ex, null);
                throw new NmsStorageException(ex.getMessage(),ex);
            } finally {
                returnPreparedStatement(psw);
            }
        } else {
            NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Problem in schedule update. Prepared Statement is null "), null);
        }
    }

    /**
     * Concatenates two [times, values] pairs built by processTimesValVector, with lvector's
     * entries first. Inputs of 3 and 2 entries give 5.
     */
    private Vector addToFinalVector(Vector lvector, Vector uvector)
    {
        int l = ((long[]) lvector.elementAt(0)).length;
        int u = ((long[]) uvector.elementAt(0)).length;
        long[] ltimes = new long[l + u];
        long[] ltemp = null;
        System.arraycopy(((long[]) lvector.elementAt(0)), 0, ltimes, 0,
            ((long[]) lvector.elementAt(0)).length);
        System.arraycopy(((long[]) uvector.elementAt(0)), 0, ltimes, l, u);
        Vector tempVector = new Vector();
        tempVector.addElement(ltimes);
        try {
            // The value type is detected by this cast. A ClassCastException switches to the
            // String[] branch, so both vectors must carry the same value type.
            ltemp = (long[]) lvector.elementAt(1);
            long[] ltvals = new long[l + u];
            System.arraycopy(ltemp, 0, ltvals, 0, ((long[]) lvector
                .elementAt(0)).length);
            System.arraycopy(((long[]) uvector.elementAt(1)), 0, ltvals, l, u);
            tempVector.addElement(ltvals);
        } catch (Exception e) {
            String[] lvals = (String[]) lvector.elementAt(1);
            String[] tvals = new String[l + u];
            System.arraycopy(lvals, 0, tvals, 0, ((long[]) lvector.elementAt(0)).length);
            System.arraycopy(((String[]) uvector.elementAt(1)), 0, tvals, l, u);
            tempVector.addElement(tvals);
        }
        return tempVector;
    }
    
    /**
     * Returns the time value of the last polled data added to the db.
     */
    public long getLastPdTime()
    {
        return lastPdTime;
    }
    
    /**
     * Utility method to revert the time values of all the pds that will be
     * polled again.
     *
     * @param changeTime
     *            the amount of time by which the timeval has to be decreased
     */
    public synchronized void reduceTimeVal(long changeTime)
    {
        PreparedStatementWrapper psw = null;
        PreparedStatement ps = null;
        try {
            // If the statement cannot be obtained, the error is printed and the method returns;
            // callers get no exception.
            psw = commonRel
                .fetchPreparedStatement(idForStatementForTimeValRev);
        } catch (TransactionException ex) {
            System.err.println(ex);
            return;
        } catch (UserTransactionException ute) {
            System.err.println(ute);
            return;
        }
        ps = psw.getPreparedStatement();
        if (ps != null) {// if ps is null the next line throws NPE
            try {
                // The single parameter is the amount to subtract. Errors are only logged.
                ps.setLong(1, changeTime);
                commonRel.executeUpdate(ps);
            } catch (Exception e) {
                NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Exception in reverting the time values of the pds: ") + e, null);
            } finally {
                returnPreparedStatement(psw);
            }
        } else {
            NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Problem in reverting the time value of" +
                    "pd. Prepared Statement is null "), null);
        }
    }

   /**
     * This method will return the query for getting the PDs whose parent
     * object is selected by the given subquery. If subqueries are not
     * supported, the subquery is run first and the retrieved names are put
     * into the returned query.
     *
     * @param byPolicyName
     *            name of the parent object, optionally followed by a tab
     *            and the owner name
     * @param subq
     *            The subquery using which the parent names have to be retrieved
     * @return the new query to be run to get the correct polldata
     * @exception NmsStorageException
     *                if the subquery fails
     */
    public String getQuery(String byPolicyName, String subq)
        throws NmsStorageException, UserTransactionException
    {
        String delim = "'";
        StringBuffer strbuf = new StringBuffer();
        String query = "";
        String policyNames = "";
        String ownerName = "NULL";
        ResultSet rs = null;
        query = null;
        String parentName;
        if (byPolicyName != null || byPolicyName.equalsIgnoreCase("NULL")) {
            // Parent and owner are separated by a tab. When no owner follows, the owner stays the
            // literal "NULL", the same string updateTimeValForPd stores for a null owner.
            StringTokenizer st = new StringTokenizer(byPolicyName, "\t");
            parentName = st.nextToken();
            if (st.countTokens() > 0) {
                ownerName = st.nextToken();
            }
            strbuf.append(new StringBuffer().append(delim).append(
                escapeLiteral(parentName)).append(delim).toString());
        }
        Statement stmt = null;
        try {
            if (NmsUtil.isSubQuerySupported()) {
                // The subquery is embedded as is. The parent name collected in strbuf is not part
                // of this query.
                query = new StringBuffer().append("select * from PolledData where PARENTOBJ in ( ").append(subq).append(" ) and OWNERNAME = ").append(delim).append(escapeLiteral(ownerName)).append(delim).toString();
            }else{
                stmt = commonRel.query(subq, true);
                rs = stmt.getResultSet();
                if (rs != null) {
                    while (rs.next()) {
                        strbuf.append(new StringBuffer().append(", ").append(
                            delim).append(escapeLiteral(rs.getString(1))).append(delim)
                            .toString());
                    }
                }
                // Without subquery support, the subquery runs first and its first column is
                // appended after the parent name, each entry quoted and escaped. For parent P1 and
                // rows A and B, the list reads 'P1', 'A', 'B'.
                policyNames = strbuf.toString();
                // Only needed when no parent name was added, since the list then starts with ", ".
                if (policyNames.startsWith(",")) {
                    policyNames = policyNames.substring(1);
                }
                query = new StringBuffer().append("select * from PolledData where PARENTOBJ in ( ").append(policyNames).append(" ) and OWNERNAME = ").append(delim).append(escapeLiteral(ownerName)).append(delim).toString();
            }
        } catch (SQLException sqlEx) {
            throw new NmsStorageException(sqlEx.getMessage(), sqlEx);
        } catch (TransactionException tx) {
            System.err.println(tx);
            tx.printStackTrace();
            throw new UserTransactionException(tx.getMessage(), tx);
        } catch (UserTransactionException ute) {
            throw ute;
        } catch (Exception exp) {
            throw new NmsStorageException(exp.getMessage(), exp);
        } finally {
            close(rs);
            closeStatement(stmt);
        }
        
        return query;
    }
    
    /**
     * Doubles each single quote so that a value can sit between quotes in SQL: O'Neil becomes
     * O''Neil. null is returned as null.
     */
    private static String escapeLiteral(String value)
    {
        if (value == null) {
            return null;
        }
        StringBuffer sb = new StringBuffer(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '\'') {
                sb.append('\'');
            }
            sb.append(c);
        }
        return sb.toString();
    }

    private void deleteUserProps(StringBuffer delQuery)
        throws NmsStorageException, UserTransactionException
    {
        //removing the trailing OR
        int len = delQuery.length();
        // Removes the three characters before the last one, so a trailing " OR " separator loses "
        // OR" and keeps its final space. For "A=1 OR " (length 7), delete(3, 6) leaves "A=1 ". The
        // buffer must end with such a four-character separator.
        delQuery.delete((len - 4), (len - 1));
        String tempQuery = new StringBuffer().append("delete from POLLUSERPROPS where ( ").append(delQuery.toString()).append(" )").toString();
        PreparedStatement ps = null;
        try {
            ps = commonRel.getPreparedStatement(tempQuery,false);
            commonRel.executeUpdate(ps);
        }finally{
            closePS(ps);
        }
    }
}
