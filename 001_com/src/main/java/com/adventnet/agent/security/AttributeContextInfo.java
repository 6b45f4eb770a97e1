package com.adventnet.agent.security;

import javax.management.ObjectName;

/**
 * A request to read or write one attribute of an MBean; accessType tells which (1 write,
 * 2 read).
 */
public class AttributeContextInfo extends ContextInfo
{
	private String attribute = null;

	private int accessType;

	public AttributeContextInfo(String userName, String context, ObjectName objectName,
			String attribute, int accessType)
	{
		super(userName, context, objectName);
		this.attribute = attribute;
		this.accessType = accessType;
	}

	public String getAttribute()
	{
		return attribute;
	}

	public int getAccessType()
	{
		return accessType;
	}
}
