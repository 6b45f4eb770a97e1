package com.adventnet.nms.topodb;

import com.adventnet.nms.netwatch.NetWatcher;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;

import java.util.Vector;

/**
 * Prepares the objects of a device found in a DHCP range of the seed file (when DHCP discovery
 * is on): the address may move to another device, so the objects are marked DHCP and the node
 * is named by the physical address of its interface, which stays with the device. The status
 * poll of such an interface then notices when its address has moved.
 */
public class DHCPNodeHandler
{
	private NetWatcher watch;

	public DHCPNodeHandler(NetWatcher watch)
	{
		this.watch = watch;
	}

	public void prepareForDHCP(Node node, Vector otherInterfaces, IpAddress iface)
	{
		if (watch == null || iface == null || node == null)
		{
			return;
		}
		if (!watch.getDiscoveryAPI().seed.dhcp_discovery
				|| !watch.getDiscoveryAPI().isInDHCPRange(watch.getNet(), iface.getIpAddress()))
		{
			return;
		}
		String physAddr = null;
		if (iface instanceof SnmpInterface)
		{
			physAddr = ((SnmpInterface) iface).getPhysAddr();
		}
		if ((physAddr == null || physAddr.trim().equals("")) && DBServer.topodb != null && DBServer.topodb.sping != null)
		{
			physAddr = DBServer.topodb.sping.getPhyAddress(iface.getIpAddress(), iface.getCommunity(), iface.getSnmpport(), iface.getIpAddress());
		}
		if (physAddr == null || physAddr.trim().equals(""))
		{
			NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("No physical address for the DHCP address ") + iface.getIpAddress(), 2);
			return;
		}
		physAddr = physAddr.trim();
		iface.setIsDHCP(true);
		if (iface instanceof SnmpInterface)
		{
			((SnmpInterface) iface).setPhysAddr(physAddr);
		}
		node.setIsDHCP(true);
		node.setName(physAddr);
		iface.setParentNode(physAddr);
		for (int i = 0; otherInterfaces != null && i < otherInterfaces.size(); i++)
		{
			Object other = otherInterfaces.elementAt(i);
			if (other instanceof IpAddress)
			{
				((IpAddress) other).setIsDHCP(true);
				((IpAddress) other).setParentNode(physAddr);
			}
		}
	}
}
