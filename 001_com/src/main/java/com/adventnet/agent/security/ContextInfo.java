package com.adventnet.agent.security;

import java.io.Serializable;

import javax.management.ObjectName;

/** Who (user, in which context) wants to reach which MBean: what the view authoriser checks. */
public class ContextInfo implements Serializable
{
	private String userName = null;

	private String context = null;

	private ObjectName objectName = null;

	public ContextInfo(String userName, String context, ObjectName objectName)
	{
		this.userName = userName;
		this.context = context;
		this.objectName = objectName;
	}

	public String getUserName()
	{
		return userName;
	}

	public String getContext()
	{
		return context;
	}

	public ObjectName getObjectName()
	{
		return objectName;
	}
}
