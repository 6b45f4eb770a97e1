package com.adventnet.nms.startnms;

/** A module's session on one front end connection; requests come keyed by their unique id. */
public interface SocketSessionConnectionBE {
    void receive(String uniqueId, byte[] data);

    /** Called when the front end connection closes. */
    void close();
}
