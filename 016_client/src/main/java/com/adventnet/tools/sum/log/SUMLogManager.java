package com.adventnet.tools.sum.log;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The update manager's log: messages go to standard output, failures to standard error, each
 * line stamped with the time.
 */
public class SUMLogManager
{
	public static void log(String message)
	{
		System.out.println(stamp() + message);
	}

	public static void fail(String message)
	{
		System.err.println(stamp() + message);
	}

	public static void fail(String message, Throwable th)
	{
		fail(message);
		if (th != null)
		{
			th.printStackTrace();
		}
	}

	private static String stamp()
	{
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss ").format(new Date());
	}
}
