package com.adventnet.nms.eventdb;

import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.util.CommonModuleAPI;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

/**
 * The EventAPI of the server: each call is done by the EventMgr.
 */
public class EventAPIImpl extends UnicastRemoteObject implements EventAPI, CommonModuleAPI
{
    private final EventMgr emgr;

    public EventAPIImpl() throws RemoteException
    {
        this(EventMgr.emgr);
    }

    public EventAPIImpl(EventMgr emgr) throws RemoteException
    {
        super();
        this.emgr = emgr;
    }

    public void addEvent(Event event) throws RemoteException
    {
        emgr.addEvent(event);
    }

    public int getEventQueueSize() throws RemoteException
    {
        return emgr.getEventQueueSize();
    }

    public boolean is_inQ_SizeBeyondLimit() throws RemoteException
    {
        return emgr.is_inQ_SizeBeyondLimit();
    }

    public int[] getTrapPort() throws RemoteException
    {
        return emgr.getTrapPorts();
    }

    public void purgeEventDB() throws RemoteException, NmsStorageException, UserTransactionException
    {
        emgr.purgeEventDB();
    }
}
