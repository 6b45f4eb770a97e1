package com.adventnet.security.authentication;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Remote challenge-response login: the client asks for a challenge, answers with the digest of
 * its user name, password and the challenge, and the server verifies it.
 */
public interface AuthenticationAPI extends Remote
{
	public void init(Object relationalAPI) throws RemoteException, AuthenticationException;

	public String getChallenge(String userName) throws RemoteException, AuthenticationException;

	public boolean verifyCredentials(String userName, String key) throws RemoteException, AuthenticationException;

	public boolean verifyCredentials(String userName, AuthenticationTicket ticket) throws RemoteException, AuthenticationException;

	public boolean isUserEnabled(String userName) throws RemoteException, AuthenticationException;

	public boolean isPasswordAged(String userName) throws RemoteException, AuthenticationException;
}
