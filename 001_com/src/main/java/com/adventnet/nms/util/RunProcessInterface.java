package com.adventnet.nms.util;

/**
 * A module the server runs as one of its processes: it is started with its arguments
 * through callMain, tells whether its start up is complete, and is shut down with the server.
 */
public interface RunProcessInterface
{
    void callMain(String[] args);

    boolean isInitialized();

    void shutDown();
}
