package com.adventnet.adaptors.corba.server;

/**
 * A Corba IDL Exception object that maps to the javax.management.NotCompliantMBeanException
 */
public final class CorbaNotCompliantMBeanException extends org.omg.CORBA.UserException
							implements org.omg.CORBA.portable.IDLEntity 
{
	/**
	 * Detail message carried to the CORBA client; it is null when the no-argument constructor is
	 * used.
	 */
	public String ExceptionString =null;
    public CorbaNotCompliantMBeanException ()
    {
    }
    public CorbaNotCompliantMBeanException (String str)
    {
	ExceptionString=str;
    }
}
