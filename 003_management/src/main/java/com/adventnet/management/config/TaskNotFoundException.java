package com.adventnet.management.config;

/**
 * Thrown when no task of that name is stored for the user.
 */
public class TaskNotFoundException extends Exception
{
    public TaskNotFoundException()
    {
        super();
    }

    public TaskNotFoundException(String message)
    {
        super(message);
    }
}
