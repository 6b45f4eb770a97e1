package com.adventnet.security.authorization;

/**
 * Thrown by the authorization server when a request cannot be carried out: missing arguments,
 * database failures, or an audit failure. The cause, when there is one, is kept.
 */
public class AuthorizationException extends Exception
{
	public AuthorizationException(String message)
	{
		super(message);
	}

	public AuthorizationException(String message, Exception cause)
	{
		super(message, cause);
	}
}
