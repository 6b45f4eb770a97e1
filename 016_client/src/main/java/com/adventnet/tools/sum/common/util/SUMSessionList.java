package com.adventnet.tools.sum.common.util;

import java.util.LinkedHashMap;

/**
 * Entries of a session (pending requests, queued replies) kept by id in the order they came.
 */
public class SUMSessionList
{
	private final LinkedHashMap list = new LinkedHashMap();

	public synchronized void add(String id, Object value)
	{
		list.put(id, value);
	}

	public synchronized Object get(String id)
	{
		return list.get(id);
	}

	public synchronized void remove(String id)
	{
		list.remove(id);
	}

	public synchronized int size()
	{
		return list.size();
	}

	public synchronized String[] getIDList()
	{
		return (String[]) list.keySet().toArray(new String[0]);
	}
}
