package com.adventnet.management.transaction;

/**
 * Thrown to the user of a transaction when its work could not be done; the cause tells why.
 */
public class UserTransactionException extends Exception
{
    public UserTransactionException(String message)
    {
        super(message);
    }

    public UserTransactionException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
