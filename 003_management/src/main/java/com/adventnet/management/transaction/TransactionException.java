package com.adventnet.management.transaction;

/**
 * Thrown when the transaction layer cannot give or use a connection.
 */
public class TransactionException extends RuntimeException
{
    public TransactionException(String message)
    {
        super(message);
    }

    public TransactionException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
