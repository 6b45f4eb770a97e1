// Stand-in for the TL1 library's transport failure: a small working replacement.
package com.adventnet.tl1.transport;

/** Thrown when a TL1 transport cannot be opened or has gone down. */
public class ConnectionDownException extends Exception
{
	public ConnectionDownException(String message)
	{
		super(message);
	}

	public ConnectionDownException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
