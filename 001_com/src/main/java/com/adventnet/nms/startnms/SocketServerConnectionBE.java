package com.adventnet.nms.startnms;

/**
 * A back end module that serves every front end connection: it registers with the back end
 * server socket and is given each new front end session to open its own session on.
 */
public interface SocketServerConnectionBE {
    void init(MainSocketSessionBE mainSession);

    /** Called before the server stops taking requests. */
    void shutDown();
}
