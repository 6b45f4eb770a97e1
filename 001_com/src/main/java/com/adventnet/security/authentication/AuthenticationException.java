package com.adventnet.security.authentication;

/**
 * Thrown when a login cannot be verified. The error code tells the client why: 0 password
 * expired, 1 account expired, 4 forced out, 5 first login (the password must be changed),
 * -1 any other status; it is -1 when not given.
 */
public class AuthenticationException extends Exception
{
	private int errorCode = -1;

	public AuthenticationException(String message)
	{
		super(message);
	}

	public AuthenticationException(int errorCode)
	{
		super("Authentication failed with code "+errorCode);
		this.errorCode = errorCode;
	}

	public AuthenticationException(int errorCode, String message)
	{
		super(message);
		this.errorCode = errorCode;
	}

	public AuthenticationException(String message, Exception cause)
	{
		super(message, cause);
	}

	public int getErrorCode()
	{
		return errorCode;
	}
}
