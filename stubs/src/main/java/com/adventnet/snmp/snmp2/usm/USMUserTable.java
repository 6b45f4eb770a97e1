// Stand-in for the SNMP library's USM user table: a small working replacement that hands the protocol to SNMP4J.
package com.adventnet.snmp.snmp2.usm;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;

import com.adventnet.snmp.snmp2.SnmpAPI;

/**
 * The USM users, keyed by user name and engine ID; kept across runs by serialize() and
 * deSerialize() (file USMUserTable.ser in the working directory).
 */
public class USMUserTable implements Serializable {

    public static final String FILE = "USMUserTable.ser";

    private Hashtable table = new Hashtable();

    private static String key(byte[] userName, byte[] engineID) {
        return USMUtils.printOctets(userName, userName == null ? 0 : userName.length) + "/"
            + USMUtils.printOctets(engineID, engineID == null ? 0 : engineID.length);
    }

    public synchronized void addEntry(USMUserEntry entry) {
        table.put(key(entry.getUserName(), entry.getEngineID()), entry);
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
            SnmpAPI.debugPrintHigh("USMUserTable: cannot write " + FILE + ": " + e.getMessage());
        }
    }

    public synchronized void deSerialize() {
        if (!new File(FILE).exists()) {
            return;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(FILE))) {
            table.putAll((Hashtable) in.readObject());
        } catch (IOException | ClassNotFoundException e) {
            SnmpAPI.debugPrintHigh("USMUserTable: cannot read " + FILE + ": " + e.getMessage());
        }
    }
}
