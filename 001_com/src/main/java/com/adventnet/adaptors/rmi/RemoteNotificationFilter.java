package com.adventnet.adaptors.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;

import javax.management.Notification;

/**
 * A notification filter of an RMI client, asked by the server whether a notification is to be
 * sent.
 */
public interface RemoteNotificationFilter extends Remote
{
	public boolean isNotificationEnabled(Notification notification) throws RemoteException;
}
