package com.adventnet.nms.fe.common;

/**
 * Told when the front end loses its back end (pre) and when another back end has taken over
 * (post).
 */
public interface BEFailOverListener
{
    public void preBEFailOverNotification(BEFailOverEvent event);

    public void postBEFailOverNotification(BEFailOverEvent event);
}
