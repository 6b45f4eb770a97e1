package com.adventnet.nms.fe.alert;

import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.alertdb.Alert;
import com.adventnet.nms.alertdb.AlertAPI;
import com.adventnet.nms.alertdb.AlertListener;
import com.adventnet.nms.fault.FaultException;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.util.AccessDeniedException;
import com.adventnet.nms.util.PureServerUtilsFE;
import com.adventnet.nms.util.TimeoutException;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Properties;
import java.util.Vector;

/**
 * The AlertAPI of a front end that runs apart from its back end (bound in the front end's
 * registry as AlertAPI): every call is made on the back end's AlertAPI, looked up in the back
 * end's registry (again after a failover).
 */
public class AlertAPIProxyImpl extends UnicastRemoteObject implements AlertAPI
{
    private AlertAPI beAPI = null;

    public AlertAPIProxyImpl() throws RemoteException
    {
	super();
    }

    private synchronized AlertAPI api() throws RemoteException
    {
	if (beAPI == null)
	{
	    beAPI = (AlertAPI) PureServerUtilsFE.lookupBEAPI("AlertAPI");
	}
	if (beAPI == null)
	{
	    throw new RemoteException("The back end's AlertAPI cannot be reached");
	}
	return beAPI;
    }

    /** Looks the back end's AlertAPI up again on the next call (after a back end failover). */
    public synchronized void reconnect()
    {
	beAPI = null;
    }

    public Vector getCompleteList() throws RemoteException, NmsStorageException, UserTransactionException
    {
	return api().getCompleteList();
    }

    public Properties getPropertiesOfObject(String key) throws RemoteException, NmsStorageException,
	    UserTransactionException
    {
	return api().getPropertiesOfObject(key);
    }

    public Alert checkOut(String key, int timeout) throws RemoteException, FaultException, TimeoutException, AccessDeniedException, UserTransactionException
    {
	return api().checkOut(key, timeout);
    }

    public Alert checkOutIfAvailable(String key) throws RemoteException, FaultException, TimeoutException, AccessDeniedException, UserTransactionException
    {
	return api().checkOutIfAvailable(key);
    }

    public void unlock(Alert alert) throws RemoteException, FaultException
    {
	api().unlock(alert);
    }

    public void updateAlert(Alert alert, boolean doLocking) throws RemoteException, FaultException, UserTransactionException
    {
	api().updateAlert(alert, doLocking);
    }

    public void clearAlert(Alert alert, boolean checkLock) throws RemoteException, FaultException, TimeoutException, AccessDeniedException, UserTransactionException
    {
	api().clearAlert(alert, checkLock);
    }

    public void deleteAlert(Alert alert, boolean checkLock) throws RemoteException, FaultException, TimeoutException, AccessDeniedException, UserTransactionException
    {
	api().deleteAlert(alert, checkLock);
    }

    public void pickUpAlert(Alert alert, String user, boolean checkLock) throws RemoteException, FaultException, TimeoutException, AccessDeniedException, UserTransactionException
    {
	api().pickUpAlert(alert, user, checkLock);
    }

    public void unPickAlert(Alert alert, String user, boolean checkLock) throws RemoteException, FaultException, TimeoutException, AccessDeniedException, UserTransactionException
    {
	api().unPickAlert(alert, user, checkLock);
    }

    public void updateNotes(Alert alert, String who, String notes, boolean checkAccess) throws RemoteException, FaultException, AccessDeniedException, UserTransactionException
    {
	api().updateNotes(alert, who, notes, checkAccess);
    }

    public int getAlertQueueSize() throws RemoteException
    {
	return api().getAlertQueueSize();
    }

    public boolean addAlertListener(AlertListener listener) throws RemoteException
    {
	return api().addAlertListener(listener);
    }
}
