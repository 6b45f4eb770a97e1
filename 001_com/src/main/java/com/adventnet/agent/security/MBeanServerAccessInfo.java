package com.adventnet.agent.security;

/** One MBean server operation a view allows: its name, return type and parameter types. */
public class MBeanServerAccessInfo
{
	private String name = null;

	private String type = null;

	private String[] params = null;

	public MBeanServerAccessInfo(String name, String type, String[] params)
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
