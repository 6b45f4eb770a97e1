package com.adventnet.management.util;

import com.adventnet.management.Property;

import java.util.Hashtable;

/**
 * The Properties of the requests in progress, keyed by request ID.
 */
public class MiniHashtable
{
    private Hashtable table = new Hashtable();

    public boolean containsKey(MiniInteger key)
    {
        return table.containsKey(key);
    }

    public Property get(MiniInteger key)
    {
        return (Property)table.get(key);
    }

    public void put(MiniInteger key, Property value)
    {
        table.put(key, value);
    }

    public void remove(MiniInteger key)
    {
        table.remove(key);
    }
}
