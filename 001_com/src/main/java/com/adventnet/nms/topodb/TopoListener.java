package com.adventnet.nms.topodb;

import java.rmi.RemoteException;

/**
 * Gets every change of the topology database that the registered notification filters let
 * through (see TopoNotificationRegistry).
 */
public interface TopoListener
{
	void update(TopoNotificationEvent event) throws RemoteException;
}
