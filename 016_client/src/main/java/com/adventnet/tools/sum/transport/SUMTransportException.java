package com.adventnet.tools.sum.transport;

/**
 * Failure of the transport between the update manager client and server.
 */
public class SUMTransportException extends Exception
{
	public SUMTransportException(String message)
	{
		super(message);
	}
}
