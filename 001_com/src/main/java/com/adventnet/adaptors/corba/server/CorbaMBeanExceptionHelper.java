package com.adventnet.adaptors.corba.server;

/**
 * Marshals CorbaMBeanException in the form of the IDL exception: the repository id, then its members
 * in the order they are declared.
 */
public abstract class CorbaMBeanExceptionHelper
{
	private static String _id = "IDL:com/adventnet/adaptors/corba/server/CorbaMBeanException:1.0";
	private static org.omg.CORBA.TypeCode __typeCode = null;

	public static void insert(org.omg.CORBA.Any a, CorbaMBeanException that)
	{
		org.omg.CORBA.portable.OutputStream out = a.create_output_stream();
		a.type(type());
		write(out, that);
		a.read_value(out.create_input_stream(), type());
	}

	public static CorbaMBeanException extract(org.omg.CORBA.Any a)
	{
		return read(a.create_input_stream());
	}

	public static synchronized org.omg.CORBA.TypeCode type()
	{
		if(__typeCode == null)
		{
			__typeCode = org.omg.CORBA.ORB.init().create_exception_tc(id(), "CorbaMBeanException", new org.omg.CORBA.StructMember[] {
				new org.omg.CORBA.StructMember("CorbaException", org.omg.CORBA.OctetSeqHelper.type(), null),
				new org.omg.CORBA.StructMember("ExceptionString", org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_string), null),
			});
		}
		return __typeCode;
	}

	public static String id()
	{
		return _id;
	}

	public static CorbaMBeanException read(org.omg.CORBA.portable.InputStream istream)
	{
		CorbaMBeanException value = new CorbaMBeanException();
		// the repository id comes first
		istream.read_string();
		value.CorbaException = org.omg.CORBA.OctetSeqHelper.read(istream);
		value.ExceptionString = istream.read_string();
		return value;
	}

	public static void write(org.omg.CORBA.portable.OutputStream ostream, CorbaMBeanException value)
	{
		ostream.write_string(id());
		org.omg.CORBA.OctetSeqHelper.write(ostream, value.CorbaException == null ? new byte[0] : value.CorbaException);
		ostream.write_string(value.ExceptionString == null ? "" : value.ExceptionString);
	}
}
