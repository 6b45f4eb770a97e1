package com.adventnet.nms.topodb;

import com.adventnet.nms.netwatch.NetWatcher;
import com.adventnet.nms.netwatch.NetWatcherClient;

/**
 * The client of discovery on the topology side: for each network watcher it gives the
 * SetupNode that turns what the watcher finds into managed objects of the topology database.
 */
public class DiscoveryClientImpl
{
	public DiscoveryClientImpl()
	{
	}

	/** A new SetupNode for the watcher, with its thread that stores the found objects. */
	public NetWatcherClient createClient(NetWatcher watch)
	{
		SetupNode setup = new SetupNode(watch);
		setup.initializeResources();
		return setup;
	}
}
