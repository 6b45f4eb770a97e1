package com.adventnet.nms.util;

/**
 * Thrown when the user is not authorized for the operation asked for.
 */
public class AccessDeniedException extends Exception
{
    public AccessDeniedException(String message)
    {
        super(message);
    }
}
