package com.adventnet.utils.jmx;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Vector;

import javax.jmx.openmbean.CompositeData;
import javax.jmx.openmbean.TabularData;
import javax.jmx.openmbean.TabularParameterInfo;

/**
 * A TabularData holding its rows in order. A row's index is the values of the table's index
 * columns in the row; a table without index columns indexes its rows by number (0, 1, ...).
 */
public class ExtendedTabularData implements TabularData, Serializable
{
	private final TabularParameterInfo info;

	private final Vector indexes = new Vector();

	private final Vector rows = new Vector();

	public ExtendedTabularData(TabularParameterInfo info, CompositeData[] data)
	{
		this.info = info;
		String[] indexNames = info.getIndexNames();
		for (int i = 0; i < data.length; i++)
		{
			Object[] index;
			if (indexNames.length == 0)
				index = new Object[] { new Integer(i) };
			else
			{
				index = new Object[indexNames.length];
				for (int k = 0; k < indexNames.length; k++)
					index[k] = data[i].getDataItem(indexNames[k]);
			}
			indexes.add(index);
			rows.add(data[i]);
		}
	}

	public TabularParameterInfo getTabularParameterInfo()
	{
		return info;
	}

	public Enumeration enumerate()
	{
		return indexes.elements();
	}

	public CompositeData getRow(Object[] index)
	{
		int at = find(index);
		return (at == -1) ? null : (CompositeData) rows.get(at);
	}

	public void deleteRow(Object[] index)
	{
		int at = find(index);
		if (at != -1)
		{
			indexes.remove(at);
			rows.remove(at);
		}
	}

	/** Index values are compared as text, so "1" finds the row whose index is the Integer 1. */
	private int find(Object[] index)
	{
		for (int i = 0; i < indexes.size(); i++)
		{
			Object[] candidate = (Object[]) indexes.get(i);
			if (Arrays.equals(candidate, index) || Arrays.toString(candidate).equals(
					Arrays.toString(index)))
				return i;
		}
		return -1;
	}
}
