package com.adventnet.nms.commonbe;

import java.io.IOException;
import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Remote API of a back end server, bound as "GenericBEAPI": front ends and the standby server
 * ask it whether the server is up, for its settings and for copies of its files.
 */
public interface GenericBEAPI extends Remote {
    /** The primary's heart beat count; it grows every failover interval. */
    long checkHeartBeat() throws RemoteException;

    BEServerContext getBEServerContext() throws RemoteException;

    /**
     * The files under the directory (relative to the server root), a directory before its
     * contents. depth limits how many levels are read; 0 or less reads the whole tree.
     */
    FileData[] getFileData(String directory, int depth) throws IOException, RemoteException;

    /** True once every module has started and front ends may connect. */
    boolean isReadyForConnection() throws RemoteException;
}
