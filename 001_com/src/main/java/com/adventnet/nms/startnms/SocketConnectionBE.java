package com.adventnet.nms.startnms;

/** The front end end of the connection to the back end server. */
public interface SocketConnectionBE {
    boolean isInitialized();

    void receive(String id, String uniqueId, byte[] data);
}
