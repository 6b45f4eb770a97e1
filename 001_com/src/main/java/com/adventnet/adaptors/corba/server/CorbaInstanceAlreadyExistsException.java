package com.adventnet.adaptors.corba.server;

/**
 * A Corba IDL Exception object that maps to the javax.management.InstanceAlreadyExistsException
 */
public final class CorbaInstanceAlreadyExistsException extends org.omg.CORBA.UserException
							implements org.omg.CORBA.portable.IDLEntity 
{
	/**
	 * Message text sent to the client; it is null if the no-argument constructor was used.
	 */
	public String ExceptionString = null;

	public CorbaInstanceAlreadyExistsException ()
	{
	}
	public CorbaInstanceAlreadyExistsException (String str)
	{
	      ExceptionString = str;
	}
}
