package com.adventnet.nms.alertdb;

import com.adventnet.nms.rmi.RMIUtil;
import com.adventnet.nms.util.PureServerUtilsBE;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

/**
 * The server's AlertFilterAPI object, bound as "AlertFilterAPI" when RMI binding is on.
 */
public class AlertFilterAPIImpl extends UnicastRemoteObject implements AlertFilterAPI
{
    public AlertFilterAPIImpl() throws RemoteException
    {
        super();
        if (PureServerUtilsBE.rmiBind) {
            RMIUtil.bindObjectInRegistry(this, "AlertFilterAPI", true);
        }
    }
}
