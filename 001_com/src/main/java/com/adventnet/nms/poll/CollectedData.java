package com.adventnet.nms.poll;

import java.io.Serializable;
import java.util.Vector;

/**
 * Values collected for one PolledData (and instance) over a time range: the times and the
 * values, as the store gives them (a Vector of the times and the values, arrays of long, Long
 * or String). Numeric values make type 1 (values are Long), text values type 0 (values are
 * String).
 */
public class CollectedData implements Serializable
{
	public static final int NUMERIC = 1;
	public static final int STRING = 0;

	private Long[] times = new Long[0];
	private Object[] values = new Long[0];
	private int type = NUMERIC;

	public CollectedData(Vector data)
	{
		if (data == null || data.size() < 2)
		{
			return;
		}
		times = toLongs(data.elementAt(0));
		Object v = data.elementAt(1);
		if (v instanceof String[])
		{
			values = (String[]) v;
			type = STRING;
		}
		else
		{
			values = toLongs(v);
		}
	}

	private static Long[] toLongs(Object o)
	{
		if (o instanceof Long[])
		{
			return (Long[]) o;
		}
		if (o instanceof long[])
		{
			long[] a = (long[]) o;
			Long[] r = new Long[a.length];
			for (int i = 0; i < a.length; i++) r[i] = Long.valueOf(a[i]);
			return r;
		}
		if (o instanceof Vector)
		{
			Vector v = (Vector) o;
			Long[] r = new Long[v.size()];
			for (int i = 0; i < r.length; i++) r[i] = Long.valueOf(String.valueOf(v.elementAt(i)));
			return r;
		}
		return new Long[0];
	}

	public int getType()
	{
		return type;
	}

	public Long[] getTimes()
	{
		return times;
	}

	/** Long[] for numeric data, String[] for text. */
	public Object[] getValues()
	{
		return values;
	}
}
