package com.adventnet.nms.store.relational;

import com.adventnet.management.transaction.PreparedStatementWrapper;
import com.adventnet.nms.poll.PolledData;
import com.adventnet.nms.store.DBInterface;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
 * Keeps PolledData objects in the PolledData table, one row each keyed by name, agent, oid and
 * owner name (an object without owner is stored with the text NULL); the user properties of an
 * object are kept one row each in the poller's user property table (POLLUSERPROPS).
 */
public class RelationalPolledData extends RelationalObject
{
    private static final String TABLE = "PolledData";
    private static final String KEY = " where name = ? AND agent = ? AND oid = ? AND ownerName = ?";

    private int psIDForGet;
    private int psIDForAdd;
    private int psIDForUpdate;
    private int psIDForDelete;
    private int psIDForAddUserProp;
    private int psIDForDeleteUserProps;
    private int psIDForGetUserProps;

    public void init(RelationalAPI api)
    {
        super.init(api);
        metaData = RelationalUtil.getMetaData(TABLE);
        String[] columns = metaData.getColumnNames();
        StringBuffer insert = new StringBuffer("insert into " + TABLE + " (");
        StringBuffer marks = new StringBuffer();
        for (int i = 0; i < columns.length; i++) {
            insert.append(i == 0 ? "" : ", ").append(RelationalUtil.getAlias(columns[i]));
            marks.append(i == 0 ? "?" : ", ?");
        }
        insert.append(") values (").append(marks).append(")");
        String[] nonKeys = metaData.getNonPrimaryKeys();
        StringBuffer update = new StringBuffer("update " + TABLE + " set ");
        for (int i = 0; i < nonKeys.length; i++) {
            update.append(i == 0 ? "" : ", ").append(RelationalUtil.getAlias(nonKeys[i])).append(" = ?");
        }
        update.append(pkWhere());
        psIDForAdd = api.getPreparedStatementID(insert.toString());
        psIDForUpdate = api.getPreparedStatementID(update.toString());
        psIDForGet = api.getPreparedStatementID("select * from " + TABLE + pkWhere());
        psIDForDelete = api.getPreparedStatementID("delete from " + TABLE + pkWhere());
        psIDForAddUserProp = api.getPreparedStatementID("insert into " + userPropTable()
            + " (name, agent, oid, ownerName, propName, propVal) values (?, ?, ?, ?, ?, ?)");
        psIDForDeleteUserProps = api.getPreparedStatementID("delete from " + userPropTable() + KEY);
        psIDForGetUserProps = api.getPreparedStatementID("select propName, propVal from " + userPropTable() + KEY);
    }

    public void setUserPropTableName(String tableName)
    {
        boolean changed = tableName != null && !tableName.equals(userPropTableName);
        super.setUserPropTableName(tableName);
        if (changed && relapi != null) {
            init(relapi);
        }
    }

    private String userPropTable()
    {
        return (userPropTableName == null) ? "POLLUSERPROPS" : userPropTableName;
    }

    /** The primary key columns of the table, in the order setValuesForUpdate binds them. */
    private String pkWhere()
    {
        String[] keys = metaData.getPrimaryKeys();
        StringBuffer where = new StringBuffer(" where ");
        for (int i = 0; i < keys.length; i++) {
            where.append(i == 0 ? "" : " AND ").append(RelationalUtil.getAlias(keys[i])).append(" = ?");
        }
        return where.toString();
    }

    /** name, agent, oid and owner (NULL for none) of the object. */
    private static String[] keyOf(PolledData pd)
    {
        String owner = pd.getOwnerName();
        return new String[] {pd.getName(), pd.getAgent(), pd.getOid(), (owner == null) ? "NULL" : owner};
    }

    /** The statement with the key values bound from the first parameter on. */
    private PreparedStatementWrapper keyed(int id, String[] key, int first)
    {
        PreparedStatementWrapper wrapper = relapi.fetchPreparedStatement(id);
        PreparedStatement ps = wrapper.getPreparedStatement();
        try {
            for (int i = 0; i < key.length; i++) {
                ps.setString(first + i, key[i]);
            }
        } catch (Exception e) {
            NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Exception while preparing the PolledData statement"), e);
        }
        return wrapper;
    }

