package com.adventnet.services.monitor;

import javax.management.Notification;
import javax.management.ObjectName;

/**
 * Sent by a table monitor when a watched column of a table attribute crosses its threshold.
 * The source is the monitor, the observed object the MBean holding the table, and the user
 * data maps the index (Object[]) of each row concerned to the column's value.
 */
public class TableMonitorNotification extends Notification
{
	private ObjectName observedObject = null;
	private String observedColumnName = null;

	public TableMonitorNotification(String type, ObjectName source, long sequenceNumber, long timeStamp, String message,
		ObjectName observedObject, String observedColumnName, Object userData)
	{
		super(type, source, sequenceNumber, timeStamp, message);
		this.observedObject = observedObject;
		this.observedColumnName = observedColumnName;
		setUserData(userData);
	}

	public ObjectName getObservedObject()
	{
		return observedObject;
	}

	public String getObservedColumnName()
	{
		return observedColumnName;
	}
}
