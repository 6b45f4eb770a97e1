package com.adventnet.nms.store;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Keeps what a transaction handler has to deliver once the transaction ends: one list per
 * handler and per thread, in the order the items came.
 */
public class NotificationCacheMaintainer {
    /** handler -> (thread -> Vector) */
    private Hashtable caches = new Hashtable();

    /** Adds the item to the handler's list for the calling thread. */
    public synchronized void addNotificationCache(Object handler, Object item) {
        Thread thread = Thread.currentThread();
        Hashtable perThread = (Hashtable) caches.get(handler);
        if (perThread == null) {
            perThread = new Hashtable();
            caches.put(handler, perThread);
        }
        Vector items = (Vector) perThread.get(thread);
        if (items == null) {
            items = new Vector();
            perThread.put(thread, items);
        }
        items.addElement(item);
    }

    /** The handler's list for the thread, or null when there is none. */
    public synchronized Vector getNotificationCache(Object handler, Thread thread) {
        Hashtable perThread = (Hashtable) caches.get(handler);
        return (perThread == null) ? null : (Vector) perThread.get(thread);
    }

    /** Takes the handler's list for the thread out and returns it; null when there is none. */
    public synchronized Vector removeNotificationCache(Object handler, Thread thread) {
        Hashtable perThread = (Hashtable) caches.get(handler);
        if (perThread == null) {
            return null;
        }
        Vector items = (Vector) perThread.remove(thread);
        if (perThread.isEmpty()) {
            caches.remove(handler);
        }
        return items;
    }
}
