package com.adventnet.management.config;

/**
 * Thrown when the provider of a task's protocol cannot be found or created.
 */
public class ProtocolProviderException extends ConfigStoreException
{
    public ProtocolProviderException()
    {
        super();
    }

    public ProtocolProviderException(String message)
    {
        super(message);
    }
}
