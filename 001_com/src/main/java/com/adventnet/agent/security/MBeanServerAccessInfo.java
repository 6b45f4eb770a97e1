package com.adventnet.agent.security;

/** One MBean server operation a view allows: its name, return type and parameter types. */
public class MBeanServerAccessInfo extends OperationAccessInfo
{
	public MBeanServerAccessInfo(String name, String type, String[] params)
	{
		super(name, type, params);
	}
}
