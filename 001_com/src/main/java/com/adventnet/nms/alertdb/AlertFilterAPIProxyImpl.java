package com.adventnet.nms.alertdb;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

/**
 * The front end's AlertFilterAPI object, which the front end binds as "AlertFilterAPI" for
 * its clients in place of the server's.
 */
public class AlertFilterAPIProxyImpl extends UnicastRemoteObject implements AlertFilterAPI
{
    public AlertFilterAPIProxyImpl() throws RemoteException
    {
        super();
    }
}
