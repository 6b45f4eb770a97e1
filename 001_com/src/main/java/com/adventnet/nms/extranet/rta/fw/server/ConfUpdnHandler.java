package com.adventnet.nms.extranet.rta.fw.server;

import com.adventnet.nms.extranet.remote.services.common.DistributedLogManager;
import com.adventnet.nms.util.XMLNode;

import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * Dispatches run-time configuration updates to the listeners registered for their key.
 */
public class ConfUpdnHandler
{
    private static ConfUpdnHandler handle = null;
    private final Hashtable listeners = new Hashtable();

    private ConfUpdnHandler()
    {
    }

    public static synchronized ConfUpdnHandler getInstance()
    {
        if (handle == null)
        {
            handle = new ConfUpdnHandler();
        }
        return handle;
    }

    public synchronized void registerForNotification(String key, ConfUpdnListener listener)
    {
        Vector v = (Vector) listeners.get(key);
        if (v == null)
        {
            v = new Vector();
            listeners.put(key, v);
        }
        if (!v.contains(listener))
        {
            v.addElement(listener);
        }
    }

    /**
     * Hands the update to every listener of the key; returns how many there were.
     */
    public int fireConfUpdate(String key, Properties props, XMLNode node)
    {
        Vector v;
        synchronized (this)
        {
            v = (Vector) listeners.get(key);
            v = (v == null) ? new Vector() : new Vector(v);
        }
        for (int i = 0; i < v.size(); i++)
        {
            try
            {
                ((ConfUpdnListener) v.elementAt(i)).fireConfUpdate(props, node);
            }
            catch (Exception e)
            {
                DistributedLogManager.DISTERR.fail("[ConfUpdnHandler] : update " + key + " failed in " + v.elementAt(i), e);
            }
        }
        return v.size();
    }
}
