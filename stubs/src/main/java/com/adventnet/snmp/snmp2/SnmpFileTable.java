// Part of the stand-ins for the SNMP library's engine and USM user tables: what they have alike.
package com.adventnet.snmp.snmp2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * A table of entries by key, kept across runs by serialize() and deSerialize() in a file of the
 * working directory (file()). The engine table and the USM user table are such tables.
 */
public abstract class SnmpFileTable implements Serializable {

    protected Hashtable table = new Hashtable();

    /** The file the table is kept in, "NAME.ser". */
    protected abstract String file();

    public synchronized Enumeration getEnumeration() {
        return ((Hashtable) table.clone()).elements();
    }

    public synchronized int size() {
        return table.size();
    }

    public synchronized void serialize() {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file()))) {
            out.writeObject(table);
        } catch (IOException e) {
            SnmpAPI.debugPrintHigh(name() + ": cannot write " + file() + ": " + e.getMessage());
        }
    }

    public synchronized void deSerialize() {
        if (!new File(file()).exists()) {
            return;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file()))) {
            table.putAll((Hashtable) in.readObject());
        } catch (IOException | ClassNotFoundException e) {
            SnmpAPI.debugPrintHigh(name() + ": cannot read " + file() + ": " + e.getMessage());
        }
    }

    private String name() {
        return file().substring(0, file().lastIndexOf('.'));
    }
}
