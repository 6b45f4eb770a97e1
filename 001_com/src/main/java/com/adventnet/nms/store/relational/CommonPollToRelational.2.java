package com.adventnet.nms.store.relational;

import com.adventnet.management.transaction.PreparedStatementWrapper;
import com.adventnet.management.transaction.TransactionException;
import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.db.util.SQLQueryGenerator;
import com.adventnet.nms.poll.PollUtil;
import com.adventnet.nms.poll.PolledData;
import com.adventnet.nms.store.DBInterface;
import com.adventnet.nms.store.NameToClassName;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.store.PersistenceAPI;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureServerUtils;
import com.adventnet.security.authorization.Coding;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

public class CommonPollToRelational implements PersistenceAPI {

    private PollToRelationalAPI commonRel = null;

    private long lastPdTime = 0;

    /**
     * Statement ids are static, so every instance fetches the same prepared statements.
     */
    private static int idForPreparedStatementForMinRange;

    private static int idForPreparedStatementForAddKey;

    private static int idForPreparedStatementForDeleteKey;

    private static int idForPreparedStatementForGetForPoll;

    private static int idForPreparedStatementForGetWithAgent;

    private Integer syncInt = new Integer(1);

    private String databaseName = "";

    static long referenceTime;

    NameToClassName objectType;

    SQLQueryGenerator sqlGen;

    private String userPropTableName = "POLLUSERPROPS";

    /**
     * Keyed by short class name, such as "PolledData", to the relational handler for that type.
     */
    Hashtable relobjects = new Hashtable(15);

    Hashtable tableProps = new Hashtable(15);

    /**
     * Keyed by the same short name as relobjects, giving the class name that getObject
     * instantiates.
     */
    Hashtable fullClassNames = new Hashtable(15);

    UserTableProperties userTabProp = null;

    public void deleteObject(Object o) throws NmsStorageException,
            UserTransactionException {
        String name = o.getClass().getName();

        name = name.substring(name.lastIndexOf(".") + 1);

        // MultiplePolledData is stored through the PolledData relational handler.
        if (name.equals("MultiplePolledData")) {
            name = "PolledData";
        }

        RelationalObject rel = (RelationalObject) relobjects.get(name);

        if (rel == null) {
            throw new NmsStorageException(NmsUtil
                    .GetString("Relational Object class not found : ")
                    + name, null);
        }

        rel.deleteObject((DBInterface) o);

        // PolledData deletions leave the type map and key table untouched; only other types drop
        // their key.
        if (!name.equals("PolledData")) {
            String key = RelationalUtil.convertKeyTabs(((DBInterface) o)
                    .getKey());
            if (key == null) {
                return;
            }

            StringTokenizer stk = new StringTokenizer(key, "\t");
            // Three-part keys get a fourth "NULL" part, so the lookup and delete use the same
            // four-part form as stored keys. For example, "a\tb\tc" becomes "a\tb\tc\tNULL".
            if (stk.countTokens() == 3) {
                key = key + "\t" + "NULL";
            }

            objectType.remove(key);
            deleteKey(key);
        }
    }

    /**
     * getObject allows specific object to be retrieved
     * 
     * @param key
     *            the tab separated key of the object
     * 
     * @exception NmsStorageException
     *                for storage specific reasons
     */
    public Object getObject(String key) throws NmsStorageException,
            UserTransactionException {
        StringTokenizer stk = new StringTokenizer(key, "\t");

        // Pads three-part keys to four parts, the same as deleteObject, before the search keys are
        // split.
        if (stk.countTokens() == 3) {
            key = key + "\t" + "NULL";
        }

        String[] keyStr = PollUtil.getSearchKeys(key);
        if (keyStr == null) {
            return null;
        }

        String name = (String) objectType.get(RelationalUtil.convertKeyTabs(key));
        // Keys with no recorded type are treated as PolledData.
        if (name == null) {
            name = "PolledData";
        }

        DBInterface dbi = null;
        String classname = (String) fullClassNames.get(name);

        RelationalObject rel = (RelationalObject) relobjects.get(name);

        if (rel == null) {
            throw new NmsStorageException(NmsUtil
                    .GetString("Relational Object class not found : ")
                    + name, null);
        }

        try {
            // The type's class needs a public no-argument constructor. Any reflection failure,
            // including a missing class name, is rethrown as NmsStorageException.
            dbi = (DBInterface) Class.forName(classname).newInstance();
        }

        catch (Exception exp) {
            throw new NmsStorageException(exp.getMessage(), exp);
        }

        return rel.getObject(dbi, keyStr);
    }

