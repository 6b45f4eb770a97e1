package com.adventnet.adaptors.corba.server;

/** 
 * A Corba IDL Exception object that maps to the java.lang.Exception. This 
 * exception is raised when java runtime exception occurs
 */
public final class CorbaJavaException extends org.omg.CORBA.UserException
							implements org.omg.CORBA.portable.IDLEntity 
{
	/**
	 * Text of the Java-side exception sent to the client; it is null with the no-argument
	 * constructor.
	 */
	public String ExceptionString = null;
	public CorbaJavaException ()
	{
	}

	public CorbaJavaException (String str)
	{
		ExceptionString = str;
	}
}
