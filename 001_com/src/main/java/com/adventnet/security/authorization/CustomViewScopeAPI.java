package com.adventnet.security.authorization;

import com.adventnet.nms.util.CommonModuleAPI;

import java.rmi.RemoteException;
import java.util.Properties;
import java.util.Vector;

/**
 * Remote administration of the custom view scopes: authorized views grouped under a custom
 * view scope name, the groups they are given to, and the properties (criteria) that restrict
 * each view.
 */
public interface CustomViewScopeAPI extends CommonModuleAPI
{
	public Vector getAllCustomViewScope() throws RemoteException, AuthorizationException;

	public Vector getAllAuthorizedViews() throws RemoteException, AuthorizationException;

	public Vector getViewsForCVScope(String cvScopeName) throws RemoteException, AuthorizationException;

	public Vector getCVScopeForView(String viewName) throws RemoteException, AuthorizationException;

	public Vector getCVScopeForGroup(String groupName) throws RemoteException, AuthorizationException;

	public void assignViewToCVScope(String cvScopeName, Vector viewNames) throws RemoteException, AuthorizationException;

	public void assignViewToGroup(String groupName, Vector viewNames) throws RemoteException, AuthorizationException;

	public void removeViewFromGroup(String groupName, Vector viewNames) throws RemoteException, AuthorizationException;

	public void removeAuthorizedView(String viewName) throws RemoteException, AuthorizationException;

	public void modifyViewProperty(String viewName, Properties viewProperties) throws RemoteException, AuthorizationException;

	public Properties[] getCriteria(String resourceId, String cvScopeName) throws RemoteException, AuthorizationException;

	public Properties getPropertyNamesForCustomViewScope() throws RemoteException, AuthorizationException;
}
