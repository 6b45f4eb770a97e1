package com.adventnet.nms.util;

/**
 * Told of each result event the generic session receives from the server.
 */
public interface ResultEventListener
{
    /**
     * The event's data stream is shared by all listeners: a listener that reads it marks the
     * stream first and resets it when done.
     */
    void callBack(ResultEventObject event);
}
