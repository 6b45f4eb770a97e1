package com.adventnet.html.staticssi;

/**
 * The exception will be caught and it has to be handled well.
 */

public class ParseException extends Exception
{
	/**
	 * The message is kept as the exception message, which the callers log.
	 */
	public ParseException(String msg)
	{
		super(msg);
	}
}
