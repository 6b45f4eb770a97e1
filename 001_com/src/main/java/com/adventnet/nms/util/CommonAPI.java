package com.adventnet.nms.util;

import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.store.NmsStorageException;

import java.rmi.RemoteException;
import java.util.Properties;
import java.util.Vector;

/**
 * What every store of objects (topology, alerts, ...) answers: the keys of all its objects and
 * the properties of one.
 */
public interface CommonAPI extends CommonModuleAPI
{
    Vector getCompleteList() throws RemoteException, NmsStorageException, UserTransactionException;

    Properties getPropertiesOfObject(String key) throws RemoteException, NmsStorageException, UserTransactionException;
}
