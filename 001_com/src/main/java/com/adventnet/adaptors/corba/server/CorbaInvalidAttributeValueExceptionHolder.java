package com.adventnet.adaptors.corba.server;

/**
 * Holder for CorbaInvalidAttributeValueException that delegates all stream handling to its helper.
 */
public final class CorbaInvalidAttributeValueExceptionHolder implements org.omg.CORBA.portable.Streamable
{
	public CorbaInvalidAttributeValueException value = null;

	public CorbaInvalidAttributeValueExceptionHolder ()
	{
	}

	public CorbaInvalidAttributeValueExceptionHolder (CorbaInvalidAttributeValueException initialValue)
	{
		value = initialValue;
	}

   /**
    * method to read the value from the given InputStream
    */
	public void _read (org.omg.CORBA.portable.InputStream i)
	{
		// Overwrites value with the exception decoded from the stream.
		value = CorbaInvalidAttributeValueExceptionHelper.read (i);
	}

   /**
    * method to get the TypeCode for this holder class
    */
	public org.omg.CORBA.TypeCode _type ()
	{
		return CorbaInvalidAttributeValueExceptionHelper.type ();
	}

   /**
    * method to write the value to the given OutputStream
    */
	public void _write (org.omg.CORBA.portable.OutputStream o)
	{
		CorbaInvalidAttributeValueExceptionHelper.write (o, value);
	}

}
