package com.adventnet.nms.fe.common;

import com.adventnet.security.authorization.CustomViewScopeAPI;

import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * The custom view half of a module's session bean (alerts, events, topology, performance ...):
 * the views each user keeps, the pages of a view, and the properties of single objects. The front
 * end's module (AlertFE, TopoFE ...) builds the bean and hands it the APIs it reads through.
 */
public interface CustomSessionBean
{
    /**
     * Creates a view for the user under the given parent node and returns its id.
     */
    public String createCustomView(String userName, String viewName, String parentId, TableColumn[] columns,
	    Properties panelProperties, Properties criteriaProperties) throws CustomViewException, RemoteException;

    public boolean modifyCustomView(String userName, String viewId, TableColumn[] columns,
	    Properties panelProperties, Properties criteriaProperties) throws CustomViewException, RemoteException;

    public boolean removeCustomView(String userName, String viewId) throws CustomViewException, RemoteException;

    /**
     * The user's views: view id to its CustomViewProperties.
     */
    public Hashtable getAllViewIDsAndProps(String userName) throws RemoteException;

    public CustomViewProperties getViewProperties(String userName, String viewId) throws CustomViewException,
	    RemoteException;

    /**
     * A page of a view, as the criteria ask for it.
     */
    public ViewData getData(ViewCriteria criteria) throws CustomViewException, RemoteException;

    /**
     * Names of the objects whose properties match all the given ones.
     */
    public Vector getObjectNamesWithProps(String type, Properties properties) throws RemoteException;

    public Properties getPropertiesOfObject(String userName, String key) throws RemoteException;

    public void setLogAPI(Object logAPI);

    public void setJdbcAPI(Object jdbcAPI);

    public void setSeverityAPI(Object severityAPI);

    public void setCustomViewScopeAPI(CustomViewScopeAPI scopeAPI);
}
