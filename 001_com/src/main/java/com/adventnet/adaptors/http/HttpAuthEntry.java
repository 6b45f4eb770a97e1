package com.adventnet.adaptors.http;

import com.adventnet.agent.utilities.common.AgentException;

/**
 * A row of the HTTP adaptor's authentication table: a user and its password.
 */
public class HttpAuthEntry
{
	protected String user = "user not initialized";
	protected String password = "password not initialized";

	public String getPassword() throws AgentException
	{
		return password;
	}

	public String getUser() throws AgentException
	{
		return user;
	}

	public synchronized void setPassword(String encryptedPassword) throws AgentException
	{
		if(encryptedPassword == null)
			throw new AgentException("", (byte) 10);
		if(encryptedPassword.length() > 255)
			throw new AgentException("", (byte) 8);
		this.password = encryptedPassword;
	}

	public synchronized void setUser(String user) throws AgentException
	{
		if(user == null)
			throw new AgentException("", (byte) 10);
		if(user.length() > 255)
			throw new AgentException("", (byte) 8);
		this.user = user;
	}
}
