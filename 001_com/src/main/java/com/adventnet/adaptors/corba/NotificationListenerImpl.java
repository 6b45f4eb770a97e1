package com.adventnet.adaptors.corba;

import com.adventnet.adaptors.corba.server._NotificationListenerImplBase;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;

import javax.management.Notification;
import javax.management.NotificationListener;

/**
 * The CORBA servant of a client's notification listener: the server calls it with the
 * serialized notification and handback, which are handed to the listener.
 */
public class NotificationListenerImpl extends _NotificationListenerImplBase
{
	private NotificationListener listener = null;

	public NotificationListenerImpl(NotificationListener listener)
	{
		this.listener = listener;
	}

	public void handleNotification(byte[] notification, byte[] handback)
	{
		try
		{
			listener.handleNotification((Notification)deserialize(notification), deserialize(handback));
		}
		catch(Exception e)
		{
			System.err.println("Corba Client :: unable to read the notification : "+e);
		}
	}

	static Object deserialize(byte[] bytes) throws Exception
	{
		if(bytes == null || bytes.length == 0)
			return null;
		ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes));
		in.setObjectInputFilter(RemoteMBeanServerImpl.CLIENT_CLASSES);
		try
		{
			return in.readObject();
		}
		finally
		{
			in.close();
		}
	}
}
