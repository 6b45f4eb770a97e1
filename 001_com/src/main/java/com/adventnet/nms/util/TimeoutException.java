package com.adventnet.nms.util;

/**
 * Thrown when an operation waited longer than it was allowed to (a lock, a reply).
 */
public class TimeoutException extends Exception
{
    public TimeoutException(String message)
    {
        super(message);
    }
}
