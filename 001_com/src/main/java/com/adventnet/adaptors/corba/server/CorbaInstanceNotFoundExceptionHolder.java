package com.adventnet.adaptors.corba.server;

/**
 * Streamable wrapper for CorbaInstanceNotFoundException whose marshalling comes from the helper.
 */
public final class CorbaInstanceNotFoundExceptionHolder implements org.omg.CORBA.portable.Streamable
{
	public CorbaInstanceNotFoundException value = null;

	public CorbaInstanceNotFoundExceptionHolder ()
	{
	}

	public CorbaInstanceNotFoundExceptionHolder (CorbaInstanceNotFoundException initialValue)
	{
		value = initialValue;
	}

   /**
    * method to read the value from the given InputStream
    */
	public void _read (org.omg.CORBA.portable.InputStream i)
	{
		// Replaces value with the exception read from the stream.
		value = CorbaInstanceNotFoundExceptionHelper.read (i);
	}

   /**
    * method to get the TypeCode for this holder class
    */
	public org.omg.CORBA.TypeCode _type ()
	{
		return CorbaInstanceNotFoundExceptionHelper.type ();
	}

   /**
    * method to write the value to the given OutputStream
    */
	public void _write (org.omg.CORBA.portable.OutputStream o)
	{
		CorbaInstanceNotFoundExceptionHelper.write (o, value);
	}

}