    /**
     * used to convert encrypted community to original
     */
    private Properties changeCommunityToOriginalForEncryptSupport(
            Properties props) {
        String community = props.getProperty("community");
        // A value prefixed with "0x" is decoded after the prefix. If decoding fails, the encoded
        // value stays in place and only an error is printed. The given Properties object is
        // modified and returned.
        if (community != null && community.startsWith("0x")) {
            try {
                props.setProperty("community", Coding
                        .convertFromBase(community.substring(2)));
            } catch (Exception ex) {
                System.err.println(NmsUtil
                        .GetString("server.performance.storage.decrypt"));
                ex.printStackTrace();
            }
        }
        return props;
    }

    public Vector getObjects(Vector key) throws NmsStorageException,
            UserTransactionException {
        Vector pds = null;
        Vector rows = null;
        ResultSet res = null;
        PreparedStatementWrapper pstmtwrapper = null;

        try {
            pstmtwrapper = commonRel
                    .fetchPreparedStatement(idForPreparedStatementForGetForPoll);
        } catch (TransactionException tex) {
            tex.printStackTrace();
            throw new UserTransactionException(tex.getMessage(), tex);
        }

        PreparedStatement stmt = pstmtwrapper.getPreparedStatement();

        if (stmt != null) {
            try {
                // Key layout is position 0 a String, position 1 an Integer, position 2 a String.
                // Other types throw ClassCastException. JDBC parameters are 1-based, hence the +1.
                stmt.setString(0 + 1, (String) key.elementAt(0));
                stmt.setInt(1 + 1, ((Integer) key.elementAt(1)).intValue());
                stmt.setString(2 + 1, (String) key.elementAt(2));

                res = commonRel.executeQuery(stmt);

                rows = formProperties(res);
            } catch (SQLException e) {
                throw new NmsStorageException(e.getMessage(), e);
            } finally {
                // The result set is closed and the statement handed back even when the query
                // throws.
                close(res);

                returnPreparedStatement(pstmtwrapper);
            }

            if (rows == null) {
                return null;
            }

            pds = new Vector();

            for (int i = 0; i < rows.size(); i++) {
                Properties p = (Properties) rows.elementAt(i);

                // Rows lacking name, agent or oid are skipped silently.
                if (p != null && p.getProperty("name") != null
                        && p.getProperty("agent") != null
                        && p.getProperty("oid") != null) {
                    PolledData pd = new PolledData();

                    pd.setName(p.getProperty("name"));
                    pd.setAgent(p.getProperty("agent"));
                    pd.setOid(p.getProperty("oid"));

                    if (NmsUtil.isStoreEncryptedFormat()) {
                        p = changeCommunityToOriginalForEncryptSupport(p);
                    }

                    // Table is defined such that ownerName can be NULL
                    if (p.getProperty("ownerName") != null
                            && !p.getProperty("ownerName").equals("NULL")) {
                        pd.setOwnerName(p.getProperty("ownerName"));
                    }

                    setIdForPoll(pd, p.getProperty("id"));
                    pd.setProperties(p);

                    pds.addElement(pd);
                }
            }

            if (pds.size() > 0) {
                return pds;
            }
        }

        return null;
    }

    /**
     * @param agent
     *            the agent whose PolledData must be returned
     * @return Vector of PolledData belonging to the agent
     */
    public Vector getObjectsForAgent(String agent)
            throws UserTransactionException, NmsStorageException {
        Vector pds = null;
        Vector rows = null;
        ResultSet res = null;
        PreparedStatementWrapper pstmtwrapper = null;

        try {
            pstmtwrapper = commonRel
                    .fetchPreparedStatement(idForPreparedStatementForGetWithAgent);

        } catch (TransactionException tex) {
            tex.printStackTrace();
            throw new UserTransactionException(tex.getMessage(), tex);
        }

        PreparedStatement stmt = pstmtwrapper.getPreparedStatement();

        if (stmt != null) {

            try {
                stmt.setString(1, agent);
                res = commonRel.executeQuery(stmt);

                rows = formProperties(res);
            } catch (SQLException e) {
                throw new NmsStorageException(e.getMessage(), e);
            } finally {
                close(res);

                returnPreparedStatement(pstmtwrapper);
            }

            if (rows == null) {
                return null;
            }
            pds = new Vector();
            for (int i = 0; i < rows.size(); i++) {
                Properties p = (Properties) rows.elementAt(i);
                if (p != null && p.getProperty("name") != null
                        && p.getProperty("agent") != null
                        && p.getProperty("oid") != null) {
                    PolledData pd = new PolledData();
                    pd.setName(p.getProperty("name"));
                    pd.setAgent(p.getProperty("agent"));
                    pd.setOid(p.getProperty("oid"));

                    // Table is defined such that ownername can be NULL
                    if (p.getProperty("ownerName") != null
                            && !p.getProperty("ownerName").equals("NULL")) {
                        pd.setOwnerName(p.getProperty("ownerName"));
                    }

                    setIdForPoll(pd, p.getProperty("id"));

                    pd.setProperties(p);

                    pds.addElement(pd);
                }
            }

            if (pds.size() > 0) {
                return pds;
            }
        }
        return null;
    }

