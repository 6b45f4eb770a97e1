package com.adventnet.management.config;

/**
 * Thrown when a task of that name is already stored for the user.
 */
public class TaskExistsException extends Exception
{
    public TaskExistsException()
    {
        super();
    }

    public TaskExistsException(String message)
    {
        super(message);
    }
}
