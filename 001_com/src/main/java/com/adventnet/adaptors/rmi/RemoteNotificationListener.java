package com.adventnet.adaptors.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;

import javax.management.Notification;

/**
 * A notification listener of an RMI client, exported by the client and called back by the
 * server.
 */
public interface RemoteNotificationListener extends Remote
{
	public void handleNotification(Notification notification, Object handback) throws RemoteException;
}
