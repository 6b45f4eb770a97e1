package com.adventnet.adaptors.corba.server;

/**
 * Holder used for out and inout parameters of this exception. It delegates marshalling to the
 * helper class.
 */
public final class CorbaAttributeNotFoundExceptionHolder implements org.omg.CORBA.portable.Streamable
{
	public CorbaAttributeNotFoundException value = null;

	public CorbaAttributeNotFoundExceptionHolder ()
	{
	}

	public CorbaAttributeNotFoundExceptionHolder (CorbaAttributeNotFoundException initialValue)
	{
		value = initialValue;
	}

   /**
    * method to read the value from the given InputStream
    */
	public void _read (org.omg.CORBA.portable.InputStream i)
	{
		// Replaces value with the exception decoded by the helper, dropping any earlier value.
		value = CorbaAttributeNotFoundExceptionHelper.read (i);
	}

   /**
    * method to get the TypeCode for this holder class
    */
	public org.omg.CORBA.TypeCode _type ()
	{
		return CorbaAttributeNotFoundExceptionHelper.type ();
	}

   /**
    * method to write the value to the given OutputStream
    */
	public void _write (org.omg.CORBA.portable.OutputStream o)
	{
		// value should not be null here, since the helper writes its fields.
		CorbaAttributeNotFoundExceptionHelper.write (o, value);
	}

}
