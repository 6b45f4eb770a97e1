package com.adventnet.adaptors.corba.server;

/**
 * Narrowing and marshalling of NotificationFilter object references.
 */
public abstract class NotificationFilterHelper
{
	private static String _id = "IDL:com/adventnet/adaptors/corba/server/NotificationFilter:1.0";
	private static org.omg.CORBA.TypeCode __typeCode = null;

	public static void insert(org.omg.CORBA.Any a, NotificationFilter that)
	{
		org.omg.CORBA.portable.OutputStream out = a.create_output_stream();
		a.type(type());
		write(out, that);
		a.read_value(out.create_input_stream(), type());
	}

	public static NotificationFilter extract(org.omg.CORBA.Any a)
	{
		return read(a.create_input_stream());
	}

	public static synchronized org.omg.CORBA.TypeCode type()
	{
		if(__typeCode == null)
			__typeCode = org.omg.CORBA.ORB.init().create_interface_tc(id(), "NotificationFilter");
		return __typeCode;
	}

	public static String id()
	{
		return _id;
	}

	public static NotificationFilter read(org.omg.CORBA.portable.InputStream istream)
	{
		return narrow(istream.read_Object(_NotificationFilterStub.class));
	}

	public static void write(org.omg.CORBA.portable.OutputStream ostream, NotificationFilter value)
	{
		ostream.write_Object((org.omg.CORBA.Object)value);
	}

	public static NotificationFilter narrow(org.omg.CORBA.Object obj)
	{
		if(obj == null)
			return null;
		if(obj instanceof NotificationFilter)
			return (NotificationFilter)obj;
		if(!obj._is_a(id()))
			throw new org.omg.CORBA.BAD_PARAM();
		org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate();
		_NotificationFilterStub stub = new _NotificationFilterStub();
		stub._set_delegate(delegate);
		return stub;
	}
}
