package com.adventnet.adaptors.corba.server;

/**
 * A client's notification listener, called back by the server with the serialized notification and handback.
 */
public interface NotificationListener extends org.omg.CORBA.Object, org.omg.CORBA.portable.IDLEntity
{
	public void handleNotification(byte[] notification, byte[] handback);
}
