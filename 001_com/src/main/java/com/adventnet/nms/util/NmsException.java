package com.adventnet.nms.util;

/**
 * A failure of a server operation, with a code telling its kind.
 */
public class NmsException extends Exception
{
    private int errorCode;

    public NmsException(String message, int errorCode)
    {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode()
    {
        return errorCode;
    }
}