    /**
     * gets scheduled Objects
     * 
     * returns vector of polleds grouped by agent,protocol and polling interval
     * 
     * @param afterTime
     *            start of the timeVal range to fetch
     * @param interval
     *            length of the timeVal range to fetch
     */

    public Vector getScheduledObjects(long afterTime, int interval, int numberToPoll)
            throws NmsStorageException, UserTransactionException {
        Vector alls = null;
        Vector pds = null;
        Vector rows = null;
        Hashtable obj = null;
        ResultSet res = null;
        PreparedStatementWrapper pstmtwrapper = null;

        try {
            pstmtwrapper = commonRel
                    .fetchPreparedStatement(idForPreparedStatementForMinRange);

        } catch (TransactionException tex) {
            tex.printStackTrace();
            throw new UserTransactionException(tex.getMessage(), tex);
        }

        PreparedStatement stmt = pstmtwrapper.getPreparedStatement();

        // The query and updateTimeValForPDs run under one lock on this instance's syncInt, so
        // concurrent callers go through both steps as a unit. The update is skipped when the query
        // throws or no statement is available.
        synchronized (syncInt) {

            if (stmt != null) {

                try {
                    stmt.setLong(1, afterTime);
                    stmt.setLong(2, afterTime + interval);

                    res = commonRel.executeQuery(stmt);

                    rows = formProperties(res);
                } catch (SQLException e) {
                    throw new NmsStorageException(e.getMessage(), e);
                } finally {

                    close(res);

                    returnPreparedStatement(pstmtwrapper);
                }

                updateTimeValForPDs(afterTime, interval);
            }
        }

        // Unlike getObjects and getObjectsForAgent, this method returns an empty Vector rather
        // than null when nothing matches.
        if (rows == null) {
            return new Vector();
        }

        alls = new Vector();
        obj = new Hashtable();

        for (int i = 0; i < rows.size(); i++) {
            Properties p = (Properties) rows.elementAt(i);

            if (p != null && p.getProperty("name") != null
                    && p.getProperty("agent") != null
                    && p.getProperty("oid") != null) {
                PolledData pd = new PolledData();
                pd.setName(p.getProperty("name"));
                pd.setAgent(p.getProperty("agent"));
                pd.setOid(p.getProperty("oid"));

                // Table is defined such that ownerName can be NULL
                if (p.getProperty("ownerName") != null
                        && !p.getProperty("ownerName").equals("NULL")) {
                    pd.setOwnerName(p.getProperty("ownerName"));
                }

                setIdForPoll(pd, p.getProperty("id"));

                pd.setProperties(p);

                // Rows are grouped by agent, protocol and period joined with no separator. Groups
                // keep the order in which each key first appears, and rows keep their order within
                // a group.
                String accessKey = pd.getAgent() + pd.getProtocol()
                        + pd.getPeriod();

                if (obj.get(accessKey) == null) {
                    pds = new Vector();
                    pds.addElement(pd);
                    obj.put(accessKey, pds);
                    alls.addElement(pds);
                } else {
                    pds = (Vector) obj.get(accessKey);
                    pds.addElement(pd);
                }

                // Ends up holding the timeVal of the last valid row in result order.
                lastPdTime = pd.getTimeVal();
            }
        }

        if (alls.size() > 0) {
            return alls;
        }

        return new Vector();
    }

