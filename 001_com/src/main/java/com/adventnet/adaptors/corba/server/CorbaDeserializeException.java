package com.adventnet.adaptors.corba.server;

/**
 * A Corba IDL Exception object that carries a serialized exception and its message,
 * so that the original exception can be reconstructed and rethrown to the caller.
 */
public final class CorbaDeserializeException extends org.omg.CORBA.UserException
							implements org.omg.CORBA.portable.IDLEntity 
{
	/**
	 * Serialized bytes of the exception to rebuild on the client side, with its message alongside.
	 * Both may be null.
	 */
	public byte[] CorbaException = null;
	public String ExceptionString = null;

	public CorbaDeserializeException ()
	{
	}
	public CorbaDeserializeException (byte [] arg,String str)
	{
		CorbaException = arg;
		ExceptionString=str;
	}
}
