package com.adventnet.management;

import java.util.Properties;

/**
 * Told when the connection to a device comes up or goes down; the properties hold its
 * "sessionId".
 */
public interface MSConnectionListener
{
    public void processConnectionUp(Properties prop);

    public void processConnectionDown(Properties prop);
}
