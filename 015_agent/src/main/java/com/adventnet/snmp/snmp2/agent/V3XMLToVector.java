package com.adventnet.snmp.snmp2.agent;

/**
 * Keeps the v3 trap forwarding table and its file in step; its rows are V3ForwardingEntry
 * objects with the V3... columns.
 */
public class V3XMLToVector extends XMLToVector
{
	public V3XMLToVector(String path, String fileName)
	{
		super(path,fileName);
	}

	String[] columns()
	{
		return V3ForwardingEntry.COLUMNS;
	}

	Object newEntry()
	{
		return new V3ForwardingEntry();
	}

	String[] values(Object entry)
	{
		return ((V3ForwardingEntry)entry).values;
	}

	String rootName()
	{
		return "V3TrapForwardingTable";
	}
}
