package com.adventnet.adaptors.corba.server;

/**
 * A Corba IDL Exception object that maps to the javax.management.InvalidAttributeValueException
 */
public final class CorbaInvalidAttributeValueException extends org.omg.CORBA.UserException
							implements org.omg.CORBA.portable.IDLEntity 
{
	/**
	 * Message for the client; it is null when built with no arguments.
	 */
	public String ExceptionString =null;

	public CorbaInvalidAttributeValueException ()
	{
	}

	public CorbaInvalidAttributeValueException (String str)
	{
		ExceptionString=str;
	}
}
