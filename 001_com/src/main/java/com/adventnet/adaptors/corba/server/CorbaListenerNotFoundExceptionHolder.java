package com.adventnet.adaptors.corba.server;

/**
 * Holder for CorbaListenerNotFoundException, with marshalling delegated to the helper.
 */
public final class CorbaListenerNotFoundExceptionHolder implements org.omg.CORBA.portable.Streamable
{
	public CorbaListenerNotFoundException value = null;

	public CorbaListenerNotFoundExceptionHolder ()
	{
	}

	public CorbaListenerNotFoundExceptionHolder (CorbaListenerNotFoundException initialValue)
	{
		value = initialValue;
	}

   /**
    * method to read the value from the given InputStream
    */
	public void _read (org.omg.CORBA.portable.InputStream i)
	{
		// Replaces value with the exception read from the input stream.
		value = CorbaListenerNotFoundExceptionHelper.read (i);
	}

   /**
    * method to get the TypeCode for this holder class
    */
	public org.omg.CORBA.TypeCode _type ()
	{
		return CorbaListenerNotFoundExceptionHelper.type ();
	}

   /**
    * method to write the value to the given OutputStream
    */
	public void _write (org.omg.CORBA.portable.OutputStream o)
	{
		CorbaListenerNotFoundExceptionHelper.write (o, value);
	}

}
