package com.adventnet.security.authorization;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Hashtable;

/**
 * Observer of the authorization server. Registered through AuthorizationAdmin, it is told of
 * each change: the update type (for example "adduser", "addoperation", "userexpired") and its
 * details, a table holding "username" and "operationname".
 */
public interface AuthObserver extends Remote
{
	public void update(String updateType, Hashtable details) throws RemoteException;
}
