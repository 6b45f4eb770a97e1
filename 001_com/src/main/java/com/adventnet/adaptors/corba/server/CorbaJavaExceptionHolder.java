package com.adventnet.adaptors.corba.server;

/**
 * Streamable holder for CorbaJavaException that uses its helper.
 */
public final class CorbaJavaExceptionHolder implements org.omg.CORBA.portable.Streamable
{
	public CorbaJavaException value = null;

	public CorbaJavaExceptionHolder ()
	{
	}

	public CorbaJavaExceptionHolder (CorbaJavaException initialValue)
	{
		value = initialValue;
	}

   /**
    * method to read the value from the given InputStream
    */
	public void _read (org.omg.CORBA.portable.InputStream i)
	{
		// The exception read from the stream replaces value.
		value = CorbaJavaExceptionHelper.read (i);
	}

   /**
    * method to get the TypeCode for this holder class
    */
	public org.omg.CORBA.TypeCode _type ()
	{
		return CorbaJavaExceptionHelper.type ();
	}

   /**
    * method to write the value to the given OutputStream
    */
	public void _write (org.omg.CORBA.portable.OutputStream o)
	{
		CorbaJavaExceptionHelper.write (o, value);
	}

}
