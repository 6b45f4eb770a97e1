package com.adventnet.agent.security;

import java.io.Serializable;

/** The credentials a remote client sends with its requests. */
public class UserContext implements Serializable
{
	private String userName = null;

	private String password = null;

	public UserContext(String userName, String password)
	{
		this.userName = userName;
		this.password = password;
	}

	public String getUserName()
	{
		return userName;
	}

	public String getPassword()
	{
		return password;
	}
}
