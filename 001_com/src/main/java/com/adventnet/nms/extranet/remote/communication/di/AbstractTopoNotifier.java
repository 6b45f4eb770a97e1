package com.adventnet.nms.extranet.remote.communication.di;

import java.util.Hashtable;

/**
 * The topology listener of one side of the distributed monitoring. It remembers the managed
 * objects deleted through the peer, so that data arriving afterwards for such an object (events,
 * polled data) is dropped instead of bringing the object back.
 */
public abstract class AbstractTopoNotifier
{
    private final Hashtable deleted = new Hashtable();

    protected void markDeleted(String name)
    {
        if (name != null)
        {
            deleted.put(name, Long.valueOf(System.currentTimeMillis()));
        }
    }

    protected void markPresent(String name)
    {
        if (name != null)
        {
            deleted.remove(name);
        }
    }

    public boolean isManagedObjectDeleted(String name)
    {
        return name != null && deleted.containsKey(name);
    }
}
