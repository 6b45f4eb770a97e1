package com.adventnet.nms.db.util;

import java.util.Observable;

/**
 * Tells its observers of database changes made by other front ends: each notification is the
 * table, the event id, the column and the source, as an Object[].
 */
public class DBXmlUtility extends Observable {
    private static DBXmlUtility instance = null;

    private DBXmlUtility() {
    }

    /** The one instance; the argument is not used. */
    public static synchronized DBXmlUtility getInstance(Object unused) {
        if (instance == null) {
            instance = new DBXmlUtility();
        }
        return instance;
    }

    public void notifyTheListeners(String tableName, int eventId, String columnName, String eventSource) {
        setChanged();
        notifyObservers(new Object[] {tableName, Integer.valueOf(eventId), columnName, eventSource});
    }
}
