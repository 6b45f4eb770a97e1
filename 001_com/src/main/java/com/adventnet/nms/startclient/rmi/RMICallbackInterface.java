package com.adventnet.nms.startclient.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * The call back a server makes on its RMI client: each message comes as the bytes of a serialized
 * NmsPDU.
 */
public interface RMICallbackInterface extends Remote
{
    public void receiveServerData(byte[] serverData) throws RemoteException;
}
