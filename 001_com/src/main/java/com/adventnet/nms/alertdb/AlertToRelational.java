package com.adventnet.nms.alertdb;

import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.store.relational.RelationalAPI;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * Keeps alerts, their history and their annotations in the database: the tables Alert (one
 * row per alert, keyed by entity and ownerName; an alert without owner has ownerName 'NULL'),
 * AlertHistory and Annotation. User properties of an alert are kept in its userProps column
 * as "key=value" lines. The tables are made when missing.
 */
public class AlertToRelational
{
    public RelationalAPI relapi;

    static final String[] INT_COLS = {"id", "severity", "previousSeverity"};
    static final String[] LONG_COLS = {"createTime", "modTime"};
    static final String[] STR_COLS = {"entity", "ownerName", "source", "category", "message", "groupName", "who", "mapName", "notes"};

    public AlertToRelational() throws NmsStorageException
    {
        relapi = new RelationalAPI();
        createTables();
    }

    private void createTables() throws NmsStorageException
    {
        exec("CREATE TABLE IF NOT EXISTS Alert (entity VARCHAR(200) NOT NULL, ownerName VARCHAR(100) NOT NULL,"
            + " id INT, source VARCHAR(200), category VARCHAR(100), message TEXT, severity INT, previousSeverity INT,"
            + " createTime BIGINT, modTime BIGINT, groupName VARCHAR(100), who VARCHAR(100), mapName VARCHAR(100),"
            + " notes TEXT, userProps TEXT, PRIMARY KEY (entity, ownerName))");
        exec("CREATE TABLE IF NOT EXISTS AlertHistory (entity VARCHAR(200) NOT NULL, ownerName VARCHAR(100) NOT NULL,"
            + " modTime BIGINT, notes TEXT)");
        exec("CREATE TABLE IF NOT EXISTS Annotation (entity VARCHAR(200) NOT NULL, ownerName VARCHAR(100) NOT NULL,"
            + " modTime BIGINT, who VARCHAR(100), notes TEXT)");
    }

    void exec(String sql) throws NmsStorageException
    {
        try {
            relapi.execute(sql);
        } catch (NmsStorageException e) {
            throw e;
        } catch (Exception e) {
            throw new NmsStorageException(e.getMessage(), e);
        }
    }

    PreparedStatement prepare(String sql) throws NmsStorageException, UserTransactionException
    {
        try {
            return relapi.getPreparedStatement(sql);
        } catch (NmsStorageException e) {
            throw e;
        } catch (Exception e) {
            throw new NmsStorageException(e.getMessage(), e);
        }
    }

    static String owner(String ownerName)
    {
        return (ownerName == null) ? "NULL" : ownerName;
    }

    /**
     * Entity and owner of an alert key ("entity" or "entity\towner").
     */
    static String[] splitKey(String key)
    {
        int tab = key.indexOf('\t');
        if (tab < 0) {
            return new String[] {key, "NULL"};
        }
        return new String[] {key.substring(0, tab), key.substring(tab + 1)};
    }

