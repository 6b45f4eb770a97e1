package com.adventnet.adaptors.corba.server;

/**
 * Streamable holder for CorbaDeserializeException, marshalled entirely by its helper.
 */
public final class CorbaDeserializeExceptionHolder implements org.omg.CORBA.portable.Streamable
{
	public CorbaDeserializeException value = null;

	public CorbaDeserializeExceptionHolder ()
	{
	}

	public CorbaDeserializeExceptionHolder (CorbaDeserializeException initialValue)
	{
		value = initialValue;
	}

   /**
    * method to read the value from the given InputStream
    */
	public void _read (org.omg.CORBA.portable.InputStream i)
	{
		// Overwrites value with the newly decoded exception.
		value = CorbaDeserializeExceptionHelper.read (i);
	}

   /**
    * method to get the TypeCode for this holder class
    */
	public org.omg.CORBA.TypeCode _type ()
	{
		return CorbaDeserializeExceptionHelper.type ();
	}

   /**
    * method to write the value to the given OutputStream
    */
	public void _write (org.omg.CORBA.portable.OutputStream o)
	{
		CorbaDeserializeExceptionHelper.write (o, value);
	}

}