    /**
     * the id may be stored as a decimal value
     */
    private void setIdForPoll(PolledData pd, String val) {
        // A decimal id is truncated toward zero, so "12.0" and "12.9" both give 12. A non-numeric
        // value throws NumberFormatException.
        if (val.indexOf(".") != -1) {
            pd.setId(new Double(val).longValue());
        } else {
            pd.setId(Long.parseLong(val));
        }
    }

    private Vector formProperties(ResultSet res) throws NmsStorageException {
        canUpdateMin = true;

        int i = 0;

        String str = "";

        try {
            // Empty results give null rather than an empty Vector. Callers test for null.
            if (!res.next()) {
                return null;
            }
        } catch (SQLException e) {
            throw new NmsStorageException(e.getMessage(), e);
        }

        Vector rows = new Vector();
        Hashtable prop = null;

        try {

            ResultSetMetaData rsdata = res.getMetaData();

            // A failure to set the fetch size is ignored and does not stop the read.
            if (databaseName.equalsIgnoreCase("Oracle")) {
                try {
                    res.setFetchSize(100);
                } catch (Exception e) {
                }
            }

            int count = rsdata.getColumnCount();

            // do-while, because the first row is already positioned by the next() above.
            do {
                prop = new Properties();

                for (i = 1; i <= count; i++) {
                    String name = rsdata.getColumnName(i);
                    int type = rsdata.getColumnType(i);

                    if (type == Types.INTEGER || type == Types.NUMERIC
                            || type == Types.FLOAT || type == Types.BIGINT
                            || type == Types.REAL || type == Types.DECIMAL
                            || type == Types.DOUBLE) {

                        if (PureServerUtils.getDatabaseName().equalsIgnoreCase(
                                "TIMESTEN")) {

                            // On TimesTen a NULL INTEGER leaves the key absent, and other numeric
                            // types keep their string form, decimals included.
                            if (type == Types.INTEGER) {
                                int l = res.getInt(i);
                                if (!res.wasNull()) {
                                    prop.put(RelationalUtil.getAntiAlias(name),
                                            new Integer(l).toString());
                                }

                            } else {
                                str = res.getString(i);

                                if (str != null
                                        && !str.equalsIgnoreCase("null")) {
                                    prop.put(RelationalUtil.getAntiAlias(name),
                                            str);
                                }
                            }
                        } else {
                            // Outside TimesTen, getLong turns SQL NULL into 0, so the key is
                            // always set. Fractional values are truncated here.
                            long l = res.getLong(i);
                            prop.put(RelationalUtil.getAntiAlias(name), new Long(
                                    l).toString());
                        }
                    } else {
                        str = res.getString(i);

                        // A value that is null or the text "null" in any case leaves the key
                        // absent. Other text is trimmed here, but the batched variant does not
                        // trim.
                        if (str != null && !str.equalsIgnoreCase("null")) {
                            prop.put(RelationalUtil.getAntiAlias(name), str.trim());
                        }
                    }
                } // end for

                rows.addElement(prop);
            }

            while (res.next());

            return rows;
        } catch (SQLException e) {
            throw new NmsStorageException(e.getMessage(), e);
        }
    }

    private boolean canUpdateMin = true;

    public boolean canUpdateMin() {
        return canUpdateMin;
    }

