package com.adventnet.adaptors.rmi;

import javax.management.Notification;
import javax.management.NotificationFilter;

/**
 * Registered with the MBean server for an RMI client: asks the client's remote filter whether
 * a notification is to be sent. Without a remote filter every notification is sent; when the
 * client cannot be reached none is.
 */
public class MyNotificationFilter implements NotificationFilter
{
	private transient RemoteNotificationFilter filter = null;

	public MyNotificationFilter(RemoteNotificationFilter filter)
	{
		this.filter = filter;
	}

	public boolean isNotificationEnabled(Notification notification)
	{
		if(filter == null)
			return true;
		try
		{
			return filter.isNotificationEnabled(notification);
		}
		catch(Exception e)
		{
			System.err.println("RMI Adaptor :: unable to reach the client's notification filter : "+e);
			return false;
		}
	}
}
