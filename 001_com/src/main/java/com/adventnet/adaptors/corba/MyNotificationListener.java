package com.adventnet.adaptors.corba;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;

import javax.management.Notification;
import javax.management.NotificationListener;

/**
 * Registered with the MBean server for a CORBA client: each notification is serialized and
 * passed on to the client's remote listener.
 */
public class MyNotificationListener implements NotificationListener
{
	private com.adventnet.adaptors.corba.server.NotificationListener listener = null;

	public MyNotificationListener(com.adventnet.adaptors.corba.server.NotificationListener listener)
	{
		this.listener = listener;
	}

	public void handleNotification(Notification notification, Object handback)
	{
		try
		{
			listener.handleNotification(serialize(notification), serialize(handback));
		}
		catch(Exception e)
		{
			System.err.println("CORBA Adaptor :: unable to send the notification to the client : "+e);
		}
	}

	static byte[] serialize(Object obj) throws java.io.IOException
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(obj);
		out.flush();
		return bytes.toByteArray();
	}
}
