package com.adventnet.nms.fe.common;

/**
 * Told the address of the back end the front end has reconnected to after a failover, to
 * connect its own links (RMI look ups, databases) there.
 */
public interface BEFailOverObserver
{
    public void reconnectTo(String hostAddress);
}