    /** A PolledData's properties as stored: the owner is NULL when there is none. */
    private static Properties rowOf(PolledData pd)
    {
        Properties props = pd.getProperties();
        if (props.getProperty("ownerName") == null) {
            props.setProperty("ownerName", "NULL");
        }
        return props;
    }

    private Vector userPropStatements(PolledData pd)
    {
        Vector statements = new Vector();
        String[] key = keyOf(pd);
        Properties userProps = pd.getUserProperties();
        for (Enumeration e = userProps.keys(); e.hasMoreElements();) {
            String name = (String) e.nextElement();
            PreparedStatementWrapper wrapper = keyed(psIDForAddUserProp, key, 1);
            try {
                wrapper.getPreparedStatement().setString(5, name);
                wrapper.getPreparedStatement().setString(6, db2str(userProps.getProperty(name), Integer.valueOf(maxStrLength)));
            } catch (Exception ex) {
                NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Exception while preparing the PolledData statement"), ex);
            }
            statements.addElement(wrapper);
        }
        return statements;
    }

    public Vector getStatementsForAdd(DBInterface instance)
    {
        PolledData pd = (PolledData) instance;
        Vector statements = new Vector();
        PreparedStatementWrapper wrapper = relapi.fetchPreparedStatement(psIDForAdd);
        try {
            setValuesForInsert(wrapper.getPreparedStatement(), rowOf(pd));
        } catch (SQLException e) {
            NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Exception while preparing the PolledData statement"), e);
        }
        statements.addElement(wrapper);
        statements.addAll(userPropStatements(pd));
        return statements;
    }

    public Vector getStatementsForUpdate(DBInterface instance)
    {
        PolledData pd = (PolledData) instance;
        Vector statements = new Vector();
        PreparedStatementWrapper wrapper = relapi.fetchPreparedStatement(psIDForUpdate);
        try {
            setValuesForUpdate(wrapper.getPreparedStatement(), rowOf(pd));
        } catch (SQLException e) {
            NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Exception while preparing the PolledData statement"), e);
        }
        statements.addElement(wrapper);
        statements.addElement(keyed(psIDForDeleteUserProps, keyOf(pd), 1));
        statements.addAll(userPropStatements(pd));
        return statements;
    }

    public Vector getStatementsForDelete(DBInterface instance)
    {
        PolledData pd = (PolledData) instance;
        Vector statements = new Vector();
        statements.addElement(keyed(psIDForDeleteUserProps, keyOf(pd), 1));
        statements.addElement(keyed(psIDForDelete, keyOf(pd), 1));
        return statements;
    }

    /** keys: name, agent, oid and owner (NULL or missing for none). */
    public Vector getStatementsForGet(String[] keys)
    {
        Vector statements = new Vector();
        statements.addElement(keyed(psIDForGet, fullKey(keys), 1));
        return statements;
    }

    private static String[] fullKey(String[] keys)
    {
        String[] key = new String[] {keys[0], keys[1], keys[2], "NULL"};
        if (keys.length > 3 && keys[3] != null) {
            key[3] = keys[3];
        }
        return key;
    }

    public boolean fillProperties(DBInterface instance, Properties props)
    {
        if ("NULL".equalsIgnoreCase(props.getProperty("ownerName"))) {
            props.remove("ownerName");
        }
        instance.setProperties(props);
        return true;
    }

    public Vector getCustomStatements(DBInterface instance, String[] keys)
    {
        Vector statements = new Vector();
        statements.addElement(keyed(psIDForGetUserProps, fullKey(keys), 1));
        return statements;
    }

    public void fillCustomProperties(DBInterface instance, ResultSet rs, String query)
    {
        fillCustomProperties(instance, rs, psIDForGetUserProps);
    }

    public void fillCustomProperties(DBInterface instance, ResultSet rs, PreparedStatement ps)
    {
        fillCustomProperties(instance, rs, psIDForGetUserProps);
    }

    /** The rows of the user property table become the object's user properties. */
    public void fillCustomProperties(DBInterface instance, ResultSet rs, int psID)
    {
        if (psID != psIDForGetUserProps) {
            return;
        }
        PolledData pd = (PolledData) instance;
        try {
            while (rs.next()) {
                pd.setUserProperty(rs.getString(1), rs.getString(2));
            }
        } catch (SQLException e) {
            NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Exception while reading the user properties of ") + pd.getKey(), e);
        }
    }
}
