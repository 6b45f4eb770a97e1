package com.adventnet.nms.alertdb;

import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.fault.FaultException;
import com.adventnet.nms.util.AccessDeniedException;
import com.adventnet.nms.util.CommonAPI;
import com.adventnet.nms.util.TimeoutException;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * The remote API of the alert module, published as "AlertAPI": alerts are checked out,
 * picked up, annotated, cleared and deleted through it, and listeners register for the
 * operations done on alerts.
 */
public interface AlertAPI extends CommonAPI, Remote
{
    /**
     * The alert with the given key, locked for the caller; waits at most timeout seconds.
     */
    Alert checkOut(String key, int timeout)
        throws RemoteException, FaultException, TimeoutException, AccessDeniedException, UserTransactionException;

    /**
     * The alert with the given key, locked for the caller when it is free now, else null.
     */
    Alert checkOutIfAvailable(String key)
        throws RemoteException, FaultException, TimeoutException, AccessDeniedException, UserTransactionException;

    void unlock(Alert alert)
        throws RemoteException, FaultException;

    void updateAlert(Alert alert, boolean doLocking)
        throws RemoteException, FaultException, UserTransactionException;

    void clearAlert(Alert alert, boolean checkLock)
        throws RemoteException, FaultException, TimeoutException, AccessDeniedException, UserTransactionException;

    void deleteAlert(Alert alert, boolean checkLock)
        throws RemoteException, FaultException, TimeoutException, AccessDeniedException, UserTransactionException;

    void pickUpAlert(Alert alert, String user, boolean checkLock)
        throws RemoteException, FaultException, TimeoutException, AccessDeniedException, UserTransactionException;

    void unPickAlert(Alert alert, String user, boolean checkLock)
        throws RemoteException, FaultException, TimeoutException, AccessDeniedException, UserTransactionException;

    void updateNotes(Alert alert, String who, String notes, boolean checkAccess)
        throws RemoteException, FaultException, AccessDeniedException, UserTransactionException;

    int getAlertQueueSize() throws RemoteException;

    /**
     * Registers a listener for the operations done on alerts; true when it was added.
     */
    boolean addAlertListener(AlertListener listener) throws RemoteException;
}
