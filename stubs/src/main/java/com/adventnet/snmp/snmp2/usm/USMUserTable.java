// Stand-in for the SNMP library's USM user table: a small working replacement that hands the protocol to SNMP4J.
package com.adventnet.snmp.snmp2.usm;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;

import com.adventnet.snmp.snmp2.SnmpAPI;
import com.adventnet.snmp.snmp2.SnmpEngineEntry;
import com.adventnet.snmp.snmp2.SnmpFileTable;

/**
 * The USM users, keyed by user name and engine ID; kept across runs by serialize() and
 * deSerialize() (file USMUserTable.ser in the working directory).
 */
public class USMUserTable extends SnmpFileTable {

    public static final String FILE = "USMUserTable.ser";

    private transient Connection connection;

    private static String key(byte[] userName, byte[] engineID) {
        return USMUtils.printOctets(userName, userName == null ? 0 : userName.length) + "/"
            + USMUtils.printOctets(engineID, engineID == null ? 0 : engineID.length);
    }

    public synchronized void addEntry(USMUserEntry entry) {
        table.put(key(entry.getUserName(), entry.getEngineID()), entry);
        if (connection != null) {
            try {
                store(entry);
            } catch (SQLException e) {
                SnmpAPI.debugPrintHigh("USMUserTable: cannot store the entry: " + e.getMessage());
            }
        }
    }

    /**
     * Keeps the table in a database too (table USMUserTable: USERNAME, ENGINEID in hex,
     * SECURITYNAME, AUTHPROTOCOL, AUTHPASSWORD, PRIVPASSWORD, HOST, PORT): entries added from now
     * on are stored, readFromDatabase() loads the stored ones.
     */
    public synchronized void setConnection(Connection c) throws SQLException {
        connection = c;
        if (c != null) {
            try (Statement st = c.createStatement()) {
                st.executeUpdate("CREATE TABLE IF NOT EXISTS USMUserTable (USERNAME VARCHAR(100) NOT NULL, "
                    + "ENGINEID VARCHAR(200) NOT NULL, SECURITYNAME VARCHAR(100), AUTHPROTOCOL INTEGER, "
                    + "AUTHPASSWORD VARCHAR(100), PRIVPASSWORD VARCHAR(100), HOST VARCHAR(100), PORT INTEGER, "
                    + "PRIMARY KEY (USERNAME, ENGINEID))");
            }
        }
    }

    private void store(USMUserEntry e) throws SQLException {
        try (PreparedStatement d = connection.prepareStatement("DELETE FROM USMUserTable WHERE USERNAME = ? AND ENGINEID = ?")) {
            d.setString(1, str(e.getUserName()));
            d.setString(2, hex(e.getEngineID()));
            d.executeUpdate();
        }
        try (PreparedStatement i = connection.prepareStatement("INSERT INTO USMUserTable (USERNAME, ENGINEID, SECURITYNAME, "
                + "AUTHPROTOCOL, AUTHPASSWORD, PRIVPASSWORD, HOST, PORT) VALUES (?, ?, ?, ?, ?, ?, ?, ?)")) {
            i.setString(1, str(e.getUserName()));
            i.setString(2, hex(e.getEngineID()));
            i.setString(3, str(e.getSecurityName()));
            i.setInt(4, e.getAuthProtocol());
            i.setString(5, str(e.getAuthPassword()));
            i.setString(6, str(e.getPrivPassword()));
            i.setString(7, e.getEngineEntry() == null ? null : e.getEngineEntry().getRemoteHost());
            i.setInt(8, e.getEngineEntry() == null ? 0 : e.getEngineEntry().getRemotePort());
            i.executeUpdate();
        }
    }

    /** Loads the entries stored in the database given to setConnection. */
    public synchronized void readFromDatabase() throws SQLException {
        if (connection == null) {
            throw new SQLException("No database connection for the USM user table");
        }
        try (Statement st = connection.createStatement();
                ResultSet rs = st.executeQuery("SELECT USERNAME, ENGINEID, SECURITYNAME, AUTHPROTOCOL, AUTHPASSWORD, "
                    + "PRIVPASSWORD, HOST, PORT FROM USMUserTable")) {
            while (rs.next()) {
                USMUserEntry e = new USMUserEntry(bytes(rs.getString(1)), unhex(rs.getString(2)));
                e.setSecurityName(bytes(rs.getString(3)));
                e.setAuthProtocol(rs.getInt(4));
                e.setAuthPassword(bytes(rs.getString(5)));
                e.setPrivPassword(bytes(rs.getString(6)));
                if (rs.getString(7) != null) {
                    SnmpEngineEntry en = new SnmpEngineEntry(rs.getString(7), rs.getInt(8));
                    en.setEngineID(e.getEngineID());
                    e.setEngineEntry(en);
                }
                table.put(key(e.getUserName(), e.getEngineID()), e);
            }
        }
    }

    private static String str(byte[] b) {
        return b == null ? null : new String(b, StandardCharsets.ISO_8859_1);
    }

    private static byte[] bytes(String s) {
        return s == null ? null : s.getBytes(StandardCharsets.ISO_8859_1);
    }

    private static String hex(byte[] b) {
        return b == null ? "" : USMUtils.printOctets(b, b.length).replace(" ", "");
    }

    private static byte[] unhex(String s) {
        if (s == null || s.length() == 0) {
            return null;
        }
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }

    public synchronized USMUserEntry getEntry(byte[] userName, byte[] engineID) {
        return (USMUserEntry) table.get(key(userName, engineID));
    }

    /** The first entry with this user name, whatever its engine. */
    public synchronized USMUserEntry getEntry(byte[] userName) {
        String name = new String(userName);
        for (Enumeration e = table.elements(); e.hasMoreElements();) {
            USMUserEntry u = (USMUserEntry) e.nextElement();
            if (name.equals(new String(u.getUserName()))) {
                return u;
            }
        }
        return null;
    }

    public synchronized void removeEntry(byte[] userName, byte[] engineID) {
        table.remove(key(userName, engineID));
    }

    protected String file() {
        return FILE;
    }
}
