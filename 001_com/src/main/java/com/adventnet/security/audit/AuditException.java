package com.adventnet.security.audit;

/**
 * Thrown when an audit record cannot be written, read or cleared.
 */
public class AuditException extends Exception
{
	public AuditException(String message)
	{
		super(message);
	}
}
