package com.adventnet.nms.failover;

/**
 * Told before a client switches over to another front end server and after the switch, with its
 * result.
 */
public interface FailOverListener {
    void preFailOverNotification(FailOverEvent event);

    void postFailOverNotification(FailOverEvent event);
}
