package com.adventnet.nms.fe.alert;

import com.adventnet.nms.fe.common.CustomViewException;
import com.adventnet.nms.fe.common.CustomViewProperties;
import com.adventnet.nms.fe.common.ModuleNotInitializedException;
import com.adventnet.nms.fe.common.TableColumn;
import com.adventnet.nms.fe.common.ViewCriteria;
import com.adventnet.nms.fe.common.ViewData;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Hashtable;
import java.util.Properties;

/**
 * The AlertCustomViewAPI of the front end: each call goes to the alarm module's session bean.
 */
public class AlertCVAPIImpl extends UnicastRemoteObject implements AlertCustomViewAPI
{
    public AlertCVAPIImpl() throws RemoteException
    {
	super();
    }

    private AlertSessionBean session() throws CustomViewException
    {
	try
	{
	    return AlertFE.getAlertSession();
	}
	catch (ModuleNotInitializedException e)
	{
	    throw new CustomViewException(e.getMessage());
	}
    }

    public String createCustomView(String userName, String viewName, String parentId, TableColumn[] columns,
	    Properties panelProperties, Properties criteriaProperties) throws CustomViewException, RemoteException
    {
	return session().createCustomView(userName, viewName, parentId, columns, panelProperties, criteriaProperties);
    }

    public boolean modifyCustomView(String userName, String viewId, TableColumn[] columns,
	    Properties panelProperties, Properties criteriaProperties) throws CustomViewException, RemoteException
    {
	return session().modifyCustomView(userName, viewId, columns, panelProperties, criteriaProperties);
    }

    public boolean removeCustomView(String userName, String viewId) throws CustomViewException, RemoteException
    {
	return session().removeCustomView(userName, viewId);
    }

    public Hashtable getAllViewIDsAndProps(String userName) throws CustomViewException, RemoteException
    {
	return session().getAllViewIDsAndProps(userName);
    }

    public CustomViewProperties getViewProperties(String userName, String viewId) throws CustomViewException,
	    RemoteException
    {
	return session().getViewProperties(userName, viewId);
    }

    public ViewData getData(ViewCriteria criteria) throws CustomViewException, RemoteException
    {
	return session().getData(criteria);
    }
}
