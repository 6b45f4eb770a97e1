package com.adventnet.snmp.snmp2.agent;

/**
 * A failure of the agent itself while it serves a request.
 */
public class AgentRuntimeException extends Exception
{
	public AgentRuntimeException()
	{
	}

	public AgentRuntimeException(String msg)
	{
		super(msg);
	}
}
