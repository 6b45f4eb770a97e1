package com.adventnet.agent.security;

/** Thrown when the view-based access control refuses an MBean access. */
public class AccessException extends Exception
{
	public AccessException(String message)
	{
		super(message);
	}
}
