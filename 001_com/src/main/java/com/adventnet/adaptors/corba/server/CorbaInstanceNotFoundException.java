package com.adventnet.adaptors.corba.server;

/**
 * A Corba IDL Exception object that maps to the javax.management.InstanceNotFoundException
 */
public final class CorbaInstanceNotFoundException extends org.omg.CORBA.UserException
							implements org.omg.CORBA.portable.IDLEntity 
{
	/**
	 * Detail message that may be null when the no-argument constructor is used.
	 */
	public String ExceptionString = null;

	public CorbaInstanceNotFoundException ()
	{
	}
    public CorbaInstanceNotFoundException (String str)
    {
	ExceptionString = str;
    }
}
