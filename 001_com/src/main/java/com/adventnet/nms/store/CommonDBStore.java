package com.adventnet.nms.store;

import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.util.NmsUtil;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * The objects of a module (managed objects, maps, alerts...) with their persistence (storage,
 * set by the subclass): up to numMemoryObjects of the objects read or added are also held in
 * memory (table, the oldest dropped first), and objects added as not persistable live in memory
 * only (alwaysInMemory). Objects are found by their key.
 */
public class CommonDBStore {
    /** How many persistent objects are held in memory; 0 for none. */
    protected int numMemoryObjects = 0;
    public Hashtable table = new Hashtable();
    public Hashtable alwaysInMemory = new Hashtable();
    /** Keys of table, oldest first. */
    private Vector order = new Vector();
    public PersistenceAPI storage = null;
    /** Maps the special keys ("address" + "Special") of objects to their keys. */
    public DBHashtable specialTable = null;
    protected TransactionCache txnCache = new TransactionCache(table);
    protected TransactionCache txnCacheForAlwaysInMemory = new TransactionCache(alwaysInMemory);

    public CommonDBStore() {
    }

    public CommonDBStore(int numMemoryObjects) {
        this.numMemoryObjects = numMemoryObjects;
    }

    private static String keyOf(Object obj) {
        return ((DBInterface) obj).getKey();
    }

    private synchronized void cache(String key, Object obj) {
        if (numMemoryObjects <= 0) {
            return;
        }
        if (!table.containsKey(key)) {
            order.addElement(key);
        }
        table.put(key, obj);
        while (order.size() > numMemoryObjects) {
            table.remove(order.remove(0));
        }
    }

    private synchronized void uncache(String key) {
        table.remove(key);
        order.removeElement(key);
    }

    private boolean inTransaction() {
        try {
            return NmsUtil.relapi != null && NmsUtil.relapi.isInTransaction();
        } catch (RuntimeException e) {
            return false;
        }
    }

    public void addObject(Object obj) throws NmsStorageException, UserTransactionException {
        addObject(keyOf(obj), obj, true);
    }

    public void addObject(boolean persistable, Object obj) throws NmsStorageException, UserTransactionException {
        addObject(keyOf(obj), obj, persistable);
    }

    /** Adds the object and records key as a special key of it (read back by getObjectKey). */
    public void addObject(String key, Object obj) throws NmsStorageException, UserTransactionException {
        addObject(obj);
        specialTable.put(key, keyOf(obj));
    }

    /** A persistable object goes to the storage (and the memory table); any other stays in memory. */
    public void addObject(String key, Object obj, boolean persistable) throws NmsStorageException, UserTransactionException {
        if (!persistable) {
            alwaysInMemory.put(key, obj);
            return;
        }
        storage.addObject(obj);
        if (!inTransaction()) {
            cache(key, obj);
        }
    }

    public void updateObject(Object obj) throws NmsStorageException, UserTransactionException {
        String key = keyOf(obj);
        if (alwaysInMemory.containsKey(key)) {
            alwaysInMemory.put(key, obj);
            return;
        }
        storage.updateObject(obj);
        if (inTransaction()) {
            uncache(key);
        } else if (table.containsKey(key)) {
            cache(key, obj);
        }
    }

    public void deleteObject(Object obj) throws NmsStorageException, UserTransactionException {
        String key = keyOf(obj);
        if (alwaysInMemory.remove(key) != null) {
            return;
        }
        storage.deleteObject(obj);
        uncache(key);
    }

    public Object getObject(String key) throws NmsStorageException, UserTransactionException {
        return getObject(key, true);
    }

    /**
     * The object with the key: from memory, else from the storage. With addToMemory the object
     * read is kept in the memory table (not while a transaction is open).
     */
    public Object getObject(String key, boolean addToMemory) throws NmsStorageException, UserTransactionException {
        if (key == null) {
            return null;
        }
        Object obj = alwaysInMemory.get(key);
        if (obj != null) {
            return obj;
        }
        if (!inTransaction()) {
            obj = table.get(key);
            if (obj != null) {
                return obj;
            }
        }
        obj = storage.getObject(key);
        if (obj != null && addToMemory && !inTransaction()) {
            cache(key, obj);
        }
        return obj;
    }

    public boolean isObjectInMemory(String key) {
        return key != null && (alwaysInMemory.containsKey(key) || table.containsKey(key));
    }

    /** The key stored for a special key, or null. */
    public String getObjectKey(String specialKey) {
        return (specialTable == null) ? null : (String) specialTable.get(specialKey);
    }

    /** The name (key) of the object a special key stands for. */
    public String getNameByKey(String specialKey) {
        return getObjectKey(specialKey);
    }

    /** The object a special key stands for, or null. */
    public Object getObjectByKey(String specialKey) throws NmsStorageException, UserTransactionException {
        String key = getObjectKey(specialKey);
        return (key == null) ? null : getObject(key);
    }

    /** Keys of the objects with all these properties, in storage and in memory only. */
    public Vector getObjectNamesWithProps(Properties props) throws NmsStorageException, UserTransactionException {
        Vector names = storage.getObjectNamesWithProps(props);
        if (names == null) {
            names = new Vector();
        }
        for (Enumeration e = alwaysInMemory.keys(); e.hasMoreElements();) {
            String key = (String) e.nextElement();
            if (!names.contains(key) && matches((DBInterface) alwaysInMemory.get(key), props)) {
                names.addElement(key);
            }
        }
        return names;
    }

    private static boolean matches(DBInterface obj, Properties props) {
        Properties own = obj.getProperties();
        for (Enumeration e = props.keys(); e.hasMoreElements();) {
            Object name = e.nextElement();
            if (!props.get(name).equals(own.get(name))) {
                return false;
            }
        }
        return true;
    }

    public boolean canYouDoThisFilteringFast(Properties props) {
        return storage != null && storage.canYouDoThisFilteringFast(props);
    }

    /** Replaces the object held in memory, if it is, without writing it to the storage. */
    public void updateObjectInMemoryOnly(Object obj) {
        String key = keyOf(obj);
        if (alwaysInMemory.containsKey(key)) {
            alwaysInMemory.put(key, obj);
        } else if (table.containsKey(key)) {
            cache(key, obj);
        }
    }

    /** Sets the properties on the object held in memory, if it is. */
    public void updateObjectInMemoryOnly(String key, Properties props) {
        Object obj = alwaysInMemory.get(key);
        if (obj == null) {
            obj = table.get(key);
        }
        if (obj != null) {
            ((DBInterface) obj).setProperties(props);
        }
    }

    /** Empties the memory table; the objects are read from the storage again when asked for. */
    public synchronized void wipeOutThingsFromMemoryTable() {
        table.clear();
        order.removeAllElements();
    }
}
