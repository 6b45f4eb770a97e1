package com.adventnet.nms.eventdb;

import com.adventnet.nms.rmi.RMIUtil;
import com.adventnet.nms.util.PureServerUtilsBE;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

/**
 * The server's EventFilterAPI object, bound as "EventFilterAPI" when RMI binding is on.
 */
public class EventFilterAPIImpl extends UnicastRemoteObject implements EventFilterAPI
{
    public EventFilterAPIImpl() throws RemoteException
    {
        super();
        if (PureServerUtilsBE.rmiBind) {
            RMIUtil.bindObjectInRegistry(this, "EventFilterAPI", true);
        }
    }
}
