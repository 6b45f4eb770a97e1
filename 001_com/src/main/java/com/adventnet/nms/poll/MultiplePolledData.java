package com.adventnet.nms.poll;

/**
 * A PolledData for a column of a table: the OID is polled for every instance (row) of the
 * table, and a value is kept for each instance.
 */
public class MultiplePolledData extends PolledData
{
	public MultiplePolledData()
	{
		super();
		setIsMultiplePolledData(true);
	}
}
