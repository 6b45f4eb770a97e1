package com.adventnet.adaptors.corba.server;

/**
 * Marshals CorbaIntrospectionException in the form of the IDL exception: the repository id, then its members
 * in the order they are declared.
 */
public abstract class CorbaIntrospectionExceptionHelper
{
	private static String _id = "IDL:com/adventnet/adaptors/corba/server/CorbaIntrospectionException:1.0";
	private static org.omg.CORBA.TypeCode __typeCode = null;

	public static void insert(org.omg.CORBA.Any a, CorbaIntrospectionException that)
	{
		org.omg.CORBA.portable.OutputStream out = a.create_output_stream();
		a.type(type());
		write(out, that);
		a.read_value(out.create_input_stream(), type());
	}

	public static CorbaIntrospectionException extract(org.omg.CORBA.Any a)
	{
		return read(a.create_input_stream());
	}

	public static synchronized org.omg.CORBA.TypeCode type()
	{
		if(__typeCode == null)
		{
			__typeCode = org.omg.CORBA.ORB.init().create_exception_tc(id(), "CorbaIntrospectionException", new org.omg.CORBA.StructMember[] {
				new org.omg.CORBA.StructMember("ExceptionString", org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_string), null),
			});
		}
		return __typeCode;
	}

	public static String id()
	{
		return _id;
	}

	public static CorbaIntrospectionException read(org.omg.CORBA.portable.InputStream istream)
	{
		CorbaIntrospectionException value = new CorbaIntrospectionException();
		// the repository id comes first
		istream.read_string();
		value.ExceptionString = istream.read_string();
		return value;
	}

	public static void write(org.omg.CORBA.portable.OutputStream ostream, CorbaIntrospectionException value)
	{
		ostream.write_string(id());
		ostream.write_string(value.ExceptionString == null ? "" : value.ExceptionString);
	}
}
