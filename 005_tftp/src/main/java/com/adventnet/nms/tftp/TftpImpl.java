package com.adventnet.nms.tftp;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

/**
 * The remote object of a running TftpServer: lets a remote caller change its root directory.
 */
public class TftpImpl extends UnicastRemoteObject implements TftpAPI
{
    private TftpServer server;

    public TftpImpl(TftpServer tftpserver) throws RemoteException {
        server = tftpserver;
    }

    public void setTftpRoot(String s) {
        server.changeTftpRoot(s);
    }
}