    private Vector formProperties(ResultSet res, int choice) throws NmsStorageException {
        // Reset on every read, so canUpdateMin() reflects only the most recent formProperties
        // call.
        canUpdateMin = true;

        int i = 0;
        String str = "";
        boolean agentFlag;
        String agentStr = "";

        try {
            if (!res.next()) {
                return null;
            }
        } catch (SQLException e) {
            throw new NmsStorageException(e.getMessage(), e);
        }

        long timeStr;
        String aliasStr;
        Vector rows = new Vector();

        Hashtable prop = null;

        try {
            ResultSetMetaData rsdata = res.getMetaData();

            int count = rsdata.getColumnCount();

            // The cursor already sits on a row at the top of each pass, either from the first
            // next() above or from the look-ahead below.
            while (true) {
                prop = new Properties();

                for (i = 1; i <= count; i++) {
                    String name = rsdata.getColumnName(i);
                    int type = rsdata.getColumnType(i);

                    if (type == Types.INTEGER || type == Types.NUMERIC
                            || type == Types.FLOAT || type == Types.BIGINT
                            || type == Types.REAL || type == Types.DECIMAL
                            || type == Types.DOUBLE) { // numeric column

                        if (PureServerUtils.getDatabaseName().equalsIgnoreCase(
                                "TIMESTEN")) {

                            if (type == Types.INTEGER) {
                                int l = res.getInt(i);
                                if (!res.wasNull()) {
                                    prop.put(RelationalUtil.getAntiAlias(name),
                                            new Integer(l).toString());
                                }
                            } else {
                                str = res.getString(i);

                                if (str != null
                                        && !str.equalsIgnoreCase("null")) {
                                    prop.put(RelationalUtil.getAntiAlias(name),
                                            str);
                                }
                            }
                        } else {
                            long l = res.getLong(i);
                            prop.put(RelationalUtil.getAntiAlias(name), new Long(
                                    l).toString());
                        }
                    } else {
                        str = res.getString(i);

                        if (str != null && !str.equalsIgnoreCase("null")) {
                            prop.put(RelationalUtil.getAntiAlias(name), str);
                        }
                    }
                } // for

                rows.addElement(prop);

                // Once at least choice rows are held, reading goes on only while the next row has
                // the same AGENT as the last row kept, so one agent's rows are never split across
                // batches. The row read ahead for that check is dropped when its agent differs.
                if (rows.size() >= choice) {
                    timeStr = Long.parseLong(((Properties) rows.lastElement())
                            .getProperty(RelationalUtil.getAntiAlias("TIMEVAL")));

                    aliasStr = ((Properties) rows.lastElement())
                            .getProperty(RelationalUtil.getAntiAlias("AGENT"));
                    agentFlag = false;
                    agentStr = "";

                    // keep reading while the next row belongs to the same agent
                    if (res.next()) {

                        for (i = 1; i <= count; i++) {
                            String name = rsdata.getColumnName(i);

                            if (name.equalsIgnoreCase("AGENT")) {
                                agentStr = res.getString(name);

                                if (agentStr != null
                                        && !agentStr.equalsIgnoreCase("null")) {
                                    if (agentStr.equals(aliasStr)) {
                                        agentFlag = true;

                                        break;
                                    }
                                }
                            }

                            // If the look-ahead row has the same TIMEVAL as the last kept row,
                            // canUpdateMin turns false. This check is skipped when a matching
                            // AGENT column comes first and breaks the loop.
                            if (name.equalsIgnoreCase("TIMEVAL")) {
                                agentStr = res.getString(name);

                                if (agentStr != null
                                        && !agentStr.equalsIgnoreCase("null")) {
                                    if (timeStr == Long.parseLong(agentStr)) {
                                        canUpdateMin = false;
                                    }
                                }
                            }
                        }
                    }

                    if (agentFlag) {
                        continue;
                    }
                } else if (res.next()) {
                    continue;
                }

                break;
            }

            close(res);

            return rows;
        } catch (SQLException e) {
            throw new NmsStorageException(e.getMessage(), e);
        }
    }

    private String convertToString(long i) {
        String str = String.valueOf(i);

        // Non-negative values are left-padded with zeros to 13 digits, so 42 becomes
        // "0000000000042". Negative values and values already 13 digits or longer are unchanged.
        if (!str.startsWith("-")) { // pad non-negative values to 13 digits
            for (;;) {
                if (str.length() < 13) {
                    str = "0" + str;
                } else {
                    break;
                }
            }
        }

        return str;
    }

    private int convertToInt(long i) {
        // Values at or after referenceTime become an offset from it; with referenceTime 1000, 1500
        // gives 500. Smaller values are cast directly, and the cast keeps only the low 32 bits.
        if (i >= referenceTime) {
            return (int) (i - referenceTime);
        }

        return (int) i;
    }

    public boolean canYouDoThisFilteringFast(Properties p) {
        return true;
    }

