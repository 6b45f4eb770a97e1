package com.adventnet.nms.broadcast;

/**
 * Shown the broadcast messages the BroadcastClient receives.
 */
public interface BroadcastListener
{
    void receiveAndShow(String message);
}
