package com.adventnet.nms.store.relational;

import com.adventnet.management.transaction.ConnectionBreakHandler;
import com.adventnet.management.transaction.PreparedStatementWrapper;
import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.store.DBInterface;
import com.adventnet.nms.store.NmsStorageException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Properties;
import java.util.Vector;

/**
 * Stores one kind of object in its tables. A subclass gives the prepared statements that add,
 * update, delete and read an object (its parent class's statements first, so the rows of the
 * parent tables are written before its own); this class runs them and turns the rows read back
 * into the object's properties.
 */
public abstract class RelationalObject {

    protected RelationalAPI relapi = null;
    /** The table's metadata, for subclasses that build their statements from it. */
    protected MetaDataInfo metaData = null;
    /** Longest text kept in a long text column (varchar 250 in the schema); longer text is cut. */
    protected int maxStrLength = 250;
    /** The table that holds the objects' user properties. */
    protected String userPropTableName = null;

    private static ConnectionBreakHandler breakHandler = null;

    public void init(RelationalAPI relapi) {
        this.relapi = relapi;
    }

    public static void setConnectionBreakHandler(ConnectionBreakHandler handler) {
        breakHandler = handler;
    }

    static ConnectionBreakHandler getConnectionBreakHandler() {
        return breakHandler;
    }

    public void setUserPropTableName(String tableName) {
        userPropTableName = tableName;
    }

    public abstract Vector getStatementsForGet(String[] keys);

    public abstract Vector getStatementsForAdd(DBInterface instance);

    public abstract Vector getStatementsForDelete(DBInterface instance);

    public abstract Vector getStatementsForUpdate(DBInterface instance);

    public abstract boolean fillProperties(DBInterface instance, Properties props);

    public abstract Vector getCustomStatements(DBInterface instance, String[] keys);

    public abstract void fillCustomProperties(DBInterface instance, ResultSet rs, String query);

    public abstract void fillCustomProperties(DBInterface instance, ResultSet rs, PreparedStatement ps);

    public abstract void fillCustomProperties(DBInterface instance, ResultSet rs, int psID);

    /** A value as stored: a missing value is stored as the text NULL. */
    public String db2str(String value) throws SQLException {
        return (value == null) ? "NULL" : value;
    }

    /** As db2str, cut to the given number of characters. */
    public String db2str(String value, Object maxLength) {
        if (value == null) {
            return "NULL";
        }
        int max = ((Integer) maxLength).intValue();
        return (value.length() > max) ? value.substring(0, max) : value;
    }

    /** True when the object's table (or a parent table) has the column. */
    public boolean isColumnPresent(String name) {
        return metaData != null && metaData.containsColumn(name);
    }

    public void addObject(DBInterface instance) throws NmsStorageException, UserTransactionException {
        executeStatements(getStatementsForAdd(instance));
    }

    public void addObjects(Vector instances) throws NmsStorageException, UserTransactionException {
        for (int i = 0; i < instances.size(); i++) {
            addObject((DBInterface) instances.elementAt(i));
        }
    }

    public void updateObject(DBInterface instance) throws NmsStorageException, UserTransactionException {
        executeStatements(getStatementsForUpdate(instance));
    }

    public void deleteObject(DBInterface instance) throws NmsStorageException, UserTransactionException {
        executeStatements(getStatementsForDelete(instance));
    }

    /**
     * Runs the statements in order and returns each to the pool; after a failure the rest are
     * returned unrun and the failure is thrown.
     */
    private void executeStatements(Vector statements) throws NmsStorageException, UserTransactionException {
        if (statements == null) {
            return;
        }
        int size = statements.size();
        for (int i = 0; i < size; i++) {
            Object statement = statements.elementAt(i);
            if (statement instanceof PreparedStatementWrapper) {
                PreparedStatementWrapper wrapper = (PreparedStatementWrapper) statement;
                try {
                    wrapper.getPreparedStatement().executeUpdate();
                } catch (SQLException e) {
                    for (int j = i + 1; j < size; j++) {
                        if (statements.elementAt(j) instanceof PreparedStatementWrapper) {
                            relapi.returnPreparedStatement((PreparedStatementWrapper) statements.elementAt(j));
                        }
                    }
                    throw new NmsStorageException(e.getMessage(), e);
                } finally {
                    relapi.returnPreparedStatement(wrapper);
                }
            } else {
                executeTheStatement(statement);
            }
        }
    }

