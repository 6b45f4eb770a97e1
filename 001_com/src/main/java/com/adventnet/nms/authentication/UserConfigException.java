package com.adventnet.nms.authentication;

/**
 * Thrown when a user account cannot be created, changed or removed.
 */
public class UserConfigException extends Exception
{
	public UserConfigException(String message)
	{
		super(message);
	}
}
