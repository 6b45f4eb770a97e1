package com.adventnet.nms.eventdb;

import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.store.relational.RelationalAPI;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
 * Keeps the events in the database table Event (made when missing), one row per event keyed
 * by its id; the user properties of an event are kept in its userProps column as
 * "key=value" lines.
 */
public class EventToRelational
{
    public RelationalAPI relapi;

    private static final String COLUMNS = "id, ownerName, text, category, domain, network, node, entity, source,"
        + " severity, TTIME, helpURL, groupName, webNMS, userProps";

    public EventToRelational() throws NmsStorageException
    {
        relapi = new RelationalAPI();
        try {
            relapi.execute("CREATE TABLE IF NOT EXISTS Event (id INT NOT NULL, ownerName VARCHAR(100),"
                + " text TEXT, category VARCHAR(100), domain VARCHAR(100), network VARCHAR(100), node VARCHAR(200),"
                + " entity VARCHAR(200), source VARCHAR(200), severity INT, TTIME BIGINT, helpURL VARCHAR(250),"
                + " groupName VARCHAR(100), webNMS VARCHAR(100), userProps TEXT, PRIMARY KEY (id))");
        } catch (NmsStorageException e) {
            throw e;
        } catch (Exception e) {
            throw new NmsStorageException(e.getMessage(), e);
        }
    }

    private PreparedStatement prepare(String sql) throws NmsStorageException
    {
        try {
            return relapi.getPreparedStatement(sql);
        } catch (NmsStorageException e) {
            throw e;
        } catch (Exception e) {
            throw new NmsStorageException(e.getMessage(), e);
        }
    }

    void add(Event e) throws NmsStorageException, UserTransactionException
    {
        PreparedStatement ps = prepare("REPLACE INTO Event (" + COLUMNS + ") VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
        try {
            ps.setInt(1, e.getId());
            ps.setString(2, e.getOwnerName());
            ps.setString(3, e.getText());
            ps.setString(4, e.getCategory());
            ps.setString(5, e.getDomain());
            ps.setString(6, e.getNetwork());
            ps.setString(7, e.getNode());
            ps.setString(8, e.getEntity());
            ps.setString(9, e.getSource());
            ps.setInt(10, e.getSeverity());
            ps.setLong(11, e.getTime());
            ps.setString(12, e.getHelpURL());
            ps.setString(13, e.getGroupName());
            ps.setString(14, e.getWebNMS());
            ps.setString(15, encodeUserProps(e.getUserProperties()));
            ps.executeUpdate();
        } catch (SQLException ex) {
            throw new NmsStorageException(ex.getMessage(), ex);
        } finally {
            close(ps);
        }
    }

    /**
     * The events the condition (with its parameters) selects, by id.
     */
    Vector select(String where, Object[] params) throws NmsStorageException
    {
        Vector v = new Vector();
        PreparedStatement ps = prepare("SELECT " + COLUMNS + " FROM Event" + where + " ORDER BY id");
        ResultSet rs = null;
        try {
            for (int i = 0; params != null && i < params.length; i++) {
                ps.setObject(i + 1, params[i]);
            }
            rs = ps.executeQuery();
            while (rs.next()) {
                Event e = new Event();
                e.setId(rs.getInt(1));
                e.setOwnerName(rs.getString(2));
                e.setText(rs.getString(3));
                e.setCategory(rs.getString(4));
                e.setDomain(rs.getString(5));
                e.setNetwork(rs.getString(6));
                e.setNode(rs.getString(7));
                e.setEntity(rs.getString(8));
                e.setSource(rs.getString(9));
                e.setSeverity(rs.getInt(10));
                e.setTime(rs.getLong(11));
                e.setHelpURL(rs.getString(12));
                e.setGroupName(rs.getString(13));
                e.setWebNMS(rs.getString(14));
                decodeUserProps(rs.getString(15), e);
                v.addElement(e);
            }
        } catch (SQLException ex) {
            throw new NmsStorageException(ex.getMessage(), ex);
        } finally {
            close(rs);
            close(ps);
        }
        return v;
    }

    int delete(String where, Object[] params) throws NmsStorageException, UserTransactionException
    {
        PreparedStatement ps = prepare("DELETE FROM Event" + where);
        try {
            for (int i = 0; params != null && i < params.length; i++) {
                ps.setObject(i + 1, params[i]);
            }
            return ps.executeUpdate();
        } catch (SQLException ex) {
            throw new NmsStorageException(ex.getMessage(), ex);
        } finally {
            close(ps);
        }
    }

    static String encodeUserProps(Properties props)
    {
        if (props == null || props.isEmpty()) {
            return null;
        }
        StringBuffer sb = new StringBuffer();
        for (Enumeration en = props.propertyNames(); en.hasMoreElements(); ) {
            String k = (String) en.nextElement();
            sb.append(com.adventnet.nms.alertdb.AlertToRelationalText.escape(k)).append('=')
              .append(com.adventnet.nms.alertdb.AlertToRelationalText.escape(props.getProperty(k))).append('\n');
        }
        return sb.toString();
    }

    static void decodeUserProps(String text, Event e)
    {
        if (text == null) {
            return;
        }
        String[] lines = text.split("\n");
        for (int i = 0; i < lines.length; i++) {
            int eq = com.adventnet.nms.alertdb.AlertToRelationalText.indexOfUnescaped(lines[i], '=');
            if (eq > 0) {
                e.setUserProperty(com.adventnet.nms.alertdb.AlertToRelationalText.unescape(lines[i].substring(0, eq)),
                    com.adventnet.nms.alertdb.AlertToRelationalText.unescape(lines[i].substring(eq + 1)));
            }
        }
    }

    static void close(Statement st)
    {
        try {
            if (st != null) st.close();
        } catch (SQLException e) {
        }
    }

    static void close(ResultSet rs)
    {
        try {
            if (rs != null) rs.close();
        } catch (SQLException e) {
        }
    }
}
