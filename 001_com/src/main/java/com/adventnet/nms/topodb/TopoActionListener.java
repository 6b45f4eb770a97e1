package com.adventnet.nms.topodb;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * A remote listener registered with TopoAPI.register: it gets each change of the topology
 * database as it is made.
 */
public interface TopoActionListener extends Remote
{
	void update(TopoNotificationEvent event) throws RemoteException;
}
