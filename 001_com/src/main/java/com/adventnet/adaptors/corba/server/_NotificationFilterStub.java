package com.adventnet.adaptors.corba.server;

/**
 * Client side proxy of a remote NotificationFilter: each call is sent through the ORB and its result or
 * declared exception read back.
 */
public class _NotificationFilterStub extends org.omg.CORBA.portable.ObjectImpl implements NotificationFilter
{
	private static String[] __ids = {"IDL:com/adventnet/adaptors/corba/server/NotificationFilter:1.0"};

	public boolean isNotificationEnabled(byte[] notification)
	{
		org.omg.CORBA.portable.InputStream $in = null;
		try
		{
			org.omg.CORBA.portable.OutputStream $out = _request("isNotificationEnabled", true);
			org.omg.CORBA.OctetSeqHelper.write($out, notification == null ? new byte[0] : notification);
			$in = _invoke($out);
			return $in.read_boolean();
		}
		catch(org.omg.CORBA.portable.ApplicationException $ex)
		{
			$in = $ex.getInputStream();
			String _id = $ex.getId();
			throw new org.omg.CORBA.MARSHAL(_id);
		}
		catch(org.omg.CORBA.portable.RemarshalException $rm)
		{
			return isNotificationEnabled(notification);
		}
		finally
		{
			_releaseReply($in);
		}
	}

	public String[] _ids()
	{
		return __ids.clone();
	}
}
