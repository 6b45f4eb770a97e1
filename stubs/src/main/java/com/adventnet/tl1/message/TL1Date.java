// Stand-in for the TL1 library's date parameter: a small working replacement.
package com.adventnet.tl1.message;

/**
 * A TL1 date, written MM-DD, YY-MM-DD or YYYY-MM-DD. yearDigits (0, 2 or 4) tells which; with 0
 * the year is not given and reads -1.
 */
public class TL1Date implements TL1Param
{
	private final byte yearDigits;

	private final int year;

	private final int month;

	private final int day;

	public TL1Date(byte yearDigits, int year, int month, int day)
	{
		this.yearDigits = yearDigits;
		this.year = (yearDigits == 0) ? -1 : year;
		this.month = month;
		this.day = day;
	}

	public byte getYearDigits()
	{
		return yearDigits;
	}

	/** The year as written (two digits stay two digits); -1 if not given. */
	public int getYear()
	{
		return year;
	}

	public int getMonth()
	{
		return month;
	}

	public int getDay()
	{
		return day;
	}

	/** Parses MM-DD, YY-MM-DD or YYYY-MM-DD; null if the text is none of these. */
	public static TL1Date parse(String text)
	{
		String[] parts = text.trim().split("-", -1);
		try
		{
			if (parts.length == 2)
				return new TL1Date((byte) 0, -1, Integer.parseInt(parts[0]), Integer.parseInt(parts[1]));
			if (parts.length == 3 && (parts[0].length() == 2 || parts[0].length() == 4))
				return new TL1Date((byte) parts[0].length(), Integer.parseInt(parts[0]),
						Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
		} catch (NumberFormatException e)
		{
			return null;
		}
		return null;
	}

	public String toString()
	{
		StringBuffer buf = new StringBuffer();
		if (yearDigits == 4)
			buf.append(year).append('-');
		else if (yearDigits != 0)
			buf.append(two(year % 100)).append('-');
		return buf.append(two(month)).append('-').append(two(day)).toString();
	}

	static String two(int value)
	{
		return (value < 10 && value >= 0) ? "0" + value : String.valueOf(value);
	}
}
