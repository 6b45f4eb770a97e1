package com.adventnet.nms.netwatch;

import com.adventnet.nms.topodb.IpAddress;
import com.adventnet.nms.topodb.Node;

/**
 * A device as discovery found it: its node and the interface it was found at.
 */
public class NetworkObject
{
	private Node node;
	private IpAddress iface;

	public NetworkObject(Node node, IpAddress iface)
	{
		this.node = node;
		this.iface = iface;
	}

	public Node getNode()
	{
		return node;
	}

	public IpAddress getInterface()
	{
		return iface;
	}
}
