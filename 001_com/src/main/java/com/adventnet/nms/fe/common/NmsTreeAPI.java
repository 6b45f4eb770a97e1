package com.adventnet.nms.fe.common;

import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.store.NmsStorageException;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * The tree of a user's client views, as the server keeps it (bound as TreeAPI): the parent node of
 * a node, and the nodes of the views and maps the user adds, renames and removes.
 */
public interface NmsTreeAPI extends Remote
{
    /** The id of the parent of the user's tree node, or null when it has none. */
    public String getParent(String userName, String nodeId) throws RemoteException, NmsStorageException,
	    UserTransactionException;

    /**
     * Names the node of the user's tree treeName, or removes it when treeName is null. A node the
     * tree lacks is added under parentId (when that node is there), with the attributes of its last
     * sibling and its siblings' URL (else its parent's) for its own viewId and displayName.
     */
    public void setNode(String userName, String parentId, String nodeId, String treeName) throws RemoteException,
	    NmsStorageException;
}
