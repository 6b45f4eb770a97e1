package com.adventnet.utils.tl1;

import com.adventnet.tl1.message.TL1Date;
import com.adventnet.tl1.message.TL1Time;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Helpers shared by the TL1 agent and its security handlers.
 */
public class TL1Utils
{
	/** Replaces every occurrence of find in source by replace. */
	public static String findReplace(String source, String find, String replace)
	{
		if (source == null || find == null || find.length() == 0)
			return source;
		StringBuffer buf = new StringBuffer();
		int from = 0;
		int at;
		while ((at = source.indexOf(find, from)) != -1)
		{
			buf.append(source, from, at).append(replace);
			from = at + find.length();
		}
		return buf.append(source.substring(from)).toString();
	}

	/**
	 * Splits every AID item at the given separators, used in order: "1-2-3" with separators
	 * {"-", "-"} gives "1", "2", "3". With no separators the items are returned as they are.
	 */
	public static Vector getAidElements(Vector aid, String[] separators)
	{
		Vector elements = new Vector();
		for (int i = 0; i < aid.size(); i++)
		{
			String item = aid.get(i).toString();
			for (int s = 0; s < separators.length; s++)
			{
				int at = item.indexOf(separators[s]);
				if (at == -1)
					break;
				elements.add(item.substring(0, at));
				item = item.substring(at + separators[s].length());
			}
			elements.add(item);
		}
		return elements;
	}

	/** Now, as yy-MM-dd HH-mm-ss. */
	public static String getCurrentDateAndTime()
	{
		return new SimpleDateFormat("yy-MM-dd HH-mm-ss").format(new Date());
	}

	/** The second (since the epoch) that lies the given number of days from now. */
	public static long getTotalSeconds(int days)
	{
		return System.currentTimeMillis() / 1000 + days * 24L * 60 * 60;
	}

	/**
	 * Splits NAME=VALUE items into a table of name to value. Empty items are skipped; null is
	 * returned when an item has no '=' or no name.
	 */
	public static Hashtable splitNameDefinedObjects(Vector items)
	{
		Hashtable table = new Hashtable();
		for (int i = 0; i < items.size(); i++)
		{
			String item = items.get(i).toString().trim();
			if (item.length() == 0)
				continue;
			int eq = item.indexOf('=');
			if (eq <= 0)
				return null;
			table.put(item.substring(0, eq).trim(), item.substring(eq + 1).trim());
		}
		return table;
	}

	/**
	 * True when the given time and date (each may be null) name a real moment: month 1-12, a day
	 * that exists in that month (and year, when given), hour 0-23, minute and second 0-59.
	 */
	public static boolean validDateTimeCheck(TL1Time time, TL1Date date)
	{
		if (time != null)
		{
			if (time.getHour() < 0 || time.getHour() > 23 || time.getMinute() < 0
					|| time.getMinute() > 59 || time.getSecond() < 0 || time.getSecond() > 59)
				return false;
		}
		if (date != null)
		{
			if (date.getMonth() < 1 || date.getMonth() > 12 || date.getDay() < 1)
				return false;
			Calendar cal = Calendar.getInstance();
			int year = date.getYear();
			if (year == -1)
				year = 2000; // a leap year, so 02-29 is allowed when the year is not given
			else if (year < 100)
				year += 2000;
			cal.clear();
			cal.set(year, date.getMonth() - 1, 1);
			if (date.getDay() > cal.getActualMaximum(Calendar.DAY_OF_MONTH))
				return false;
		}
		return true;
	}

	/**
	 * True when each payload block has no more values than types[block] names and each non-empty
	 * value converts to its type (java.lang.String, or a class with a String constructor such as
	 * java.lang.Integer).
	 */
	public static boolean validateRequest(Vector[] values, String[][] types)
	{
		if (values.length > types.length)
			return false;
		for (int i = 0; i < values.length; i++)
		{
			if (values[i].size() > types[i].length)
				return false;
			for (int j = 0; j < values[i].size(); j++)
			{
				String value = values[i].get(j).toString();
				if (value.length() == 0 || types[i][j].equals("java.lang.String"))
					continue;
				try
				{
					Class.forName(types[i][j]).getConstructor(String.class).newInstance(value);
				} catch (Exception e)
				{
					return false;
				}
			}
		}
		return true;
	}
}
