package com.adventnet.nms.authentication;

import com.adventnet.nms.util.CommonModuleAPI;

import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Remote administration of the user accounts of the server (registered as "UserConfigAPI"):
 * creating and removing users, their passwords, groups, status and the ages (in days) of their
 * passwords and accounts.
 */
public interface UserConfigAPI extends CommonModuleAPI
{
	public boolean createNewAccount(String userName, String password, String groupName, int passwordAge, int userAge) throws RemoteException, UserConfigException;

	public boolean removeUser(String userName) throws RemoteException, UserConfigException;

	public boolean changePassword(String userName, String oldPassword, String newPassword) throws RemoteException, UserConfigException;

	public boolean isUserNamePresent(String userName, String groupName) throws RemoteException;

	public boolean assignUserToGroup(String userName, Vector groupNames) throws RemoteException;

	public boolean removeUserFromGroup(String userName, Vector groupNames) throws RemoteException;

	public Vector getAllGroups() throws RemoteException;

	public Vector getAllGroupNames(String userName) throws RemoteException;

	public Hashtable getAllAttributes(String userName) throws RemoteException;

	public void setUserStatus(String userName, String status) throws RemoteException, UserConfigException;

	public int getPasswordAge(String userName) throws RemoteException;

	public void setPasswordAge(String userName, int passwordAge) throws RemoteException;

	public int getUserExpirationTime(String userName) throws RemoteException;

	public void setUserExpirationTime(String userName, int days) throws RemoteException;
}
