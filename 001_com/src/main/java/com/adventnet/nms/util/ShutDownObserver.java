package com.adventnet.nms.util;

/**
 * Told when the server shuts down, after the schedulers are stopped.
 */
public interface ShutDownObserver
{
    void shutDown();
}
