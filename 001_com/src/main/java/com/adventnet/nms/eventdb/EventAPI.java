package com.adventnet.nms.eventdb;

import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.store.NmsStorageException;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * The remote API of the event module, published as "EventAPI".
 */
public interface EventAPI extends Remote
{
    /**
     * Queues an event for parsing, filtering and storing.
     */
    void addEvent(Event event) throws RemoteException;

    int getEventQueueSize() throws RemoteException;

    /**
     * True when more events wait in the queue than MAX_EVENT_PROCESS_QUEUE allows.
     */
    boolean is_inQ_SizeBeyondLimit() throws RemoteException;

    /**
     * The ports traps are received on.
     */
    int[] getTrapPort() throws RemoteException;

    /**
     * Removes all stored events.
     */
    void purgeEventDB() throws RemoteException, NmsStorageException, UserTransactionException;
}
