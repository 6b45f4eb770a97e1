package com.adventnet.adaptors.corba;

import javax.management.Notification;
import javax.management.NotificationFilter;

/**
 * Registered with the MBean server for a CORBA client: asks the client's remote filter whether
 * a notification is to be sent. Without a remote filter every notification is sent; when the
 * client cannot be reached none is.
 */
public class MyNotificationFilter implements NotificationFilter
{
	private transient com.adventnet.adaptors.corba.server.NotificationFilter filter = null;

	public MyNotificationFilter(com.adventnet.adaptors.corba.server.NotificationFilter filter)
	{
		this.filter = filter;
	}

	public boolean isNotificationEnabled(Notification notification)
	{
		if(filter == null)
			return true;
		try
		{
			return filter.isNotificationEnabled(MyNotificationListener.serialize(notification));
		}
		catch(Exception e)
		{
			System.err.println("CORBA Adaptor :: unable to reach the client's notification filter : "+e);
			return false;
		}
	}
}
