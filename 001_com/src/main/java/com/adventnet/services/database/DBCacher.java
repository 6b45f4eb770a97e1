package com.adventnet.services.database;

import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;

import javax.jmx.openmbean.CompositeData;

/**
 * Cache of the rows a DatabaseHandler read: for an index, its row and the row after it, kept
 * for the caching time (milliseconds; 0 keeps them until the index is read again or deleted)
 * and for at most the given number of indexes, the oldest dropped first.
 */
class DBCacher
{
	private long cachingTime = 0L;
	private int cacheNumber = 0;
	private DatabaseHandler handler = null;
	private LinkedHashMap entries = new LinkedHashMap();

	private static class Entry
	{
		CompositeData row;
		CompositeData nextRow;
		long time;
	}

	DBCacher(long cachingTime, int cacheNumber)
	{
		this.cachingTime = cachingTime;
		this.cacheNumber = cacheNumber;
	}

	void init(DatabaseHandler handler)
	{
		this.handler = handler;
	}

	private static Object key(Object[] index)
	{
		return Arrays.asList(index == null ? new Object[0] : index).toString();
	}

	private synchronized Entry fresh(Object[] index)
	{
		Entry e = (Entry)entries.get(key(index));
		if(e == null)
			return null;
		if(cachingTime > 0 && System.currentTimeMillis()-e.time > cachingTime)
		{
			entries.remove(key(index));
			return null;
		}
		return e;
	}

	CompositeData getRow(Object[] index)
	{
		Entry e = fresh(index);
		return (e == null) ? null : e.row;
	}

	CompositeData getNextRow(Object[] index)
	{
		Entry e = fresh(index);
		return (e == null) ? null : e.nextRow;
	}

	/** Reads the row of the index and the row after it again from the database. */
	void update(Object[] index)
	{
		Entry e = new Entry();
		e.row = handler.getEntry(index, true);
		e.nextRow = handler.getNextEntry(index, true);
		e.time = System.currentTimeMillis();
		synchronized(this)
		{
			entries.remove(key(index));
			entries.put(key(index), e);
			while(cacheNumber > 0 && entries.size() > cacheNumber)
			{
				Iterator it = entries.keySet().iterator();
				it.next();
				it.remove();
			}
		}
	}

	synchronized void delete(Object[] index)
	{
		entries.remove(key(index));
		for(Iterator it = entries.values().iterator(); it.hasNext();)
			((Entry)it.next()).nextRow = null;
	}
}
