package com.adventnet.agent.security;

/** Thrown when a user cannot be authenticated. */
public class AuthenticationException extends Exception
{
	public AuthenticationException(String message)
	{
		super(message);
	}
}
