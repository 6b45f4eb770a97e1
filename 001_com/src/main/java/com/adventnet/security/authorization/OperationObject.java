package com.adventnet.security.authorization;

import java.io.Serializable;

/**
 * A node of the operations tree: the operation, its parent, and whether it has children.
 */
public class OperationObject implements Serializable
{
	private String operationName = null;
	private String parentName = null;
	private boolean isLeaf = true;

	public OperationObject()
	{
	}

	public String getOperationName()
	{
		return operationName;
	}

	public void setOperationName(String operationName)
	{
		this.operationName = operationName;
	}

	public String getParentName()
	{
		return parentName;
	}

	public void setParentName(String parentName)
	{
		this.parentName = parentName;
	}

	public boolean isIsLeaf()
	{
		return isLeaf;
	}

	public void setIsLeaf(boolean isLeaf)
	{
		this.isLeaf = isLeaf;
	}

	public String toString()
	{
		return operationName;
	}
}
