package com.adventnet.nms.poll;

import java.util.Calendar;
import java.util.Date;

/**
 * Times the Collector plans its daily work by: midnights before and after a time.
 */
public class GetNextTime
{
	private static Calendar midnight(long time)
	{
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(time);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal;
	}

	/** The next midnight. */
	public static long getNextDaysTime()
	{
		Calendar cal = midnight(System.currentTimeMillis());
		cal.add(Calendar.DAY_OF_MONTH, 1);
		return cal.getTimeInMillis();
	}

	/** The midnight that starts the day of the time. */
	public static long getPreviousDayTime(long time)
	{
		return midnight(time).getTimeInMillis();
	}

	/** The midnight days days from now. */
	public static long getNextCleanTime(int days)
	{
		Calendar cal = midnight(System.currentTimeMillis());
		cal.add(Calendar.DAY_OF_MONTH, days);
		return cal.getTimeInMillis();
	}

	/** The midnight days days ago: data older than it is deleted. */
	public static Date getDeleteTime(int days)
	{
		Calendar cal = midnight(System.currentTimeMillis());
		cal.add(Calendar.DAY_OF_MONTH, -days);
		return cal.getTime();
	}
}
