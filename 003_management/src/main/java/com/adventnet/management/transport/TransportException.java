package com.adventnet.management.transport;

/**
 * Thrown when a transport cannot be opened or used.
 */
public class TransportException extends Exception
{
    public TransportException()
    {
        super();
    }

    public TransportException(String message)
    {
        super(message);
    }
}
