// Stand-in for the TL1 library's time parameter: a small working replacement.
package com.adventnet.tl1.message;

/**
 * A TL1 time, written HH-MM (fieldCount 2) or HH-MM-SS (fieldCount 3), each field padded to
 * digits places.
 */
public class TL1Time implements TL1Param
{
	private final byte fieldCount;

	private final byte digits;

	private final int hour;

	private final int minute;

	private final int second;

	public TL1Time(byte fieldCount, byte digits, int hour, int minute, int second)
	{
		this.fieldCount = fieldCount;
		this.digits = digits;
		this.hour = hour;
		this.minute = minute;
		this.second = (fieldCount < 3) ? 0 : second;
	}

	public int getHour()
	{
		return hour;
	}

	public int getMinute()
	{
		return minute;
	}

	public int getSecond()
	{
		return second;
	}

	/** Parses HH-MM or HH-MM-SS; null if the text is neither. */
	public static TL1Time parse(String text)
	{
		String[] parts = text.trim().split("-", -1);
		if (parts.length < 2 || parts.length > 3)
			return null;
		try
		{
			int[] v = new int[3];
			for (int i = 0; i < parts.length; i++)
				v[i] = Integer.parseInt(parts[i]);
			return new TL1Time((byte) parts.length, (byte) 2, v[0], v[1], v[2]);
		} catch (NumberFormatException e)
		{
			return null;
		}
	}

	public String toString()
	{
		StringBuffer buf = new StringBuffer().append(pad(hour)).append('-').append(pad(minute));
		if (fieldCount >= 3)
			buf.append('-').append(pad(second));
		return buf.toString();
	}

	private String pad(int value)
	{
		StringBuffer buf = new StringBuffer(String.valueOf(value));
		while (buf.length() < digits)
			buf.insert(0, '0');
		return buf.toString();
	}
}
