package com.adventnet.nms.store;

import com.adventnet.management.transaction.TransactionException;
import com.adventnet.nms.store.relational.RelationalAPI;
import com.adventnet.nms.store.relational.RelationalUtil;
import com.adventnet.nms.util.NmsUtil;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;

/**
 * Which class (by simple name) each stored object is, by key: held in memory and in the
 * ObjectTypes table (object key, class name), so a store with several classes knows which
 * relational object reads a key.
 */
public class NameToClassName {
    private String name;
    private Hashtable types = new Hashtable();

    public NameToClassName() {
    }

    /** name tells the store the map belongs to, for messages. */
    public NameToClassName(String name, Object unused) {
        this.name = name;
    }

    public String get(Object key) {
        return (String) types.get(key);
    }

    public void put(String key, String className) {
        types.put(key, className);
    }

    public Object remove(String key) {
        return types.remove(key);
    }

    /** Reads the keys of the objects of the class from ObjectTypes. */
    public void fillObjectTypesFromDatabase(String className, Object relapiObj) {
        RelationalAPI relapi = (relapiObj != null) ? (RelationalAPI) relapiObj : NmsUtil.relapi;
        java.util.Vector columns = RelationalUtil.getColumnNamesOfTable("ObjectTypes");
        String keyColumn = (columns.size() > 0) ? (String) columns.elementAt(0) : RelationalUtil.getAlias("objkey");
        String typeColumn = (columns.size() > 1) ? (String) columns.elementAt(1) : RelationalUtil.getAlias("classname");
        PreparedStatement ps = null;
        try {
            ps = relapi.getPreparedStatement("select " + keyColumn + " from ObjectTypes where " + typeColumn + " = ?");
            ps.setString(1, className);
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                types.put(rs.getString(1), className);
            }
            rs.close();
        } catch (Exception e) {
            System.err.println(NmsUtil.GetString("Exception while reading object types of ") + name + " : " + e);
        } finally {
            try {
                if (ps != null) {
                    ps.close();
                }
            } catch (SQLException ignore) {
            }
        }
    }

    /** Writes the key's class with the insert statement (key, class name) given. */
    public void storeKey(String key, String className, PreparedStatement stmt, Object relapi) throws TransactionException, NmsStorageException {
        try {
            stmt.setString(1, key);
            stmt.setString(2, className);
            stmt.executeUpdate();
        } catch (SQLException e) {
            throw new NmsStorageException(e.getMessage(), e);
        }
    }

    /** Deletes the key's row with the delete statement (by key) given. */
    public void deleteKey(String key, PreparedStatement stmt, Object relapi) throws TransactionException, NmsStorageException {
        try {
            stmt.setString(1, key);
            stmt.executeUpdate();
        } catch (SQLException e) {
            throw new NmsStorageException(e.getMessage(), e);
        }
    }
}
