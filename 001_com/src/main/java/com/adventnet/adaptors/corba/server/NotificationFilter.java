package com.adventnet.adaptors.corba.server;

/**
 * A client's notification filter, asked by the server whether a serialized notification is to be sent.
 */
public interface NotificationFilter extends org.omg.CORBA.Object, org.omg.CORBA.portable.IDLEntity
{
	public boolean isNotificationEnabled(byte[] notification);
}
