package com.adventnet.nms.fe.common;

/**
 * Thrown when a custom view cannot be created, read, changed or removed.
 */
public class CustomViewException extends Exception
{
    public CustomViewException(String message)
    {
	super(message);
    }
}
