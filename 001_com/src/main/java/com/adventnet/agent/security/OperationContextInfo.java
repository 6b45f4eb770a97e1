package com.adventnet.agent.security;

import javax.management.ObjectName;

/**
 * A request to invoke an operation: on an MBean (type 1) or on the MBean server itself (type 2),
 * with the operation's parameter types.
 */
public class OperationContextInfo extends ContextInfo
{
	private String operation = null;

	private String[] paramTypes = null;

	private int type;

	public OperationContextInfo(String userName, String context, ObjectName objectName,
			String operation, String[] paramTypes, int type)
	{
		super(userName, context, objectName);
		this.operation = operation;
		this.paramTypes = paramTypes;
		this.type = type;
	}

	public String getOperation()
	{
		return operation;
	}

	public String[] getParamTypes()
	{
		return paramTypes;
	}

	public int getType()
	{
		return type;
	}
}
