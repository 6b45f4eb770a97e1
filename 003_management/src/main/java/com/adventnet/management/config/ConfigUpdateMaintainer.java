package com.adventnet.management.config;

import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * Keeps the latest changes of the audit data for the clients that show it: per client name,
 * the changes ("Add" with the new row, "Update" with the old and new rows) since the client
 * last took them.
 */
public class ConfigUpdateMaintainer
{
    private static final int MAX_UPDATES = 500;
    private Hashtable updates = new Hashtable();

    private synchronized void add(String client, Object[] update)
    {
        Vector v = (Vector)updates.get(client);
        if (v == null)
        {
            v = new Vector();
            updates.put(client, v);
        }
        if (v.size() >= MAX_UPDATES)
        {
            v.removeElementAt(0);
        }
        v.addElement(update);
    }

    public void update(String client, String operation, String key, Properties row)
    {
        add(client, new Object[] {operation, key, row.clone()});
    }

    public void update(String client, String operation, String key, Properties oldRow, Properties newRow)
    {
        add(client, new Object[] {operation, key, oldRow.clone(), newRow.clone()});
    }

    /**
     * The changes kept for client, oldest first; they are removed.
     */
    public synchronized Vector takeUpdates(String client)
    {
        Vector v = (Vector)updates.remove(client);
        return (v == null) ? new Vector() : v;
    }
}