    /** Runs a statement that is no PreparedStatementWrapper: SQL text or a PreparedStatement. */
    public void executeTheStatement(Object statement) throws NmsStorageException, UserTransactionException {
        if (statement instanceof PreparedStatement) {
            relapi.executeTheStatement((PreparedStatement) statement);
        } else if (statement != null) {
            relapi.execute(statement.toString());
        }
    }

    /**
     * Reads the object with the given key values into instance: every table's row must be there
     * (null otherwise). The columns of all rows become its properties, then the custom
     * statements fill what is kept in other tables.
     */
    public Object getObject(DBInterface instance, String[] keys) throws NmsStorageException, UserTransactionException {
        Vector statements = getStatementsForGet(keys);
        Properties props = new Properties();
        boolean found = !statements.isEmpty();
        try {
            for (int i = 0; i < statements.size() && found; i++) {
                PreparedStatementWrapper wrapper = (PreparedStatementWrapper) statements.elementAt(i);
                ResultSet rs = relapi.executeQuery(wrapper.getPreparedStatement());
                try {
                    if (rs.next()) {
                        ResultSetMetaData rsmd = rs.getMetaData();
                        for (int c = 1; c <= rsmd.getColumnCount(); c++) {
                            String value = rs.getString(c);
                            if (value != null && !value.equalsIgnoreCase("null")) {
                                props.put(RelationalUtil.getAntiAlias(rsmd.getColumnName(c)), value);
                            }
                        }
                    } else {
                        found = false;
                    }
                } finally {
                    rs.close();
                }
            }
        } catch (SQLException e) {
            throw new NmsStorageException(e.getMessage(), e);
        } finally {
            for (int i = 0; i < statements.size(); i++) {
                relapi.returnPreparedStatement((PreparedStatementWrapper) statements.elementAt(i));
            }
        }
        if (!found || !fillProperties(instance, props)) {
            return null;
        }
        Vector custom = getCustomStatements(instance, keys);
        if (custom != null) {
            try {
                for (int i = 0; i < custom.size(); i++) {
                    PreparedStatementWrapper wrapper = (PreparedStatementWrapper) custom.elementAt(i);
                    ResultSet rs = relapi.executeQuery(wrapper.getPreparedStatement());
                    try {
                        fillCustomProperties(instance, rs, wrapper.getID());
                    } finally {
                        rs.close();
                    }
                }
            } catch (SQLException e) {
                throw new NmsStorageException(e.getMessage(), e);
            } finally {
                for (int i = 0; i < custom.size(); i++) {
                    relapi.returnPreparedStatement((PreparedStatementWrapper) custom.elementAt(i));
                }
            }
        }
        return instance;
    }

    /** Binds every column of the table, in its order, from the properties. */
    public void setValuesForInsert(PreparedStatement ps, Properties props) throws SQLException {
        String[] columns = metaData.getColumnNames();
        Integer[] types = metaData.getDataTypes();
        for (int i = 0; i < columns.length; i++) {
            setValue(ps, i + 1, props.getProperty(columns[i]), types[i].intValue());
        }
    }

    /** Binds the columns outside the primary key, then the primary key columns of the WHERE. */
    public void setValuesForUpdate(PreparedStatement ps, Properties props) throws SQLException {
        String[] nonKeys = metaData.getNonPrimaryKeys();
        Integer[] nonKeyTypes = metaData.getDataTypesForNonPK();
        String[] keys = metaData.getPrimaryKeys();
        Integer[] keyTypes = metaData.getDataTypesForPK();
        int index = 1;
        for (int i = 0; i < nonKeys.length; i++) {
            setValue(ps, index++, props.getProperty(nonKeys[i]), nonKeyTypes[i].intValue());
        }
        for (int i = 0; i < keys.length; i++) {
            setValue(ps, index++, props.getProperty(keys[i]), keyTypes[i].intValue());
        }
    }

    private void setValue(PreparedStatement ps, int index, String value, int type) throws SQLException {
        boolean absent = (value == null || value.equalsIgnoreCase("null"));
        switch (type) {
            case Types.INTEGER:
            case Types.SMALLINT:
            case Types.TINYINT:
                if (absent) {
                    ps.setNull(index, type);
                } else {
                    ps.setInt(index, Integer.parseInt(value.trim()));
                }
                break;
            case Types.BIGINT:
                if (absent) {
                    ps.setNull(index, type);
                } else {
                    ps.setLong(index, Long.parseLong(value.trim()));
                }
                break;
            default:
                ps.setString(index, db2str(value));
        }
    }
}
