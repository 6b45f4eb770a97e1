package com.adventnet.adaptors.corba.server;

/**
 * A Corba IDL Exception object that maps to the javax.management.ListenerNotFoundException
 */
public final class CorbaListenerNotFoundException extends org.omg.CORBA.UserException
							implements org.omg.CORBA.portable.IDLEntity 
{
	/**
	 * Message passed to the client; it is null with the default constructor.
	 */
	public String ExceptionString =null;

	public CorbaListenerNotFoundException ()
	{
	}
	public CorbaListenerNotFoundException (String str)
	{

	      ExceptionString=str;
	}
}
