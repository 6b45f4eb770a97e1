package com.adventnet.agent.security;

/** One attribute a view lets through, with its access (read, write or read-write) and type. */
public class AttributeAccessInfo
{
	private String name = null;

	private String access = null;

	private String type = null;

	public AttributeAccessInfo(String name, String access, String type)
	{
		this.name = name;
		this.access = access;
		this.type = type;
	}

	public String getName()
	{
		return name;
	}

	public String getAccess()
	{
		return access;
	}

	public String getType()
	{
		return type;
	}
}
