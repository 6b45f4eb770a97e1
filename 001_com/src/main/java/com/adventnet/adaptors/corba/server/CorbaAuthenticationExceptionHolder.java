package com.adventnet.adaptors.corba.server;

/**
 * Streamable holder for CorbaAuthenticationException; reading, writing and the type code all come
 * from the helper class.
 */
public final class CorbaAuthenticationExceptionHolder implements org.omg.CORBA.portable.Streamable
{
	public CorbaAuthenticationException value = null;

	public CorbaAuthenticationExceptionHolder ()
	{
	}

	public CorbaAuthenticationExceptionHolder (CorbaAuthenticationException initialValue)
	{
		value = initialValue;
	}

   /**
    * method to read the value from the given InputStream
    */
	public void _read (org.omg.CORBA.portable.InputStream i)
	{
		// The decoded exception replaces the current value.
		value = CorbaAuthenticationExceptionHelper.read (i);
	}

   /**
    * method to get the TypeCode for this holder class
    */
	public org.omg.CORBA.TypeCode _type ()
	{
		return CorbaAuthenticationExceptionHelper.type ();
	}

   /**
    * method to write the value to the given OutputStream
    */
	public void _write (org.omg.CORBA.portable.OutputStream o)
	{
		CorbaAuthenticationExceptionHelper.write (o, value);
	}

}
