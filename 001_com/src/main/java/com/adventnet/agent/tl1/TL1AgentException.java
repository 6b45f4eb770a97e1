package com.adventnet.agent.tl1;

/**
 * A refused TL1 request. The agent answers it with DENY, an unquoted line holding the error code
 * and a quoted line holding the description (either may be absent).
 */
public class TL1AgentException extends Exception
{
	private String errorCode = null;

	private String description = null;

	public TL1AgentException(String description, int errorCode)
	{
		super(description);
		this.description = description;
		this.errorCode = String.valueOf(errorCode);
	}

	public TL1AgentException(String errorCode, String description, Throwable cause)
	{
		super(description, cause);
		this.errorCode = errorCode;
		this.description = description;
	}

	public String getErrorCode()
	{
		return errorCode;
	}

	public String getDescription()
	{
		return description;
	}
}
