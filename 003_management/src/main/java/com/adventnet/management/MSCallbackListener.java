package com.adventnet.management;

/**
 * Receives the results the protocol providers give for asynchronous requests.
 */
public interface MSCallbackListener
{
    public void callback(ManagementServerResultEvent result);
}
