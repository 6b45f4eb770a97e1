package com.adventnet.adaptors.corba.server;

/**
 * A Corba IDL Exception object for authentication failures.
 */
public final class CorbaAuthenticationException extends org.omg.CORBA.UserException
							implements org.omg.CORBA.portable.IDLEntity 
{
	/**
	 * Detail text for the client; it stays null when the no-argument constructor is used.
	 */
	public String ExceptionString = null;

    public CorbaAuthenticationException ()
    {
    }
	public CorbaAuthenticationException (String str)
	{
		ExceptionString=str;
	}
}
