package com.adventnet.nms.store;

import com.adventnet.management.log.LogUser;
import com.adventnet.management.transaction.UserTransactionException;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Hashtable;

/**
 * A table of string keys and values kept in a database table (columns KEYSTRING and VALUESTRING),
 * made when missing, with all of it in memory.
 */
public class DBHashtable {
    private static int maxValue = 100;

    private String tableName;
    private Connection conn;
    private Hashtable table = new Hashtable();
    private boolean loaded = false;
    private LogUser out;
    private LogUser err;

    public DBHashtable() {
    }

    public DBHashtable(String tableName, Connection conn) throws NmsStorageException, UserTransactionException {
        this.tableName = tableName;
        this.conn = conn;
        createTable();
    }

    /** Number of entries of such tables kept in memory (conf/DBObjects.conf). */
    public static void setMaxValue(int max) {
        maxValue = max;
    }

    public void setLog(LogUser out, LogUser err) {
        this.out = out;
        this.err = err;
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
                    st.execute("create table " + tableName + " (KEYSTRING varchar(250) primary key, VALUESTRING varchar(250))");
                } finally {
                    st.close();
                }
            }
        } catch (SQLException e) {
            throw new NmsStorageException(e.getMessage(), e);
        }
    }

    public synchronized void restore() throws NmsStorageException, UserTransactionException {
        Hashtable read = new Hashtable();
        try {
            Statement st = conn.createStatement();
            try {
                ResultSet rs = st.executeQuery("select KEYSTRING, VALUESTRING from " + tableName);
                while (rs.next()) {
                    String value = rs.getString(2);
                    if (value != null) {
                        read.put(rs.getString(1), value);
                    }
                }
                rs.close();
            } finally {
                st.close();
            }
        } catch (SQLException e) {
            throw new NmsStorageException(e.getMessage(), e);
        }
        table = read;
        loaded = true;
    }

    private void load() {
        if (!loaded) {
            try {
                restore();
            } catch (Exception e) {
                if (err != null) {
                    err.fail("Exception while reading " + tableName, e);
                } else {
                    System.err.println("Exception while reading " + tableName + " " + e);
                }
            }
        }
    }

    /** The value of the key, or null. */
    public synchronized Object get(String key) {
        load();
        return table.get(key);
    }

    public synchronized void put(String key, String value) throws NmsStorageException, UserTransactionException {
        load();
        try {
            PreparedStatement del = conn.prepareStatement("delete from " + tableName + " where KEYSTRING = ?");
            try {
                del.setString(1, key);
                del.executeUpdate();
            } finally {
                del.close();
            }
            PreparedStatement ins = conn.prepareStatement("insert into " + tableName + " (KEYSTRING, VALUESTRING) values (?, ?)");
            try {
                ins.setString(1, key);
                ins.setString(2, value);
                ins.executeUpdate();
            } finally {
                ins.close();
            }
        } catch (SQLException e) {
            throw new NmsStorageException(e.getMessage(), e);
        }
        table.put(key, value);
    }

    public synchronized void remove(String key) throws NmsStorageException, UserTransactionException {
        load();
        try {
            PreparedStatement del = conn.prepareStatement("delete from " + tableName + " where KEYSTRING = ?");
            try {
                del.setString(1, key);
                del.executeUpdate();
            } finally {
                del.close();
            }
        } catch (SQLException e) {
            throw new NmsStorageException(e.getMessage(), e);
        }
        table.remove(key);
    }

    /** Forgets the entries in memory; they are read again when next used. */
    public synchronized void clearCache() {
        table = new Hashtable();
        loaded = false;
    }

    /** Every change is written to the table when made, so there is nothing left to save. */
    public void saveState() {
    }
}
