package com.adventnet.nms.topodb;

import com.adventnet.nms.util.NetWatchUtil;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;

import java.util.Properties;
import java.util.Vector;

/**
 * A network (or subnet) of the managed environment: its name is its network address. It holds
 * the addresses and nodes found in it, its subnets, and whether it is to be discovered. The
 * discovery status is 2 while the network is discovered and 4 when it is not.
 */
public class Network extends TopoObject
{
	/** Discovery status of a network being discovered. */
	public static final int DISCOVERING = 2;
	/** Discovery status of a network not discovered (unmanaged or discovery off). */
	public static final int NOT_DISCOVERING = 4;

	private boolean discover = true;
	private int discoveryStatus = DISCOVERING;
	private String parentNetwork = null;
	private String parentNetmask = null;
	private Vector ipaddrs = new Vector();
	private Vector nodes = new Vector();
	private Vector subNets = new Vector();
	private Vector subNetMasks = new Vector();

	/**
	 * Creates a new instance object (doesn't have a valid name yet).
	 */
	public Network()
	{
		super();
		setClassname("Network");
		setIsNetwork(true);
		setType("Network"); // default image name
	}

	/**
	 * The network of that address and netmask; with a domain name the name is qualified by
	 * it.
	 */
	public Network(String netaddr, String netmask, String domainname)
	{
		super();
		setClassname("Network");
		setIsNetwork(true);
		setDomainName(domainname);
		setIpAddress(netaddr);
		setName(NetWatchUtil.getRealName(netaddr, domainname));
		setNetmask(netmask);
		setType("Network"); // default image name
	}

	public boolean getDiscover() { return discover; }
	public void setDiscover(boolean value) { this.discover = value; }

	public int getDiscoveryStatus() { return discoveryStatus; }
	public void setDiscoveryStatus(int value) { this.discoveryStatus = value; }

	/** The discovery status as text for the screens. */
	public String getDiscoveryStringStatus()
	{
		if (discoveryStatus == DISCOVERING) {
			return NmsUtil.GetString("Discovering");
		}
		if (discoveryStatus == NOT_DISCOVERING) {
			return NmsUtil.GetString("Not Discovering");
		}
		return String.valueOf(discoveryStatus);
	}

	public String getParentNetwork() { return parentNetwork; }
	public void setParentNetwork(String value) { this.parentNetwork = value; }

	public String getParentNetmask() { return parentNetmask; }
	public void setParentNetmask(String value) { this.parentNetmask = value; }

	public Vector getIpaddrs() { return ipaddrs; }
	public void setIpaddrs(Vector value) { this.ipaddrs = (value == null) ? new Vector() : value; }

	public Vector getNodes() { return nodes; }
	public void setNodes(Vector value) { this.nodes = (value == null) ? new Vector() : value; }

	public Vector getSubNets() { return subNets; }
	public void setSubNets(Vector value) { this.subNets = (value == null) ? new Vector() : value; }

	public Vector getSubNetMasks() { return subNetMasks; }
	public void setSubNetMasks(Vector value) { this.subNetMasks = (value == null) ? new Vector() : value; }

	/**
	 * The addresses known in this network, without the owner part of their keys: what the
	 * network watcher is given as the addresses it already knows.
	 */
	public Vector getInterfacesList()
	{
		Vector list = new Vector();
		for (int i = 0; i < ipaddrs.size(); i++) {
			String key = String.valueOf(ipaddrs.elementAt(i));
			int tab = key.indexOf('\t');
			list.addElement((tab < 0) ? key : key.substring(0, tab));
		}
		return list;
	}

	/** The lists are copied, so the clone can change them on its own. */
	public Object clone()
	{
		Network copy = (Network) super.clone();
		copy.ipaddrs = (Vector) ipaddrs.clone();
		copy.nodes = (Vector) nodes.clone();
		copy.subNets = (Vector) subNets.clone();
		copy.subNetMasks = (Vector) subNetMasks.clone();
		return copy;
	}

	public void setProperties(Properties newProperties)
	{
		if(newProperties == null)
		{
			NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("Error: Properties object is Null"), 2);
			return;
		}
		String val;
		if( ( val = (String) newProperties.remove("discover"))  != null ) discover = Boolean.valueOf(val).booleanValue();
		if( ( val = (String) newProperties.remove("discoveryStatus"))  != null )
		{
			try {
				discoveryStatus = Integer.parseInt(val.trim());
			} catch (NumberFormatException e) {
				NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("Failed discoveryStatus: Invalid value. ")+e, 2);
			}
		}
		if( ( val = (String) newProperties.remove("parentNetwork"))  != null ) parentNetwork = val;
		if( ( val = (String) newProperties.remove("parentNetmask"))  != null ) parentNetmask = val;
		Object list;
		if( ( list = newProperties.remove("NodeList")) instanceof Vector ) nodes = (Vector) list;
		if( ( list = newProperties.remove("InterfaceList")) instanceof Vector ) ipaddrs = (Vector) list;
		super.setProperties(newProperties);
	}

	public Properties getProperties()
	{
		Properties props = super.getProperties();
		props.put("discover", String.valueOf(discover));
		props.put("discoveryStatus", String.valueOf(discoveryStatus));
		if(parentNetwork != null) props.put("parentNetwork", parentNetwork);
		if(parentNetmask != null) props.put("parentNetmask", parentNetmask);
		// The keys of its nodes and addresses travel as copies of the lists (Vector values).
		props.put("NodeList", nodes.clone());
		props.put("InterfaceList", ipaddrs.clone());
		return props;
	}
}
