package com.adventnet.nms.poll;

/**
 * A failure of the poll module, with the exception (or other detail) that caused it.
 */
public class NmsPollException extends Exception
{
	public NmsPollException(String message, Exception cause)
	{
		super(message, cause);
	}

	public NmsPollException(String message, Object detail)
	{
		super((detail == null) ? message : message + " " + detail, (detail instanceof Throwable) ? (Throwable) detail : null);
	}
}
