package com.adventnet.nms.fe.common;

import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.store.NmsStorageException;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * The tree of a user's client views, as the server keeps it (bound as TreeAPI): the parent node of
 * a node.
 */
public interface NmsTreeAPI extends Remote
{
    /** The id of the parent of the user's tree node, or null when it has none. */
    public String getParent(String userName, String nodeId) throws RemoteException, NmsStorageException,
	    UserTransactionException;
}
