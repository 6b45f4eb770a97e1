package com.adventnet.security.authorization;

import com.adventnet.nms.util.CommonModuleAPI;

import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * Remote administration of the authorization data: users, groups, authorized views (scopes), operations and the observers of their changes.
 */
public interface AuthorizationAdmin extends CommonModuleAPI
{
	public void init(Object api) throws RemoteException, AuthorizationException;

	public boolean registerForAllUpdates(AuthObserver authObserver) throws RemoteException;
	public boolean deRegisterFromAllUpdates(AuthObserver authObserver) throws RemoteException;
	public boolean registerForUserUpdates(AuthObserver authObserver) throws RemoteException;
	public boolean deRegisterFromUserUpdates(AuthObserver authObserver) throws RemoteException;
	public boolean registerForOperationUpdates(AuthObserver authObserver) throws RemoteException;
	public boolean deRegisterFromOperationUpdates(AuthObserver authObserver) throws RemoteException;
	public boolean createUser(String userName, String groupName) throws RemoteException, AuthorizationException;
	public boolean createUserForOwner(String userName, String groupName, String ownerName) throws RemoteException, AuthorizationException;
	public boolean createUser(String userName, String groupName,String password) throws RemoteException, AuthorizationException;
	public boolean createUserForOwner(String userName, String groupName,String password, String ownerName) throws RemoteException, AuthorizationException;
	public boolean isUserNamePresent(String userName) throws RemoteException,AuthorizationException;
	public boolean isUserNamePresent(String userName, String groupName) throws RemoteException,AuthorizationException;
	public boolean removeUser(String userName, boolean removeTraces) throws RemoteException, AuthorizationException;
	public boolean removeUser(String userName)throws RemoteException, AuthorizationException;
	public boolean removeUserFromGroup(String userName, String groupName)throws RemoteException, AuthorizationException;
	public boolean removeUserFromGroup(String userName, Vector groupNames)throws RemoteException, AuthorizationException;
	public void removeUserFromGroup(Vector userNames,String groupName)throws RemoteException, AuthorizationException;
	public boolean changePassword(String userName, String oldPass, String newPass)throws RemoteException, AuthorizationException;
	public boolean changePassword(String userName, String newPass)throws RemoteException, AuthorizationException;
	public boolean assignUserToGroup(String userName,String groupName)throws RemoteException, AuthorizationException;
	public boolean assignUserToGroup(String userName,String groupName,String ownerName)throws RemoteException, AuthorizationException;
	public boolean assignUserToGroup(String userName,Vector groupNames)throws RemoteException, AuthorizationException;
	public void assignUserToGroup(Vector userNames, String groupName)throws RemoteException, AuthorizationException;
	public void createAuthorizedView(AuthorizedViewObject viewObject)throws RemoteException, AuthorizationException;
	public void createAuthorizedView(Vector viewObjects)throws RemoteException, AuthorizationException;
	public void removeAuthorizedView(AuthorizedViewObject viewObject)throws RemoteException, AuthorizationException;
	public void assignViewToGroup(String groupName, String viewName)throws RemoteException, AuthorizationException;
	public void assignViewToGroup(String groupName, String viewName, String ownerName)throws RemoteException, AuthorizationException;
	public void assignViewToGroup(String groupName, AuthorizedViewObject viewObject)throws RemoteException, AuthorizationException;
	public void assignViewToGroup(Vector groupNames, String viewName)throws RemoteException, AuthorizationException;
	public void removeViewFromGroup(String groupName,String viewName)throws RemoteException, AuthorizationException;
	public void removeViewFromGroup(String groupName,AuthorizedViewObject viewObject)throws RemoteException, AuthorizationException;
	public void addOperation(String operationName, String parentName)throws RemoteException, AuthorizationException;
	public void removeOperation(String operationName,String parentName)throws RemoteException, AuthorizationException;
	public void removeOperation(String operationName)throws RemoteException, AuthorizationException;
	public void removeOperation(Vector operationNames)throws RemoteException, AuthorizationException;
	public void assignOperationToView(String operationName,String viewName)throws RemoteException, AuthorizationException;
	public void assignOperationToView(String operationName,String viewName,boolean ifExclude)throws RemoteException, AuthorizationException;
	public void assignOperationToView(Vector operationNames,String viewName)throws RemoteException,AuthorizationException;
	public void removeOperationsFromView(Vector operationNames, String viewName)throws RemoteException, AuthorizationException;
	public void assignOperationToView(Vector operationNames,String viewName,boolean ifExclude)throws RemoteException, AuthorizationException;
	public void assignOperationToView(String operationName,AuthorizedViewObject viewObject)throws RemoteException, AuthorizationException;
	public void assignOperationToView(String operationName,AuthorizedViewObject viewObject,boolean ifExclude)throws RemoteException, AuthorizationException;
	public void assignOperationToView(Vector operationNames,AuthorizedViewObject viewObject)throws RemoteException, AuthorizationException;
	public void assignOperationToView(Vector operationNames,AuthorizedViewObject viewObject,boolean ifExclude)throws RemoteException, AuthorizationException;
	public void assignOperationToViewAndGroup(String groupName, String viewName,String operationName)throws RemoteException, AuthorizationException;
	public void assignOperationToViewAndGroup(String groupName, String viewName,String operationName,boolean ifExclude)throws RemoteException, AuthorizationException;
	public void removeOperationFromView(String operationName, String viewName)throws RemoteException, AuthorizationException;
	public Vector getAllGroups()throws RemoteException, AuthorizationException;
	public Vector getAllGroupNames(String userName)throws RemoteException, AuthorizationException;
	public Vector getUsers(String groupName)throws RemoteException, AuthorizationException;
	public Vector getAllViewNames(String groupName)throws RemoteException, AuthorizationException;
	public void removeOwnerFromGroup(String ownerName, String userName, String groupName)throws RemoteException, AuthorizationException;
	public void removeOwnerFromGroup(String ownerName)throws RemoteException, AuthorizationException;
	public void removeOwnerFromView(String ownerName, String viewName, String groupName)throws RemoteException, AuthorizationException;
	public void removeOwnerFromView(String ownerName)throws RemoteException, AuthorizationException;
	public void removeOwnerFromUser(String ownerName, String userName)throws RemoteException, AuthorizationException;
	public void removeOwnerFromUser(String ownerName)throws RemoteException, AuthorizationException;
	public Vector getAllOperations()throws RemoteException, AuthorizationException;
	public Hashtable getOperationsForViewInHash(String viewName)throws RemoteException, AuthorizationException;
	public Hashtable getOperationsForView(String viewName)throws RemoteException, AuthorizationException;
	public void setUserStatus(String userName, String status)throws RemoteException, AuthorizationException;
	public void setPasswordAge(String userName,int passwordAge)throws RemoteException, AuthorizationException;
	public int getPasswordAge(String userName)throws RemoteException, AuthorizationException;
	public Hashtable getAllAttributes(String userName)throws RemoteException, AuthorizationException;
	public void setUserExpirationTime(String userName,int interval)throws RemoteException, AuthorizationException;
	public int getUserExpirationTime(String userName)throws RemoteException, AuthorizationException;
	public void checkUsersExpired()throws RemoteException , AuthorizationException;
	public void updateXML()throws RemoteException, AuthorizationException;
}
