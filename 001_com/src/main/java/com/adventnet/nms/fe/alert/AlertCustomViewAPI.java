package com.adventnet.nms.fe.alert;

import com.adventnet.nms.fe.common.CustomViewException;
import com.adventnet.nms.fe.common.CustomViewProperties;
import com.adventnet.nms.fe.common.TableColumn;
import com.adventnet.nms.fe.common.ViewCriteria;
import com.adventnet.nms.fe.common.ViewData;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Properties;

/**
 * The alarm custom views over RMI (bound as AlertCustomViewAPI), for clients that do not hold a
 * session bean of their own.
 */
public interface AlertCustomViewAPI extends Remote
{
    public String createCustomView(String userName, String viewName, String parentId, TableColumn[] columns,
	    Properties panelProperties, Properties criteriaProperties) throws CustomViewException, RemoteException;

    public boolean modifyCustomView(String userName, String viewId, TableColumn[] columns,
	    Properties panelProperties, Properties criteriaProperties) throws CustomViewException, RemoteException;

    public boolean removeCustomView(String userName, String viewId) throws CustomViewException, RemoteException;

    public Hashtable getAllViewIDsAndProps(String userName) throws CustomViewException, RemoteException;

    public CustomViewProperties getViewProperties(String userName, String viewId) throws CustomViewException,
	    RemoteException;

    public ViewData getData(ViewCriteria criteria) throws CustomViewException, RemoteException;
}
