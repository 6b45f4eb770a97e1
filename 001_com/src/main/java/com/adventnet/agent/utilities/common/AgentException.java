package com.adventnet.agent.utilities.common;

/**
 * A failure in the agent's tables or MBean attributes, with a status code telling its kind (e.g.
 * 8 value too long, 10 null value, 20 row already exists, 22 invalid index).
 */
public class AgentException extends Exception
{
	private byte errorCode;

	public AgentException(String message, byte errorCode)
	{
		super(message);
		this.errorCode = errorCode;
	}

	public byte getErrorCode()
	{
		return errorCode;
	}
}
