package com.adventnet.nms.authentication;

import com.adventnet.security.authorization.AuthorizationAdminImpl;
import com.adventnet.security.authorization.AuthorizationException;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The user accounts of the server's security database, kept by the server's authorization admin
 * (the one bound as "NmsAuthAdminAPI"); its failures come back as UserConfigException or, where
 * the interface declares none, as RemoteException.
 */
public class UserConfigAPIImpl extends UnicastRemoteObject implements UserConfigAPI
{
	private final AuthorizationAdminImpl admin;

	public UserConfigAPIImpl(AuthorizationAdminImpl admin) throws RemoteException
	{
		this.admin = admin;
	}

	/** Creates the user in groupName with the password, then sets the ages (days, 0 = never). */
	public boolean createNewAccount(String userName, String password, String groupName, int passwordAge, int userAge) throws RemoteException, UserConfigException
	{
		try
		{
			boolean created = admin.createUser(userName, groupName, password);
			admin.setPasswordAge(userName, passwordAge);
			admin.setUserExpirationTime(userName, userAge);
			return created;
		}
		catch (AuthorizationException e)
		{
			throw new UserConfigException(e.getMessage());
		}
	}

	public boolean removeUser(String userName) throws RemoteException, UserConfigException
	{
		try
		{
			return admin.removeUser(userName);
		}
		catch (AuthorizationException e)
		{
			throw new UserConfigException(e.getMessage());
		}
	}

	public boolean changePassword(String userName, String oldPassword, String newPassword) throws RemoteException, UserConfigException
	{
		try
		{
			return admin.changePassword(userName, oldPassword, newPassword);
		}
		catch (AuthorizationException e)
		{
			throw new UserConfigException(e.getMessage());
		}
	}

	public void setUserStatus(String userName, String status) throws RemoteException, UserConfigException
	{
		try
		{
			admin.setUserStatus(userName, status);
		}
		catch (AuthorizationException e)
		{
			throw new UserConfigException(e.getMessage());
		}
	}

	public boolean isUserNamePresent(String userName, String groupName) throws RemoteException
	{
		try
		{
			return admin.isUserNamePresent(userName, groupName);
		}
		catch (AuthorizationException e)
		{
			throw new RemoteException(e.getMessage(), e);
		}
	}

	public boolean assignUserToGroup(String userName, Vector groupNames) throws RemoteException
	{
		try
		{
			return admin.assignUserToGroup(userName, groupNames);
		}
		catch (AuthorizationException e)
		{
			throw new RemoteException(e.getMessage(), e);
		}
	}

	public boolean removeUserFromGroup(String userName, Vector groupNames) throws RemoteException
	{
		try
		{
			return admin.removeUserFromGroup(userName, groupNames);
		}
		catch (AuthorizationException e)
		{
			throw new RemoteException(e.getMessage(), e);
		}
	}

	public Vector getAllGroups() throws RemoteException
	{
		try
		{
			return admin.getAllGroups();
		}
		catch (AuthorizationException e)
		{
			throw new RemoteException(e.getMessage(), e);
		}
	}

	public Vector getAllGroupNames(String userName) throws RemoteException
	{
		try
		{
			return admin.getAllGroupNames(userName);
		}
		catch (AuthorizationException e)
		{
			throw new RemoteException(e.getMessage(), e);
		}
	}

	public Hashtable getAllAttributes(String userName) throws RemoteException
	{
		try
		{
			return admin.getAllAttributes(userName);
		}
		catch (AuthorizationException e)
		{
			throw new RemoteException(e.getMessage(), e);
		}
	}

	public int getPasswordAge(String userName) throws RemoteException
	{
		try
		{
			return admin.getPasswordAge(userName);
		}
		catch (AuthorizationException e)
		{
			throw new RemoteException(e.getMessage(), e);
		}
	}

	public void setPasswordAge(String userName, int passwordAge) throws RemoteException
	{
		try
		{
			admin.setPasswordAge(userName, passwordAge);
		}
		catch (AuthorizationException e)
		{
			throw new RemoteException(e.getMessage(), e);
		}
	}

	public int getUserExpirationTime(String userName) throws RemoteException
	{
		try
		{
			return admin.getUserExpirationTime(userName);
		}
		catch (AuthorizationException e)
		{
			throw new RemoteException(e.getMessage(), e);
		}
	}

	public void setUserExpirationTime(String userName, int days) throws RemoteException
	{
		try
		{
			admin.setUserExpirationTime(userName, days);
		}
		catch (AuthorizationException e)
		{
			throw new RemoteException(e.getMessage(), e);
		}
	}
}
