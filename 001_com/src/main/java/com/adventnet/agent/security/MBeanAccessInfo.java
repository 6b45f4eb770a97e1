package com.adventnet.agent.security;

import java.util.ArrayList;

/** The access a view grants to one MBean: its attributes (AttributeAccessInfo) and operations (OperationAccessInfo). */
public class MBeanAccessInfo
{
	private String mbeanName = null;

	private ArrayList attributes = null;

	private ArrayList operations = null;

	public MBeanAccessInfo(String mbeanName, ArrayList attributes, ArrayList operations)
	{
		this.mbeanName = mbeanName;
		this.attributes = attributes;
		this.operations = operations;
	}

	public String getMbeanName()
	{
		return mbeanName;
	}

	public ArrayList getAttributes()
	{
		return attributes;
	}

	public ArrayList getOperations()
	{
		return operations;
	}
}
