package com.adventnet.nms.topodb;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * A remote observer registered with TopoAPI.register: it gets each change of the topology
 * database as the kind of change and its data.
 */
public interface TopoObserver extends Remote
{
	void update(String type, Object data) throws RemoteException;
}
