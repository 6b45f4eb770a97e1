package com.adventnet.nms.topodb;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * A remote subscriber to the changes of the topology database, registered with
 * TopoDB.registerTopoSubscriber under the id of its package.
 */
public interface TopoSubscriber extends Remote
{
	void update(TopoNotificationEvent event) throws RemoteException;
}
