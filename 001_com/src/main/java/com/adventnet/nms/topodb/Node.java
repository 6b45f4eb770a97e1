package com.adventnet.nms.topodb;

import java.util.Vector;

/**
 * A device of the network: it holds the keys of its interfaces (ipaddrs) and the networks it
 * belongs to (parentNets). Both lists are kept in their own tables, not in the properties.
 */
public class Node extends TopoObject
{
	private Vector ipaddrs = new Vector();
	private Vector parentNets = new Vector();

	/**
	 * Creates a new instance object (doesn't have a valid name yet).
	 */
	public Node()
	{
		super();
		setClassname("Node");
		setIsNode(true);
		setType("Node"); // default image name
	}

	/**
	 * A node for the address, named from DNS; the domain name is the default domain of that
	 * name.
	 */
	public Node(String address, String netmask, String domainname)
	{
		super();
		setClassname("Node");
		setDomainName(domainname);
		setIsNode(true);
		setAddress(address);
		setNetmask(netmask);
		setType("Node"); // default image name
	}

	public Vector getIpaddrs() {
		return ipaddrs;
	}

	public void setIpaddrs(Vector value) {
		this.ipaddrs = (value == null) ? new Vector() : value;
	}

	public Vector getParentNets() {
		return parentNets;
	}

	public void setParentNets(Vector value) {
		this.parentNets = (value == null) ? new Vector() : value;
	}

	/** The lists are copied, so the clone can change them on its own. */
	public Object clone()
	{
		Node copy = (Node) super.clone();
		copy.ipaddrs = (Vector) ipaddrs.clone();
		copy.parentNets = (Vector) parentNets.clone();
		return copy;
	}
}
