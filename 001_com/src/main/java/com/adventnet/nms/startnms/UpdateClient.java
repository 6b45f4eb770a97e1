package com.adventnet.nms.startnms;

/** Takes the updates that the back end sends to the front end under one update type. */
public interface UpdateClient {
    void send(String id, String uniqueId, byte[] data);
}
