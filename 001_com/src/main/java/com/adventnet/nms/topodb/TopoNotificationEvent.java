package com.adventnet.nms.topodb;

import java.io.Serializable;

/**
 * A change of the topology database as the listeners get it: the kind of change ("Status
 * Update", "Property Update", "Deleted", ...) and its data (the object, or a Vector with the new
 * and the old object, as the notifier sent it).
 */
public class TopoNotificationEvent implements Serializable
{
	private String type;
	private Object data;

	public TopoNotificationEvent(String type, Object data)
	{
		this.type = type;
		this.data = data;
	}

	public String getType()
	{
		return type;
	}

	public Object getData()
	{
		return data;
	}

	public String toString()
	{
		return type + " " + data;
	}
}