    public Vector getObjectNamesWithProps(Properties p)
            throws NmsStorageException, UserTransactionException {
        if (p == null) {
            return null;
        }

        // Any product other than 0 hands the whole search to SQLQueryGenerator over the four key
        // columns. The table-by-table path below is then skipped.
        if (sqlGen.getDatabaseProduct() != 0) {
            String clgs[] = { "name", "agent", "oid", "ownerName" };

            try {
                sqlGen.setConnection(commonRel.relapi.getConnection());

                return sqlGen.getData(clgs, p, true);
            } catch (TransactionException tex) {
                throw new UserTransactionException(tex.getMessage(), tex);
            } catch (Exception etex) {
                NmsLogMgr.POLLERR.fail(NmsUtil
                        .GetString("Exception while getObjectNamesWithProps "),
                        etex);
                throw new NmsStorageException(etex.getMessage(), etex);
            }
        }

        // Works on a clone so the caller's Properties are not changed by the removals below.
        Properties orig_props = (Properties) ((Properties) p).clone();

        // With no criteria, an oid of "*" is added so the PolledData table is still queried with
        // something.
        if (orig_props.size() == 0) // special case when no properties specified
        {
            orig_props.put("oid", "*");
        }

        TableProperties pd = (TableProperties) tableProps.get("PolledData");

        Vector tmp_vect = pd.getObjectNamesWithProps(orig_props, commonRel.relapi);

        if (tmp_vect == null) {// first table itself not having the required records
            return tmp_vect;
        }

        // propertyNames() enumerates a copy of the keys, so removing entries inside this loop is
        // allowed. Whatever is left afterwards is a user property looked up in POLLUSERPROPS.
        Enumeration tmp_enum = orig_props.propertyNames();
        String curr_name;

        while (tmp_enum.hasMoreElements()) {
            curr_name = (String) tmp_enum.nextElement();

            if (pd.doYouHaveThisColumn(curr_name)) {
                orig_props.remove(curr_name);
            }
        }// end of while loop

        if (orig_props == null || orig_props.isEmpty()) {
            return tmp_vect;
        }

        // Created lazily on first use, with no locking.
        if (userTabProp == null) // for the first time this method is called
        {
            userTabProp = new CommonUserTableProperties(userPropTableName);
            userTabProp.setRelAPI(commonRel.relapi);
        }

        Vector user_vect = removeDuplicates((Vector) userTabProp
                .getObjectNamesWithProps(orig_props));

        if (user_vect == null || user_vect.size() == 0) {
            return null;
        }

        // An empty PolledData match does not restrict the result here; the user-property matches
        // are returned alone.
        if (tmp_vect == null || tmp_vect.isEmpty()) {
            return user_vect;
        }

        // Both sets are non-empty, so only names matched by both tables are returned.
        return RelationalUtil.getIntersectionOfTwoVectors(tmp_vect, user_vect);
    }

    private Vector removeDuplicates(Vector vect) {
        // Empty and single-element vectors are returned as the same instance. Otherwise the first
        // occurrence of each name is kept in order, using a linear contains check.
        if (vect == null || vect.size() == 0 || vect.size() == 1) {
            return vect;
        }

        String currVal;
        Vector nv = new Vector();
        Enumeration tmpen = vect.elements();

        while (tmpen.hasMoreElements()) {
            currVal = (String) tmpen.nextElement();

            if (!nv.contains(currVal)) {
                nv.addElement(currVal);
            }
        }// end of while

        return nv;
    }

    private void fillObjectTypesFromDatabase(String aliasedName)
            throws UserTransactionException, NmsStorageException {
        objectType.fillObjectTypesFromDatabase(aliasedName, commonRel.relapi);
    }

    private void storeKey(String key, String name) throws NmsStorageException,
            UserTransactionException {
        PreparedStatementWrapper pstmtwrapper = null;

        try {
            pstmtwrapper = commonRel
                    .fetchPreparedStatement(idForPreparedStatementForAddKey);

            java.sql.PreparedStatement stmt = pstmtwrapper
                    .getPreparedStatement();

            objectType.storeKey(key, name, stmt, commonRel.relapi);
        } catch (TransactionException tex) {
            tex.printStackTrace();
            throw new UserTransactionException(tex.getMessage(), tex);
        } finally {
            // The wrapper is handed back whether or not storing succeeds.
            returnPreparedStatement(pstmtwrapper);
        }
    }

    private void deleteKey(String key) throws NmsStorageException,
            UserTransactionException {
        PreparedStatementWrapper pstmtwrapper = null;

        try {
            pstmtwrapper = commonRel
                    .fetchPreparedStatement(idForPreparedStatementForDeleteKey);

            java.sql.PreparedStatement stmt = pstmtwrapper
                    .getPreparedStatement();

            objectType.deleteKey(key, stmt, commonRel.relapi);
        } catch (TransactionException tex) {
            tex.printStackTrace();
            throw new UserTransactionException(tex.getMessage(), tex);
        } finally {
            // The wrapper is handed back whether or not deletion succeeds.
            returnPreparedStatement(pstmtwrapper);
        }
    }

}
