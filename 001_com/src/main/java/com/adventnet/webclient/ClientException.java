package com.adventnet.webclient;

/**
 * Thrown by the web client's components when a page element cannot be built.
 */
public class ClientException extends Exception
{
    public ClientException(String message)
    {
        super(message);
    }

    public ClientException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
