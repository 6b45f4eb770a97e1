package com.adventnet.nms.startnms.rmi;

import com.adventnet.nms.startclient.rmi.RMICallbackInterface;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * A front end's session on the back end when the two talk over RMI (BE_FE RMI): the front end
 * sends serialized NmsPDUs through sendData and gets the answers on its callback.
 */
public interface MainSessionRemoteInterface extends Remote {
    boolean sendData(byte[] data) throws RemoteException;

    void addRMICallback(RMICallbackInterface client) throws RemoteException;
}
