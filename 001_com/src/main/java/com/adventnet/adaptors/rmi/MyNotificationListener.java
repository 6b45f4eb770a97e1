package com.adventnet.adaptors.rmi;

import javax.management.Notification;
import javax.management.NotificationListener;

/**
 * Registered with the MBean server for an RMI client: passes each notification on to the
 * client's remote listener.
 */
public class MyNotificationListener implements NotificationListener
{
	private RemoteNotificationListener listener = null;

	public MyNotificationListener(RemoteNotificationListener listener)
	{
		this.listener = listener;
	}

	public void handleNotification(Notification notification, Object handback)
	{
		try
		{
			listener.handleNotification(notification, handback);
		}
		catch(Exception e)
		{
			System.err.println("RMI Adaptor :: unable to send the notification to the client : "+e);
		}
	}
}
