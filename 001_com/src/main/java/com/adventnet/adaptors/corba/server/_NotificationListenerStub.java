package com.adventnet.adaptors.corba.server;

/**
 * Client side proxy of a remote NotificationListener: each call is sent through the ORB and its result or
 * declared exception read back.
 */
public class _NotificationListenerStub extends org.omg.CORBA.portable.ObjectImpl implements NotificationListener
{
	private static String[] __ids = {"IDL:com/adventnet/adaptors/corba/server/NotificationListener:1.0"};

	public void handleNotification(byte[] notification, byte[] handback)
	{
		org.omg.CORBA.portable.InputStream $in = null;
		try
		{
			org.omg.CORBA.portable.OutputStream $out = _request("handleNotification", true);
			org.omg.CORBA.OctetSeqHelper.write($out, notification == null ? new byte[0] : notification);
			org.omg.CORBA.OctetSeqHelper.write($out, handback == null ? new byte[0] : handback);
			$in = _invoke($out);
			return;
		}
		catch(org.omg.CORBA.portable.ApplicationException $ex)
		{
			$in = $ex.getInputStream();
			String _id = $ex.getId();
			throw new org.omg.CORBA.MARSHAL(_id);
		}
		catch(org.omg.CORBA.portable.RemarshalException $rm)
		{
			handleNotification(notification, handback);
			return;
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
