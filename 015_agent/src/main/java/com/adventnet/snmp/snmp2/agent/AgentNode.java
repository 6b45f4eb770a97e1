package com.adventnet.snmp.snmp2.agent;

/**
 * A node of the agent's OID tree: its parent, its label and its sub-identifier (the column of
 * a table or the scalar of a group that a request reaches).
 */
public class AgentNode
{
	AgentNode parent=null;
	String label=null;
	int subId=0;

	public AgentNode(AgentNode parent, String label, int subId)
	{
		this.parent=parent;
		this.label=label;
		this.subId=subId;
	}

	public AgentNode getParent()
	{
		return parent;
	}

	public String getLabel()
	{
		return label;
	}

	public int getSubId()
	{
		return subId;
	}
}
