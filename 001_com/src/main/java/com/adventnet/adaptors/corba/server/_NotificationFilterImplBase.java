package com.adventnet.adaptors.corba.server;

/**
 * Server side base of a NotificationFilter servant: the ORB hands each request to _invoke, which reads
 * the arguments, calls the servant's method and writes its result or declared exception.
 */
public abstract class _NotificationFilterImplBase extends org.omg.CORBA.portable.ObjectImpl implements NotificationFilter, org.omg.CORBA.portable.InvokeHandler
{
	private static java.util.Hashtable _methods = new java.util.Hashtable();
	static
	{
		_methods.put("isNotificationEnabled", Integer.valueOf(0));
	}

	private static String[] __ids = {"IDL:com/adventnet/adaptors/corba/server/NotificationFilter:1.0"};

	public _NotificationFilterImplBase()
	{
	}

	public org.omg.CORBA.portable.OutputStream _invoke(String $method, org.omg.CORBA.portable.InputStream in, org.omg.CORBA.portable.ResponseHandler $rh)
	{
		org.omg.CORBA.portable.OutputStream out = null;
		Integer __method = (Integer)_methods.get($method);
		if(__method == null)
			throw new org.omg.CORBA.BAD_OPERATION(0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
		switch(__method.intValue())
		{
			case 0: // isNotificationEnabled
			{
				{
					byte[] notification = org.omg.CORBA.OctetSeqHelper.read(in);
					boolean $result = isNotificationEnabled(notification);
					out = $rh.createReply();
					out.write_boolean($result);
				}
				break;
			}
			default:
				throw new org.omg.CORBA.BAD_OPERATION(0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
		}
		return out;
	}

	public String[] _ids()
	{
		return __ids.clone();
	}
}
