package com.adventnet.adaptors.corba.server;

/**
 * Holder for CorbaIntrospectionException, marshalled through its helper.
 */
public final class CorbaIntrospectionExceptionHolder implements org.omg.CORBA.portable.Streamable
{
	public CorbaIntrospectionException value = null;

	public CorbaIntrospectionExceptionHolder ()
	{
	}

	public CorbaIntrospectionExceptionHolder (CorbaIntrospectionException initialValue)
	{
		value = initialValue;
	}

   /**
    * method to read the value from the given InputStream
    */
	public void _read (org.omg.CORBA.portable.InputStream i)
	{
		// The value becomes the exception just decoded.
		value = CorbaIntrospectionExceptionHelper.read (i);
	}

   /**
    * method to get the TypeCode for this holder class
    */
	public org.omg.CORBA.TypeCode _type ()
	{
		return CorbaIntrospectionExceptionHelper.type ();
	}

   /**
    * method to write the value to the given OutputStream
    */
	public void _write (org.omg.CORBA.portable.OutputStream o)
	{
		CorbaIntrospectionExceptionHelper.write (o, value);
	}

}
