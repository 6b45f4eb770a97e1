package com.adventnet.management.config;

/**
 * Thrown when a task cannot be run as asked.
 */
public class InvalidTaskException extends Exception
{
    public InvalidTaskException()
    {
        super();
    }

    public InvalidTaskException(String message)
    {
        super(message);
    }
}
