package com.adventnet.adaptors.corba.server;

/**
 * A Corba IDL Exception object that maps to the javax.management.IntrospectionException
 */
public final class CorbaIntrospectionException extends org.omg.CORBA.UserException
							implements org.omg.CORBA.portable.IDLEntity 
{
	/**
	 * Message text carried over CORBA; it stays null with the no-argument constructor.
	 */
	public String ExceptionString = null;

	public CorbaIntrospectionException ()
	{
	}

	public CorbaIntrospectionException (String str)
	{
		ExceptionString=str;
	}

}
