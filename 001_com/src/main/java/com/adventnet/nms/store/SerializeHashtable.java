package com.adventnet.nms.store;

import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Hashtable;

/**
 * A table kept in a file of the state directory (state/NAME.ser) when the server does not use a
 * database. saveState writes it; after maxValue changes not yet written it is saved by itself.
 */
public class SerializeHashtable {
    private static int maxValue = 100;

    protected Hashtable table = new Hashtable();
    private String name;
    private int unsaved = 0;

    public SerializeHashtable() {
    }

    public SerializeHashtable(String name) {
        this.name = name;
        restore();
    }

    /** Number of changes kept before the table is written to its file. */
    public static void setMaxValue(int max) {
        maxValue = max;
    }

    private File getFile() {
        return new File(PureUtils.rootDir + NmsUtil.STATEDIR + File.separator + name + ".ser");
    }

    public synchronized Object get(String key) {
        return table.get(key);
    }

    public synchronized Object put(String key, Object value) {
        Object old = table.put(key, value);
        changed();
        return old;
    }

    public synchronized Object remove(String key) {
        Object old = table.remove(key);
        changed();
        return old;
    }

    protected void changed() {
        if (name != null && ++unsaved >= maxValue) {
            saveState();
        }
    }

    /** Reads the table back from its file; an absent file gives an empty table. */
    public synchronized void restore() {
        File f = getFile();
        if (name == null || !f.exists()) {
            return;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new FileInputStream(f));
            try {
                table = (Hashtable) in.readObject();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            System.err.println(NmsUtil.GetString("Exception while restoring ") + f + " : " + e);
        }
    }

    public synchronized void saveState() {
        if (name == null) {
            return;
        }
        File f = getFile();
        try {
            f.getParentFile().mkdirs();
            ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(f));
            try {
                out.writeObject(table);
            } finally {
                out.close();
            }
            unsaved = 0;
        } catch (IOException e) {
            System.err.println(NmsUtil.GetString("Exception while saving ") + f + " : " + e);
        }
    }
}
