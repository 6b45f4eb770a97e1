// Stand-in for the SNMP library's SNMP engine table: a small working replacement that hands the protocol to SNMP4J.
package com.adventnet.snmp.snmp2;

import java.io.IOException;
import java.net.InetAddress;
import java.util.Enumeration;

/**
 * The remote engines known, keyed by address and port; kept across runs by serialize() and
 * deSerialize() (file SnmpEngineTable.ser in the working directory).
 */
public class SnmpEngineTable extends SnmpFileTable {

    public static final String FILE = "SnmpEngineTable.ser";

    private transient java.sql.Connection connection;

    static String key(String host, int port) {
        String addr = host;
        try {
            addr = InetAddress.getByName(host).getHostAddress();
        } catch (IOException | RuntimeException e) {
            // an unresolvable name is kept as given
        }
        return addr + ":" + port;
    }

    public synchronized SnmpEngineEntry getEntry(String host, int port) {
        return (SnmpEngineEntry) table.get(key(host, port));
    }

    /** The entry whose engine ID is the one given. */
    public synchronized SnmpEngineEntry getEntry(byte[] engineID) {
        for (Enumeration e = table.elements(); e.hasMoreElements();) {
            SnmpEngineEntry en = (SnmpEngineEntry) e.nextElement();
            if (engineID != null && java.util.Arrays.equals(engineID, en.getEngineID())) {
                return en;
            }
        }
        return null;
    }

    public synchronized void addEntry(SnmpEngineEntry entry) {
        table.put(entry.getKey(), entry);
        if (connection != null) {
            try {
                store(entry);
            } catch (java.sql.SQLException e) {
                SnmpAPI.debugPrintHigh("SnmpEngineTable: cannot store the entry: " + e.getMessage());
            }
        }
    }

    /**
     * Keeps the table in a database too (table SnmpEngineTable: HOST, PORT, ENGINEID in hex):
     * entries added from now on are stored, readFromDatabase() loads the stored ones.
     */
    public synchronized void setConnection(java.sql.Connection c) throws java.sql.SQLException {
        connection = c;
        if (c != null) {
            try (java.sql.Statement st = c.createStatement()) {
                st.executeUpdate("CREATE TABLE IF NOT EXISTS SnmpEngineTable (HOST VARCHAR(100) NOT NULL, "
                    + "PORT INTEGER NOT NULL, ENGINEID VARCHAR(200), PRIMARY KEY (HOST, PORT))");
            }
        }
    }

    private void store(SnmpEngineEntry e) throws java.sql.SQLException {
        try (java.sql.PreparedStatement d = connection.prepareStatement("DELETE FROM SnmpEngineTable WHERE HOST = ? AND PORT = ?")) {
            d.setString(1, e.getRemoteHost());
            d.setInt(2, e.getRemotePort());
            d.executeUpdate();
        }
        try (java.sql.PreparedStatement i = connection.prepareStatement("INSERT INTO SnmpEngineTable (HOST, PORT, ENGINEID) VALUES (?, ?, ?)")) {
            i.setString(1, e.getRemoteHost());
            i.setInt(2, e.getRemotePort());
            i.setString(3, hex(e.getEngineID()));
            i.executeUpdate();
        }
    }

    /** Loads the entries stored in the database given to setConnection. */
    public synchronized void readFromDatabase() throws java.sql.SQLException {
        if (connection == null) {
            throw new java.sql.SQLException("No database connection for the engine table");
        }
        try (java.sql.Statement st = connection.createStatement();
                java.sql.ResultSet rs = st.executeQuery("SELECT HOST, PORT, ENGINEID FROM SnmpEngineTable")) {
            while (rs.next()) {
                SnmpEngineEntry e = new SnmpEngineEntry(rs.getString(1), rs.getInt(2));
                e.setEngineID(unhex(rs.getString(3)));
                table.put(e.getKey(), e);
            }
        }
    }

    static String hex(byte[] b) {
        if (b == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }

    static byte[] unhex(String s) {
        if (s == null) {
            return null;
        }
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }

    public synchronized void removeEntry(String host, int port) {
        table.remove(key(host, port));
    }

    protected String file() {
        return FILE;
    }
}
