package com.adventnet.snmp.snmp2.agent;

/**
 * An SNMP value or request the agent cannot handle.
 */
public class AgentSnmpException extends Exception
{
	public AgentSnmpException(String msg)
	{
		super(msg);
	}
}
