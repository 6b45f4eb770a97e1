package com.adventnet.nms.fe.alert;

import com.adventnet.nms.alertdb.Alert;
import com.adventnet.nms.alertdb.AlertAPI;
import com.adventnet.nms.util.NmsLogMgr;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

/**
 * The ThinAlertAPI of the front end: each operation checks the alarm out of the back end's
 * AlertAPI (locking it for the user) and acts on it; failures are logged and answered false.
 */
public class ThinAlertAPIImpl extends UnicastRemoteObject implements ThinAlertAPI
{
    /** How long to wait for the lock of an alarm, in milliseconds. */
    private static final int LOCK_TIMEOUT = 5000;

    public ThinAlertAPIImpl() throws RemoteException
    {
	super();
    }

    private AlertAPI api() throws RemoteException
    {
	AlertAPI api = AlertFE.getAlertAPI();
	if (api == null)
	{
	    throw new RemoteException("AlertAPI not available");
	}
	return api;
    }

    private Alert checkOut(String key) throws Exception
    {
	return api().checkOut(key, LOCK_TIMEOUT);
    }

    public boolean updateNotes(String userName, String key, String notes) throws RemoteException
    {
	try
	{
	    Alert alert = checkOut(key);
	    if (alert == null)
	    {
		return false;
	    }
	    try
	    {
		api().updateNotes(alert, userName, notes, true);
	    }
	    finally
	    {
		api().unlock(alert);
	    }
	    return true;
	}
	catch (Exception e)
	{
	    NmsLogMgr.ALERTERR.fail("Cannot update the notes of alarm " + key, e);
	    return false;
	}
    }

    public boolean clearAlert(String userName, String key) throws RemoteException
    {
	try
	{
	    Alert alert = checkOut(key);
	    if (alert == null)
	    {
		return false;
	    }
	    alert.setWho(userName);
	    api().clearAlert(alert, true);
	    return true;
	}
	catch (Exception e)
	{
	    NmsLogMgr.ALERTERR.fail("Cannot clear alarm " + key, e);
	    return false;
	}
    }

    public boolean deleteAlert(String userName, String key) throws RemoteException
    {
	try
	{
	    Alert alert = checkOut(key);
	    if (alert == null)
	    {
		return false;
	    }
	    api().deleteAlert(alert, true);
	    return true;
	}
	catch (Exception e)
	{
	    NmsLogMgr.ALERTERR.fail("Cannot delete alarm " + key, e);
	    return false;
	}
    }

    public boolean pickUpAlert(String userName, String key) throws RemoteException
    {
	try
	{
	    Alert alert = checkOut(key);
	    if (alert == null)
	    {
		return false;
	    }
	    api().pickUpAlert(alert, userName, true);
	    return true;
	}
	catch (Exception e)
	{
	    NmsLogMgr.ALERTERR.fail("Cannot pick up alarm " + key, e);
	    return false;
	}
    }

    public boolean unPickAlert(String userName, String key) throws RemoteException
    {
	try
	{
	    Alert alert = checkOut(key);
	    if (alert == null)
	    {
		return false;
	    }
	    api().unPickAlert(alert, userName, true);
	    return true;
	}
	catch (Exception e)
	{
	    NmsLogMgr.ALERTERR.fail("Cannot unpick alarm " + key, e);
	    return false;
	}
    }
}
