// Stand-in for the SNMP library's SNMP engine table: a small working replacement that hands the protocol to SNMP4J.
package com.adventnet.snmp.snmp2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.InetAddress;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The remote engines known, keyed by address and port; kept across runs by serialize() and
 * deSerialize() (file SnmpEngineTable.ser in the working directory).
 */
public class SnmpEngineTable implements Serializable {

    public static final String FILE = "SnmpEngineTable.ser";

    private Hashtable table = new Hashtable();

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
    }

    public synchronized void removeEntry(String host, int port) {
        table.remove(key(host, port));
    }

    public synchronized Enumeration getEnumeration() {
        return ((Hashtable) table.clone()).elements();
    }

    public synchronized int size() {
        return table.size();
    }

    public synchronized void serialize() {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(FILE))) {
            out.writeObject(table);
        } catch (IOException e) {
            SnmpAPI.debugPrintHigh("SnmpEngineTable: cannot write " + FILE + ": " + e.getMessage());
        }
    }

    public synchronized void deSerialize() {
        if (!new File(FILE).exists()) {
            return;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(FILE))) {
            table.putAll((Hashtable) in.readObject());
        } catch (IOException | ClassNotFoundException e) {
            SnmpAPI.debugPrintHigh("SnmpEngineTable: cannot read " + FILE + ": " + e.getMessage());
        }
    }
}
