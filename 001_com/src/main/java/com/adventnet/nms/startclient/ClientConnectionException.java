package com.adventnet.nms.startclient;

/**
 * Thrown when the client cannot connect to or authenticate with the front end server.
 */
public class ClientConnectionException extends Exception
{
    public ClientConnectionException()
    {
	super();
    }

    public ClientConnectionException(String message)
    {
	super(message);
    }
}
