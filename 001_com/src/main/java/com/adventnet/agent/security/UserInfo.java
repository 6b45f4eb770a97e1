package com.adventnet.agent.security;

/** A user of the access control file: the context it works in and its group. */
public class UserInfo
{
	private String userName = null;

	private String contextName = null;

	private String groupName = null;

	public UserInfo(String userName, String contextName, String groupName)
	{
		this.userName = userName;
		this.contextName = contextName;
		this.groupName = groupName;
	}

	public String getUserName()
	{
		return userName;
	}

	public String getContextName()
	{
		return contextName;
	}

	public String getGroupName()
	{
		return groupName;
	}
}
