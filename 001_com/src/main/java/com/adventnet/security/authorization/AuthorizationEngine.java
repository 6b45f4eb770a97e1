package com.adventnet.security.authorization;

import com.adventnet.nms.util.CommonModuleAPI;

import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * Remote authorization checks: whether a user may perform an operation, in general or within the scope given by request properties or a named view.
 */
public interface AuthorizationEngine extends CommonModuleAPI
{
	public void init(Object api) throws RemoteException, AuthorizationException;

	public boolean isAuthorized(String userName, String operation, Properties parameters) throws RemoteException, AuthorizationException ;
	public boolean isAuthorized(String userName, String operation, Properties parameters, String namedViewName) throws RemoteException, AuthorizationException ;
	public boolean isAuthorized(String userName, Vector operations, Properties parameters) throws RemoteException,AuthorizationException ;
	public boolean isAuthorized(String userName, String operation) throws RemoteException,AuthorizationException ;
	public boolean isAuthorized(String userName, String operation, String namedViewName) throws RemoteException, AuthorizationException ;
	public boolean isAuthorized(String userName, Vector operations, String namedViewName) throws RemoteException, AuthorizationException;
	public Vector getAuthorizedOperations(String userName,String namedViewName) throws RemoteException, AuthorizationException ;
	public Vector getAuthorizedOperations(String userName,Vector namedViewNameList) throws RemoteException, AuthorizationException ;
	public Vector getOperationsForUser(String userName) throws RemoteException,AuthorizationException ;
	public Vector getAuthorizedViewNames(String userName, String namedView) throws RemoteException, AuthorizationException ;
	public Vector getAuthorizedViewNames(String userName) throws RemoteException, AuthorizationException ;
	public Hashtable getAuthorizedViewAndNamedView(String userName) throws RemoteException, AuthorizationException ;
	public Vector getAuthorizedViewObjects(String userName) throws RemoteException, AuthorizationException ;
	public Vector getAllGroupNames(String userName) throws RemoteException, AuthorizationException ;
	public boolean isPropertyPresent(String userName, Properties parameters) throws RemoteException, AuthorizationException ;
	public Vector getAuthorizedViewObjectsForView(String viewName) throws RemoteException, AuthorizationException ;
}
