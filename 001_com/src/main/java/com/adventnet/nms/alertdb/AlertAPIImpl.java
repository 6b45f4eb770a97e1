package com.adventnet.nms.alertdb;

import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.eventdb.EventMgr;
import com.adventnet.nms.fault.FaultException;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.util.AccessDeniedException;
import com.adventnet.nms.util.CommonModuleAPI;
import com.adventnet.nms.util.TimeoutException;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Observable;
import java.util.Observer;
import java.util.Properties;
import java.util.Vector;

/**
 * The AlertAPI of the server: each call is done by the FaultMgr. Storage failures reach the
 * caller as FaultException.
 */
public class AlertAPIImpl extends UnicastRemoteObject implements AlertAPI, CommonModuleAPI
{
    private final FaultMgr fmgr;

    public AlertAPIImpl() throws RemoteException
    {
        this(EventMgr.getFaultMgr());
    }

    public AlertAPIImpl(FaultMgr fmgr) throws RemoteException
    {
        super();
        this.fmgr = fmgr;
    }

    private static FaultException fault(Exception e)
    {
        FaultException f = new FaultException(e.getMessage());
        f.initCause(e);
        return f;
    }

    public Alert checkOut(String key, int timeout)
        throws RemoteException, FaultException, TimeoutException, AccessDeniedException, UserTransactionException
    {
        try {
            return fmgr.checkOut(key, timeout);
        } catch (NmsStorageException e) {
            throw fault(e);
        }
    }

    public Alert checkOutIfAvailable(String key)
        throws RemoteException, FaultException, TimeoutException, AccessDeniedException, UserTransactionException
    {
        try {
            return fmgr.checkOutIfAvailable(key);
        } catch (NmsStorageException e) {
            throw fault(e);
        }
    }

    public void unlock(Alert alert) throws RemoteException, FaultException
    {
        fmgr.unlock(alert);
    }

    public void updateAlert(Alert alert, boolean doLocking) throws RemoteException, FaultException, UserTransactionException
    {
        try {
            fmgr.updateAlert(alert, null, doLocking);
        } catch (AccessDeniedException e) {
            throw fault(e);
        } catch (TimeoutException e) {
            throw fault(e);
        } catch (NmsStorageException e) {
            throw fault(e);
        }
    }

    public void clearAlert(Alert alert, boolean checkLock)
        throws RemoteException, FaultException, TimeoutException, AccessDeniedException, UserTransactionException
    {
        try {
            fmgr.clearAlert(alert, checkLock, null);
        } catch (NmsStorageException e) {
            throw fault(e);
        }
    }

    public void deleteAlert(Alert alert, boolean checkLock)
        throws RemoteException, FaultException, TimeoutException, AccessDeniedException, UserTransactionException
    {
        try {
            fmgr.deleteAlert(alert, null, checkLock);
        } catch (NmsStorageException e) {
            throw fault(e);
        }
    }

    public void pickUpAlert(Alert alert, String user, boolean checkLock)
        throws RemoteException, FaultException, TimeoutException, AccessDeniedException, UserTransactionException
    {
        try {
            fmgr.pickupAlert(alert, user, checkLock, true);
        } catch (NmsStorageException e) {
            throw fault(e);
        }
    }

    public void unPickAlert(Alert alert, String user, boolean checkLock)
        throws RemoteException, FaultException, TimeoutException, AccessDeniedException, UserTransactionException
    {
        try {
            fmgr.unPickAlert(alert, user, checkLock, true);
        } catch (NmsStorageException e) {
            throw fault(e);
        }
    }

    public void updateNotes(Alert alert, String who, String notes, boolean checkAccess)
        throws RemoteException, FaultException, AccessDeniedException, UserTransactionException
    {
        try {
            fmgr.updateNotes(alert, who, notes, checkAccess, true);
        } catch (NmsStorageException e) {
            throw fault(e);
        }
    }

    public int getAlertQueueSize() throws RemoteException
    {
        return fmgr.getAlertQueueSize();
    }

    public boolean addAlertListener(final AlertListener listener) throws RemoteException
    {
        if (listener == null) {
            return false;
        }
        fmgr.notifi.addObserver(new Observer() {
            public void update(Observable o, Object arg)
            {
                if (arg instanceof AlertActionInformer) {
                    listener.listenAlert((AlertActionInformer) arg);
                }
            }
        });
        return true;
    }

    /**
     * The keys of all alerts.
     */
    public Vector getCompleteList() throws RemoteException, NmsStorageException, UserTransactionException
    {
        return fmgr.getObjectNamesWithProps(new Properties());
    }

    public Properties getPropertiesOfObject(String key) throws RemoteException, NmsStorageException, UserTransactionException
    {
        return fmgr.getPropertiesOfAlert(key);
    }
}
