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

	/** A new SetupNode for the watcher (the watcher starts its resources when it runs). */
	public NetWatcherClient createClient(NetWatcher watch)
	{
		return new SetupNode(watch);
	}
}
