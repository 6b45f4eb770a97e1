package com.adventnet.management.client;

/**
 * Told when the connection to the management server is lost.
 */
public interface MCServerConnectionListener
{
    public void mcServerConnectionClosed();
}
