package com.adventnet.adaptors.corba.server;

/**
 * A Corba IDL Exception object that maps to the javax.management.MBeanRegistrationException
 */
public final class CorbaMBeanRegistrationException extends org.omg.CORBA.UserException
				 implements org.omg.CORBA.portable.IDLEntity 
{
	/**
	 * Serialized form of the wrapped exception, sent with its message text. Either may be null.
	 */
	public byte[] CorbaException= null;
	public String ExceptionString = null;

	public CorbaMBeanRegistrationException ()
	{
	}

	public CorbaMBeanRegistrationException (byte [] arg,String str)
	{
		CorbaException = arg;
		ExceptionString = str;
	}
}
