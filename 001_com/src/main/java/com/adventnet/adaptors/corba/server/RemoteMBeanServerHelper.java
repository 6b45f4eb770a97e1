package com.adventnet.adaptors.corba.server;

/**
 * Narrowing and marshalling of RemoteMBeanServer object references.
 */
public abstract class RemoteMBeanServerHelper
{
	private static String _id = "IDL:com/adventnet/adaptors/corba/server/RemoteMBeanServer:1.0";
	private static org.omg.CORBA.TypeCode __typeCode = null;

	public static void insert(org.omg.CORBA.Any a, RemoteMBeanServer that)
	{
		org.omg.CORBA.portable.OutputStream out = a.create_output_stream();
		a.type(type());
		write(out, that);
		a.read_value(out.create_input_stream(), type());
	}

	public static RemoteMBeanServer extract(org.omg.CORBA.Any a)
	{
		return read(a.create_input_stream());
	}

	public static synchronized org.omg.CORBA.TypeCode type()
	{
		if(__typeCode == null)
			__typeCode = org.omg.CORBA.ORB.init().create_interface_tc(id(), "RemoteMBeanServer");
		return __typeCode;
	}

	public static String id()
	{
		return _id;
	}

	public static RemoteMBeanServer read(org.omg.CORBA.portable.InputStream istream)
	{
		return narrow(istream.read_Object(_RemoteMBeanServerStub.class));
	}

	public static void write(org.omg.CORBA.portable.OutputStream ostream, RemoteMBeanServer value)
	{
		ostream.write_Object((org.omg.CORBA.Object)value);
	}

	public static RemoteMBeanServer narrow(org.omg.CORBA.Object obj)
	{
		if(obj == null)
			return null;
		if(obj instanceof RemoteMBeanServer)
			return (RemoteMBeanServer)obj;
		if(!obj._is_a(id()))
			throw new org.omg.CORBA.BAD_PARAM();
		org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate();
		_RemoteMBeanServerStub stub = new _RemoteMBeanServerStub();
		stub._set_delegate(delegate);
		return stub;
	}
}
