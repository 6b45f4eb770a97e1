package com.adventnet.agent.security;

/** One MBean operation a view allows: its name, return type and parameter types. */
public class OperationAccessInfo
{
	private String name = null;

	private String type = null;

	private String[] params = null;

	public OperationAccessInfo(String name, String type, String[] params)
	{
		this.name = name;
		this.type = type;
		this.params = params;
	}

	public String getName()
	{
		return name;
	}

	public String getType()
	{
		return type;
	}

	public String[] getParams()
	{
		return params;
	}
}
