package com.adventnet.adaptors.corba;

import com.adventnet.adaptors.corba.server._NotificationFilterImplBase;

import javax.management.Notification;
import javax.management.NotificationFilter;

/**
 * The CORBA servant of a client's notification filter: the server asks it with the serialized
 * notification. Without a filter every notification is enabled.
 */
public class NotificationFilterImpl extends _NotificationFilterImplBase
{
	private NotificationFilter filter = null;

	public NotificationFilterImpl(NotificationFilter filter)
	{
		this.filter = filter;
	}

	public boolean isNotificationEnabled(byte[] notification)
	{
		if(filter == null)
			return true;
		try
		{
			return filter.isNotificationEnabled((Notification)NotificationListenerImpl.deserialize(notification));
		}
		catch(Exception e)
		{
			System.err.println("Corba Client :: unable to read the notification : "+e);
			return false;
		}
	}
}
