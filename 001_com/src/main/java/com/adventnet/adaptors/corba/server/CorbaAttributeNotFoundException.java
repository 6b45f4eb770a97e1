package com.adventnet.adaptors.corba.server;

/**
 * A Corba IDL Exception object that maps to the javax.management.AttributeNotFoundException
 */
public final class CorbaAttributeNotFoundException extends org.omg.CORBA.UserException
							implements org.omg.CORBA.portable.IDLEntity 
{
	/**
	 * Detail message carried to the CORBA client; it is null when the no-argument constructor is
	 * used.
	 */
	public String ExceptionString =null;
    public CorbaAttributeNotFoundException ()
    {
    }
    public CorbaAttributeNotFoundException (String str)
    {
	ExceptionString=str;
    }
}
