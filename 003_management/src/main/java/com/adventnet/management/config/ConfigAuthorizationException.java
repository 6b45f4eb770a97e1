package com.adventnet.management.config;

/**
 * Thrown when the user may not do the operation on the task.
 */
public class ConfigAuthorizationException extends Exception
{
    public ConfigAuthorizationException()
    {
        super();
    }

    public ConfigAuthorizationException(String message)
    {
        super(message);
    }
}
