package com.adventnet.nms.tftp;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

/**
 * The remote object of a running TftpServer: lets a remote caller change its root directory.
 */
public class TftpImpl extends UnicastRemoteObject implements TftpAPI
{
    private TftpServer server;

    public TftpImpl(TftpServer server) throws RemoteException {
        this.server = server;
    }

    public void setTftpRoot(String root) {
        server.changeTftpRoot(root);
    }
}
