package com.adventnet.management.config;

/**
 * Thrown when a task or its state cannot be stored or read.
 */
public class ConfigStoreException extends Exception
{
    public ConfigStoreException()
    {
        super();
    }

    public ConfigStoreException(String message)
    {
        super(message);
    }
}
