package com.adventnet.nms.netwatch;

import java.rmi.RemoteException;
import java.util.Hashtable;

/**
 * What a NetWatcher tells about its network: that its discovery starts, finishes or was
 * stopped, and each address found alive (with what its SNMP agent answered, or found by ICMP
 * only), or asks the client to discover an address itself.
 */
public interface NetWatcherClient
{
	void discoveryStart(NetWatcher watch) throws RemoteException;

	void discoveryFinish(NetWatcher watch) throws RemoteException;

	void discoveryStoppedInBetween(NetWatcher watch) throws RemoteException;

	/** Discovers the address (SNMP, then ICMP) and stores what it finds; 0 on success. */
	int update(String ip, boolean configOverride, boolean fullUpdate) throws RemoteException;

	/** Stores an address whose SNMP agent answered with the system values in the table. */
	int update(NetWatcher watch, String ip, Hashtable table, String community) throws RemoteException;

	/** Stores an address found by ICMP only. */
	int update(NetWatcher watch, String ip) throws RemoteException;

	void initializeResources();

	void cleanUpResources();
}
