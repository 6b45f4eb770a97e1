package com.adventnet.nms.store;

import com.adventnet.management.log.LogUser;
import com.adventnet.management.transaction.UserTransactionException;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Vector;

/**
 * A vector of strings kept in one column of a database table, with all of them in memory. Its own
 * table (one column ELEMENT) is made when missing. Over a column of another table (read only) the
 * rows belong to that table's owner: the vector only follows them in memory.
 */
public class DBVector {
    private static int maxValue = 100;

    private String tableName;
    private String columnName = "ELEMENT";
    private boolean readOnly = false;
    private Connection conn;
    private Vector elements = new Vector();
    private boolean loaded = false;
    private LogUser out;
    private LogUser err;

    public DBVector() {
    }

    public DBVector(String tableName, Connection conn) throws NmsStorageException, UserTransactionException {
        this(tableName, "ELEMENT", false, conn, true);
    }

    /**
     * @param readOnly the rows are written by the table's owner, not by this vector
     * @param create make the table when the database has none of this name
     */
    public DBVector(String tableName, String columnName, boolean readOnly, Connection conn, boolean create)
        throws NmsStorageException, UserTransactionException {
        this.tableName = tableName;
        this.columnName = columnName;
        this.readOnly = readOnly;
        this.conn = conn;
        if (create && !readOnly) {
            createTable();
        }
    }

    /** Number of elements of such vectors kept in memory (conf/DBObjects.conf). */
    public static void setMaxValue(int max) {
        maxValue = max;
    }

    public void setLog(LogUser out, LogUser err) {
        this.out = out;
        this.err = err;
    }

    private void fail(String message, Exception e) {
        if (err != null) {
            err.fail(message, e);
        } else {
            System.err.println(message + " " + e);
        }
    }

    private void createTable() throws NmsStorageException {
        try {
            DatabaseMetaData md = conn.getMetaData();
            ResultSet rs = md.getTables(null, null, tableName, null);
            boolean exists = rs.next();
            rs.close();
            if (!exists) {
                Statement st = conn.createStatement();
                try {
                    st.execute("create table " + tableName + " (" + columnName + " varchar(250))");
                } finally {
                    st.close();
                }
                if (out != null) {
                    out.log("Created table " + tableName, 3);
                }
            }
        } catch (SQLException e) {
            throw new NmsStorageException(e.getMessage(), e);
        }
    }

    /** Reads the elements from the table. */
    public synchronized void restore() throws NmsStorageException, UserTransactionException {
        Vector read = new Vector();
        try {
            Statement st = conn.createStatement();
            try {
                ResultSet rs = st.executeQuery("select " + columnName + " from " + tableName);
                while (rs.next()) {
                    read.addElement(rs.getString(1));
                }
                rs.close();
            } finally {
                st.close();
            }
        } catch (SQLException e) {
            throw new NmsStorageException(e.getMessage(), e);
        }
        elements = read;
        loaded = true;
    }

    private void load() {
        if (!loaded) {
            try {
                restore();
            } catch (Exception e) {
                fail("Exception while reading " + tableName, e);
            }
        }
    }

    public synchronized void addElement(String element) throws NmsStorageException, UserTransactionException {
        load();
        if (elements.contains(element)) {
            return;
        }
        if (!readOnly) {
            execute("insert into " + tableName + " (" + columnName + ") values (?)", element);
        }
        elements.addElement(element);
    }

    public synchronized void removeElement(String element) throws NmsStorageException, UserTransactionException {
        load();
        if (!readOnly) {
            execute("delete from " + tableName + " where " + columnName + " = ?", element);
        }
        elements.removeElement(element);
    }

    private void execute(String sql, String value) throws NmsStorageException {
        try {
            PreparedStatement ps = conn.prepareStatement(sql);
            try {
                ps.setString(1, value);
                ps.executeUpdate();
            } finally {
                ps.close();
            }
        } catch (SQLException e) {
            throw new NmsStorageException(e.getMessage(), e);
        }
    }

    public synchronized boolean contains(String element) {
        load();
        return elements.contains(element);
    }

    public synchronized Enumeration elements() {
        load();
        return ((Vector) elements.clone()).elements();
    }

    public synchronized int size() throws NmsStorageException, UserTransactionException {
        load();
        return elements.size();
    }

    public synchronized Vector clone() {
        load();
        return (Vector) elements.clone();
    }

    /** Forgets the elements in memory; they are read again when next used. */
    public synchronized void clearCache() {
        elements = new Vector();
        loaded = false;
    }

    /** Every change is written to the table when made, so there is nothing left to save. */
    public void saveState() {
    }
}
