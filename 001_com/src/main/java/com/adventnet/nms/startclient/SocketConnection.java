package com.adventnet.nms.startclient;

/**
 * A client module that registered with the main socket under its id: it is handed the data of
 * every message the server sends to that id.
 */
public interface SocketConnection
{
    public void receive(byte[] data);
}