    /**
     * Adds the alert, or replaces the stored alert with its key.
     */
    void storeAlert(Alert a) throws NmsStorageException, UserTransactionException
    {
        // one statement, so readers never see the alert missing while it is replaced
        PreparedStatement ps = prepare("REPLACE INTO Alert (entity, ownerName, id, source, category, message, severity,"
            + " previousSeverity, createTime, modTime, groupName, who, mapName, notes, userProps)"
            + " VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
        try {
            ps.setString(1, a.getEntity());
            ps.setString(2, owner(a.getOwnerName()));
            ps.setInt(3, a.getId());
            ps.setString(4, a.getSource());
            ps.setString(5, a.getCategory());
            ps.setString(6, a.getMessage());
            ps.setInt(7, a.getSeverity());
            ps.setInt(8, a.getPreviousSeverity());
            ps.setLong(9, a.getCreateTime());
            ps.setLong(10, a.getModTime());
            ps.setString(11, a.getGroupName());
            ps.setString(12, a.getWho());
            ps.setString(13, a.getMapname());
            ps.setString(14, a.getNotes());
            ps.setString(15, encodeUserProps(a.getUserProperties()));
            ps.executeUpdate();
        } catch (SQLException e) {
            throw new NmsStorageException(e.getMessage(), e);
        } finally {
            close(ps);
        }
    }

    int deleteAlert(String key) throws NmsStorageException, UserTransactionException
    {
        return deleteByKey("Alert", key);
    }

    int deleteByKey(String table, String key) throws NmsStorageException, UserTransactionException
    {
        String[] k = splitKey(key);
        PreparedStatement ps = prepare("DELETE FROM " + table + " WHERE entity = ? AND ownerName = ?");
        try {
            ps.setString(1, k[0]);
            ps.setString(2, k[1]);
            return ps.executeUpdate();
        } catch (SQLException e) {
            throw new NmsStorageException(e.getMessage(), e);
        } finally {
            close(ps);
        }
    }

    /**
     * The stored alert with the key, or null.
     */
    Alert getAlert(String key) throws NmsStorageException, UserTransactionException
    {
        Vector v = selectAlerts(" WHERE entity = ? AND ownerName = ?", splitKey(key));
        return v.isEmpty() ? null : (Alert) v.firstElement();
    }

    /**
     * The alerts the condition (with its parameters) selects.
     */
    Vector selectAlerts(String where, Object[] params) throws NmsStorageException, UserTransactionException
    {
        Vector v = new Vector();
        PreparedStatement ps = prepare("SELECT entity, ownerName, id, source, category, message, severity, previousSeverity,"
            + " createTime, modTime, groupName, who, mapName, notes, userProps FROM Alert" + where);
        ResultSet rs = null;
        try {
            for (int i = 0; params != null && i < params.length; i++) {
                ps.setObject(i + 1, params[i]);
            }
            rs = ps.executeQuery();
            while (rs.next()) {
                Alert a = new Alert();
                a.setEntity(rs.getString(1));
                String o = rs.getString(2);
                a.setOwnerName((o == null || o.equalsIgnoreCase("NULL")) ? null : o);
                a.setId(rs.getInt(3));
                a.setSource(rs.getString(4));
                a.setCategory(rs.getString(5));
                a.setMessage(rs.getString(6));
                a.setSeverity(rs.getInt(7));
                a.setPreviousSeverity(rs.getInt(8));
                a.setCreateTime(rs.getLong(9));
                a.setModTime(rs.getLong(10));
                a.setGroupName(rs.getString(11));
                a.setWho(rs.getString(12));
                a.setMapname(rs.getString(13));
                a.setNotes(rs.getString(14));
                decodeUserProps(rs.getString(15), a);
                v.addElement(a);
            }
        } catch (SQLException e) {
            throw new NmsStorageException(e.getMessage(), e);
        } finally {
            close(rs);
            close(ps);
        }
        return v;
    }

    void addHistory(AlertHistory h) throws NmsStorageException, UserTransactionException
    {
        boolean annotation = h instanceof AlertAnnotation;
        PreparedStatement ps = prepare(annotation
            ? "INSERT INTO Annotation (entity, ownerName, modTime, notes, who) VALUES (?,?,?,?,?)"
            : "INSERT INTO AlertHistory (entity, ownerName, modTime, notes) VALUES (?,?,?,?)");
        try {
            ps.setString(1, h.getEntity());
            ps.setString(2, owner(h.getOwnerName()));
            ps.setLong(3, h.getModTime());
            ps.setString(4, h.getNotes());
            if (annotation) {
                ps.setString(5, ((AlertAnnotation) h).getWho());
            }
            ps.executeUpdate();
        } catch (SQLException e) {
            throw new NmsStorageException(e.getMessage(), e);
        } finally {
            close(ps);
        }
    }

    /**
     * The history (or annotations) of the alert with the key, oldest first.
     */
    Vector getHistory(String key, boolean annotations) throws NmsStorageException, UserTransactionException
    {
        Vector v = new Vector();
        String[] k = splitKey(key);
        PreparedStatement ps = prepare(annotations
            ? "SELECT entity, ownerName, modTime, notes, who FROM Annotation WHERE entity = ? AND ownerName = ? ORDER BY modTime"
            : "SELECT entity, ownerName, modTime, notes FROM AlertHistory WHERE entity = ? AND ownerName = ? ORDER BY modTime");
        ResultSet rs = null;
        try {
            ps.setString(1, k[0]);
            ps.setString(2, k[1]);
            rs = ps.executeQuery();
            while (rs.next()) {
                AlertHistory h = annotations ? new AlertAnnotation() : new AlertHistory();
                h.setEntity(rs.getString(1));
                String o = rs.getString(2);
                h.setOwnerName((o == null || o.equalsIgnoreCase("NULL")) ? null : o);
                h.setModTime(rs.getLong(3));
                h.setNotes(rs.getString(4));
                if (annotations) {
                    ((AlertAnnotation) h).setWho(rs.getString(5));
                }
                v.addElement(h);
            }
        } catch (SQLException e) {
            throw new NmsStorageException(e.getMessage(), e);
        } finally {
            close(rs);
            close(ps);
        }
        return v;
    }

    /**
     * Keeps only the newest size annotations.
     */
    void trimAnnotations(int size) throws NmsStorageException, UserTransactionException
    {
        PreparedStatement ps = prepare("SELECT modTime FROM Annotation ORDER BY modTime DESC");
        ResultSet rs = null;
        long limit = -1;
        try {
            rs = ps.executeQuery();
            int n = 0;
            while (rs.next()) {
                if (++n > size) {
                    limit = rs.getLong(1);
                    break;
                }
            }
        } catch (SQLException e) {
            throw new NmsStorageException(e.getMessage(), e);
        } finally {
            close(rs);
            close(ps);
        }
        if (limit < 0) {
            return;
        }
        PreparedStatement del = prepare("DELETE FROM Annotation WHERE modTime <= ?");
        try {
            del.setLong(1, limit);
            del.executeUpdate();
        } catch (SQLException e) {
            throw new NmsStorageException(e.getMessage(), e);
        } finally {
            close(del);
        }
    }

    static String encodeUserProps(Hashtable props)
    {
        if (props == null || props.isEmpty()) {
            return null;
        }
        StringBuffer sb = new StringBuffer();
        for (Enumeration e = props.keys(); e.hasMoreElements(); ) {
            String k = (String) e.nextElement();
            sb.append(AlertToRelationalText.escape(k)).append('=').append(AlertToRelationalText.escape(String.valueOf(props.get(k)))).append('\n');
        }
        return sb.toString();
    }

    static void decodeUserProps(String text, Alert a)
    {
        if (text == null) {
            return;
        }
        String[] lines = text.split("\n");
        for (int i = 0; i < lines.length; i++) {
            int eq = AlertToRelationalText.indexOfUnescaped(lines[i], '=');
            if (eq > 0) {
                a.setUserProperty(AlertToRelationalText.unescape(lines[i].substring(0, eq)), AlertToRelationalText.unescape(lines[i].substring(eq + 1)));
            }
        }
    }

    public static void close(Statement st)
    {
        try {
            if (st != null) st.close();
        } catch (SQLException e) {
        }
    }

    public static void close(ResultSet rs)
    {
        try {
            if (rs != null) rs.close();
        } catch (SQLException e) {
        }
    }
}
