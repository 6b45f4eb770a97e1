package com.adventnet.adaptors.corba.server;

/**
 * Holder for CorbaInstanceAlreadyExistsException that passes all marshalling and the type code to
 * the helper.
 */
public final class CorbaInstanceAlreadyExistsExceptionHolder implements org.omg.CORBA.portable.Streamable
{
	public CorbaInstanceAlreadyExistsException value = null;

	public CorbaInstanceAlreadyExistsExceptionHolder ()
	{
	}

	public CorbaInstanceAlreadyExistsExceptionHolder (CorbaInstanceAlreadyExistsException initialValue)
	{
		value = initialValue;
	}

   /**
    * method to read the value from the given InputStream
    */
	public void _read (org.omg.CORBA.portable.InputStream i)
	{
		// The helper's decoded instance replaces the held value.
		value = CorbaInstanceAlreadyExistsExceptionHelper.read (i);
	}

   /**
    * method to get the TypeCode for this holder class
    */
	public org.omg.CORBA.TypeCode _type ()
	{
		return CorbaInstanceAlreadyExistsExceptionHelper.type ();
	}

   /**
    * method to write the value to the given OutputStream
    */
	public void _write (org.omg.CORBA.portable.OutputStream o)
	{
		CorbaInstanceAlreadyExistsExceptionHelper.write (o, value);
	}

}
