package com.adventnet.nms.tftp;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * The remote interface of the TFTP server (implemented by TftpImpl, dispatched by TftpImpl_Skel).
 */
public interface TftpAPI extends Remote
{
    void setTftpRoot(String root) throws RemoteException;
}
