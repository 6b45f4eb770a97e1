package com.adventnet.nms.netwatch;

import com.adventnet.nms.store.DBVector;
import com.adventnet.nms.topodb.DiscoveryClientImpl;
import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureUtils;
import com.adventnet.nms.util.WatchUtil;
import com.adventnet.nms.util.XMLDataReader;
import com.adventnet.nms.util.XMLNode;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.TooManyListenersException;
import java.util.Vector;

/**
 * The discovery of the server: it holds what the seed file (conf/seed.file) says (networks and
 * nodes to discover or not, address ranges, SNMP parameters, intervals and retries) and the
 * NetWatcher of each network being discovered. init adds the networks and nodes of the seed
 * file (and the networks of the server itself) to the topology database, which starts their
 * watchers. Changes of the parameters are kept in the seed file.
 */
public class DiscoveryAPI
{
	private static DiscoveryAPI instance = null;
	/** When set, the discovery messages are printed too, not only logged. */
	private static boolean disTopoLogging = false;

	public SeedReader seed;
	/** Whether addresses that answer a broadcast ping are discovered. */
	public boolean discover_bc_resp_ips = false;
	/** Whether the broadcast ping of the networks is left out. */
	public boolean stopBroadcast = false;
	/** SNMP ports tried on every node (SNMP_PORTS of the seed file); null for 161 only. */
	public Vector snmpPortsOnNodes = null;
	/** SNMPv3 user names tried on every node (SNMPV3_USERNAMES of the seed file). */
	public Vector snmpUserNamesVector = null;
	/**
	 * The discoveries of the user's own: for each, a Properties with DISCOVERY_CLASSNAME and
	 * OBJECT_TYPE gives the Vector of arguments passed to it.
	 */
	public Hashtable userDiscInfoTable = new Hashtable();

	/** network name -> its NetWatcher */
	private Hashtable watchers = new Hashtable();
	private DiscoveryClientImpl client = null;
	private ServerDetails serverDetails = new ServerDetails();

	public DiscoveryAPI()
	{
		seed = new SeedReader(PureUtils.rootDir + "conf/seed.file");
		snmpPortsOnNodes = seed.snmpPortsOnNodes;
		snmpUserNamesVector = seed.snmpUserNamesVector;
		instance = this;
	}

	public static DiscoveryAPI getInstance()
	{
		return instance;
	}

	/** Logs a discovery message (and prints it when the discovery logging mode is on). */
	public static void println(String msg)
	{
		NmsLogMgr.DISCOVERYUSER.log(msg, 2);
		if (disTopoLogging)
		{
			System.out.println(msg);
		}
	}

	public void setDisTopoLoggingMode(boolean enabled)
	{
		disTopoLogging = enabled;
	}

	/** Only one client: a second gives TooManyListenersException. */
	public synchronized void addDiscoveryClient(DiscoveryClientImpl discClient) throws TooManyListenersException
	{
		if (client != null && client != discClient)
		{
			throw new TooManyListenersException();
		}
		client = discClient;
	}

	/** The client of the discovery, which makes the client of each NetWatcher. */
	DiscoveryClientImpl getDiscoveryClient()
	{
		return client;
	}

	public ServerDetails getServerDetails()
	{
		return serverDetails;
	}

	/**
	 * Starts the discovery of the seed file: the networks to discover, the networks of the
	 * server itself (when DISCOVER_LOCALNET) and the nodes to discover are added to the topology
	 * database. Nothing is added when discovery is off.
	 */
	public void init()
	{
		serverDetails.setSnmpRetries(seed.snmp_retries);
		serverDetails.setPingRetries(seed.ping_retries);
		serverDetails.setPingTimeout(seed.ping_timeout);
		serverDetails.setIcmpRetries(seed.icmp_retries);
		serverDetails.getInterfaces();
		if (!seed.discover)
		{
			println(NmsUtil.GetString("Discovery is disabled in the seed file"));
			return;
		}
		TopoAPI api = (TopoAPI) NmsUtil.getAPI("TopoAPI");
		if (api == null)
		{
			NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Error in getting TopoAPI handle"), null);
			return;
		}
		Vector nets = (Vector) seed.inNets.clone();
		Vector masks = (Vector) seed.netmasks.clone();
		for (int i = 0; i < nets.size(); i++)
		{
			addNetwork(api, (String) nets.elementAt(i), (String) masks.elementAt(i));
		}
		if (SeedReader.discoverLocalNet)
		{
			Vector local = serverDetails.getLocalInterfaces();
			for (int i = 0; local != null && i < local.size(); i++)
			{
				String ip = (String) local.elementAt(i);
				if (ip.indexOf(":") != -1 || ip.startsWith("127."))
				{
					continue;
				}
				String mask = (i < serverDetails.netmasks.size()) ? (String) serverDetails.netmasks.elementAt(i) : "255.255.255.0";
				addNetwork(api, WatchUtil.getNetAddr(ip, mask), mask);
			}
			serverDetails.setLocalInterfacesDiscovered(true);
		}
		Vector nodes = (Vector) seed.inNodes.clone();
		Vector nodeMasks = (Vector) seed.nodemasks.clone();
		for (int i = 0; i < nodes.size(); i++)
		{
			String node = (String) nodes.elementAt(i);
			String mask = (i < nodeMasks.size()) ? (String) nodeMasks.elementAt(i) : "255.255.255.0";
			if (isInOutNodes(node))
			{
				continue;
			}
			try
			{
				// a node given with its agent's port (SNMPAGENTPORT) is asked on that port
				Hashtable ports = (Hashtable) seed.snmpport.get(WatchUtil.getNetAddr(node, mask));
				String port = (ports == null) ? null : (String) ports.get(node);
				if (port == null)
				{
					api.addNodeToTopoDB(node, mask);
				}
				else
				{
					Hashtable communs = (Hashtable) seed.netCommuns.get(WatchUtil.getNetAddr(node, mask));
					String community = (communs != null && communs.get(node) != null) ? (String) communs.get(node)
						: (seed.readComm.isEmpty() ? "public" : (String) seed.readComm.elementAt(0));
					api.addNodeToTopoDB(node, mask, community, Integer.parseInt(port.trim()));
				}
			}
			catch (Exception e)
			{
				NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception while adding the seed node ") + node, e);
			}
		}
	}

	private void addNetwork(TopoAPI api, String net, String mask)
	{
		if (!isNetDiscoveryEnabled(net))
		{
			return;
		}
		try
		{
			api.addNetwork(net, mask);
		}
		catch (Exception e)
		{
			NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception while adding the seed network ") + net, e);
		}
	}

	/** Starts the IPv6 discovery with the addresses already known. */
	public void initIPV6Discovery(Vector knownIPs)
	{
		if (!seed.discover)
		{
			return;
		}
		IPV6DiscoveryEngine engine = IPV6DiscoveryEngine.getInstance();
		engine.addToIPsList(knownIPs);
		engine.start(seed.IPV6UnicastAddresses, seed.IPV6MulticastAddresses);
	}

	/** Stops every NetWatcher. */
	public void cleanUp()
	{
		Vector all = new Vector(watchers.values());
		for (int i = 0; i < all.size(); i++)
		{
			NetWatcher nw = (NetWatcher) all.elementAt(i);
			nw.stop();
		}
		watchers.clear();
		IPV6DiscoveryEngine.getInstance().stop();
	}

	void addNetWatcher(NetWatcher nw)
	{
		watchers.put(nw.getNet(), nw);
	}

	public NetWatcher getNetWatcher(String net)
	{
		return (net == null) ? null : (NetWatcher) watchers.get(net);
	}

	/** The NetWatcher of the network the address is in, null when none watches it. */
	NetWatcher getNetWatcherOfAddress(String ip)
	{
		for (Enumeration en = watchers.elements(); en.hasMoreElements();)
		{
			NetWatcher nw = (NetWatcher) en.nextElement();
			if (WatchUtil.inNet(ip, nw.getNetAddress(), nw.getNetmask()))
			{
				return nw;
			}
		}
		return null;
	}

	public void removeNetWatcher(NetWatcher nw)
	{
		if (nw != null && watchers.get(nw.getNet()) == nw)
		{
			watchers.remove(nw.getNet());
		}
	}

	/** Discovery is on and the network is not among those not to discover. */
	public boolean isNetDiscoveryEnabled(String net)
	{
		if (!seed.discover || net == null)
		{
			return false;
		}
		return !seed.outNets.contains(net);
	}

	boolean isInOutNodes(String node)
	{
		return seed.outNodes.contains(node);
	}

	/** The DHCP ranges of the network (seed file) hold the address. */
	public boolean isInDHCPRange(String net, String ip)
	{
		Vector lows = (Vector) seed.dhcpLow.get(net);
		Vector highs = (Vector) seed.dhcpHigh.get(net);
		if (lows == null || highs == null || ip == null)
		{
			return false;
		}
		long addr = WatchUtil.getAddrLong(ip);
		for (int k = 0; k < lows.size() && k < highs.size(); k++)
		{
			if (addr >= WatchUtil.getAddrLong((String) lows.elementAt(k)) && addr <= WatchUtil.getAddrLong((String) highs.elementAt(k)))
			{
				return true;
			}
		}
		return false;
	}

	public Vector getInNets() { return seed.inNets; }
	public Vector getNetmasks() { return seed.netmasks; }
	public Hashtable getDomainNames() { return seed.getDomainNames(); }

	public Hashtable getStartval() { return seed.low_val; }
	public Vector getStartval(String net) { return (Vector) seed.low_val.get(net); }
	public Hashtable getEndval() { return seed.high_val; }
	public Vector getEndval(String net) { return (Vector) seed.high_val.get(net); }
	public Hashtable getSnmpVersionRange() { return seed.netRangeSnmpVersions; }
	public Vector getSnmpVersionRange(String net) { return (Vector) seed.netRangeSnmpVersions.get(net); }
	public Hashtable getUserNameRange() { return seed.netRangeUserNames; }
	public Vector getUserNameRange(String net) { return (Vector) seed.netRangeUserNames.get(net); }
	public Hashtable getContextNameRange() { return seed.netRangeContextNames; }
	public Vector getContextNameRange(String net) { return (Vector) seed.netRangeContextNames.get(net); }
	public Hashtable getSnmpPortsRange() { return seed.netRangeSnmpPorts; }
	public Vector getSnmpPortsRange(String net) { return (Vector) seed.netRangeSnmpPorts.get(net); }
	public Hashtable getSnmpCommunitiesRange() { return seed.netRangeSnmpCommunities; }
	public Vector getSnmpCommunitiesRange(String net) { return (Vector) seed.netRangeSnmpCommunities.get(net); }

	/** Writes the seed information back to the seed file. */
	public void dumpAllSeedInfo()
	{
		seed.dumpSeedInfo();
	}

	/** The parameters of the DISCOVERY and NATIVE_PING parts of the seed file. */
	public Properties getDiscoveryParameters() throws java.rmi.RemoteException
	{
		Properties p = new Properties();
		p.setProperty("DISCOVER", String.valueOf(seed.discover));
		p.setProperty("DISCOVER_LOCALNET", String.valueOf(SeedReader.discoverLocalNet));
		p.setProperty("ENABLE_SNMP_DISCOVERY", String.valueOf(seed.snmp_discovery));
		p.setProperty("ENABLE_ICMP_DISCOVERY", String.valueOf(seed.icmp_discovery));
		p.setProperty("ENABLE_DHCP_DISCOVERY", String.valueOf(seed.dhcp_discovery));
		p.setProperty("ENABLE_SNMPV3_DISCOVERY", String.valueOf(seed.enable_snmpv3));
		p.setProperty("DISCOVERY_INTERVAL", String.valueOf(seed.disc_int));
		p.setProperty("REDISCOVER_INTERVAL", String.valueOf(seed.re_disc_int));
		p.setProperty("HOUR", seed.hours);
		p.setProperty("DAY_OF_THE_MONTH", seed.monthDays);
		p.setProperty("DAY_OF_THE_WEEK", seed.weekDays);
		p.setProperty("REDISCOVER_ALREADY_DISCOVERED", String.valueOf(seed.rediscoverAlreadyDiscovered));
		p.setProperty("PING_RETRIES", String.valueOf(seed.ping_retries));
		p.setProperty("PING_TIMEOUT", String.valueOf(seed.ping_timeout));
		p.setProperty("SNMP_TIMEOUT", String.valueOf(seed.snmp_timeout));
		p.setProperty("SNMP_RETRIES", String.valueOf(seed.snmp_retries));
		p.setProperty("READ_COMMUNITY", join(seed.readComm));
		p.setProperty("WRITE_COMMUNITY", join(seed.writeComm));
		p.setProperty("ICMP_RETRIES", String.valueOf(seed.icmp_retries));
		p.setProperty("ICMP_TIMEOUT", String.valueOf(seed.icmp_timeout));
		p.setProperty("ENABLE_LOG", String.valueOf(seed.enableLog));
		return p;
	}

	private static String join(Vector v)
	{
		StringBuffer sb = new StringBuffer();
		for (int i = 0; v != null && i < v.size(); i++)
		{
			if (i > 0) sb.append(' ');
			sb.append(v.elementAt(i));
		}
		return sb.toString();
	}

	private static Vector split(String s)
	{
		Vector v = new Vector();
		StringTokenizer st = new StringTokenizer(s, " ,");
		while (st.hasMoreTokens())
		{
			v.addElement(st.nextToken());
		}
		return v;
	}

	/**
	 * Sets the parameters given (names as in getDiscoveryParameters), hands the retries and
	 * intervals to the running watchers of the networks and writes the seed file. False when a
	 * value cannot be read; what was set before it stays set.
	 */
	public boolean setDiscoveryParameters(DBVector networks, Properties p)
	{
		try
		{
			String v;
			if ((v = p.getProperty("DISCOVER")) != null) seed.discover = Boolean.valueOf(v.trim()).booleanValue();
			if ((v = p.getProperty("DISCOVER_LOCALNET")) != null) SeedReader.discoverLocalNet = Boolean.valueOf(v.trim()).booleanValue();
			if ((v = p.getProperty("ENABLE_SNMP_DISCOVERY")) != null) seed.snmp_discovery = Boolean.valueOf(v.trim()).booleanValue();
			if ((v = p.getProperty("ENABLE_ICMP_DISCOVERY")) != null) seed.icmp_discovery = Boolean.valueOf(v.trim()).booleanValue();
			if ((v = p.getProperty("ENABLE_DHCP_DISCOVERY")) != null) seed.dhcp_discovery = Boolean.valueOf(v.trim()).booleanValue();
			if ((v = p.getProperty("ENABLE_SNMPV3_DISCOVERY")) != null) seed.enable_snmpv3 = Boolean.valueOf(v.trim()).booleanValue();
			if ((v = p.getProperty("DISCOVERY_INTERVAL")) != null) seed.disc_int = Integer.parseInt(v.trim());
			if ((v = p.getProperty("REDISCOVER_INTERVAL")) != null) seed.re_disc_int = Integer.parseInt(v.trim());
			if ((v = p.getProperty("HOUR")) != null) seed.hours = v.trim();
			if ((v = p.getProperty("DAY_OF_THE_MONTH")) != null) seed.monthDays = v.trim();
			if ((v = p.getProperty("DAY_OF_THE_WEEK")) != null) seed.weekDays = v.trim();
			if ((v = p.getProperty("REDISCOVER_ALREADY_DISCOVERED")) != null) seed.rediscoverAlreadyDiscovered = Boolean.valueOf(v.trim()).booleanValue();
			if ((v = p.getProperty("PING_RETRIES")) != null) seed.ping_retries = Integer.parseInt(v.trim());
			if ((v = p.getProperty("PING_TIMEOUT")) != null) seed.ping_timeout = Integer.parseInt(v.trim());
			if ((v = p.getProperty("SNMP_TIMEOUT")) != null) seed.snmp_timeout = Integer.parseInt(v.trim());
			if ((v = p.getProperty("SNMP_RETRIES")) != null) seed.snmp_retries = Integer.parseInt(v.trim());
			if ((v = p.getProperty("READ_COMMUNITY")) != null) seed.readComm = split(v);
			if ((v = p.getProperty("WRITE_COMMUNITY")) != null) seed.writeComm = split(v);
			if ((v = p.getProperty("ICMP_RETRIES")) != null) seed.icmp_retries = Integer.parseInt(v.trim());
			if ((v = p.getProperty("ICMP_TIMEOUT")) != null) seed.icmp_timeout = Integer.parseInt(v.trim());
			if ((v = p.getProperty("ENABLE_LOG")) != null) seed.enableLog = Boolean.valueOf(v.trim()).booleanValue();
			if ((v = p.getProperty("SNMP_PORTS")) != null)
			{
				seed.snmpPortsOnNodes = null;
				seed.getSnmpPortsForNodes(v);
				snmpPortsOnNodes = seed.snmpPortsOnNodes;
			}
		}
		catch (NumberFormatException e)
		{
			NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Invalid discovery parameter: ") + e.getMessage(), null);
			return false;
		}
		for (Enumeration en = watchers.elements(); en.hasMoreElements();)
		{
			((NetWatcher) en.nextElement()).readParameters();
		}
		dumpAllSeedInfo();
		return true;
	}

	/**
	 * The DISCOVERY element of a seed file, or the seed root holding one (and its NATIVE_PING);
	 * REDISCOVER_INTERVAL as the seed file writes it (H, H:M or H:M:S).
	 */
	public boolean setDiscoveryParameters(DBVector networks, XMLNode node)
	{
		XMLNode disc = findChild(node, "DISCOVERY");
		if (disc == null)
		{
			return false;
		}
		Properties p = new Properties();
		XMLNode[] parts = {findChild(node, "NATIVE_PING"), disc};
		for (int i = 0; i < parts.length; i++)
		{
			Hashtable attrs = (parts[i] == null) ? new Hashtable() : parts[i].getAttributeList();
			for (Enumeration en = attrs.keys(); en.hasMoreElements();)
			{
				Object key = en.nextElement();
				p.put(key, String.valueOf(attrs.get(key)));
			}
		}
		try
		{
			String interval = p.getProperty("REDISCOVER_INTERVAL");
			if (interval != null) p.setProperty("REDISCOVER_INTERVAL", String.valueOf(SeedReader.intervalSeconds(interval.trim())));
		}
		catch (NumberFormatException e)
		{
			// left as given: the setter below refuses it as an invalid parameter
		}
		return setDiscoveryParameters(networks, p);
	}

	/** The attributes of the children of that name; the values of a repeated one joined by a space. */
	private static Hashtable criteria(XMLNode node, String name)
	{
		Hashtable h = new Hashtable();
		Vector children = node.getChildNodes();
		for (int i = 0; children != null && i < children.size(); i++)
		{
			XMLNode child = (XMLNode) children.elementAt(i);
			Hashtable attrs = name.equals(child.getNodeName()) ? child.getAttributeList() : null;
			for (Enumeration en = (attrs == null) ? null : attrs.keys(); en != null && en.hasMoreElements();)
			{
				Object key = en.nextElement();
				Object old = h.get(key);
				h.put(key, (old == null) ? String.valueOf(attrs.get(key)) : old + " " + attrs.get(key));
			}
		}
		return h;
	}

	private static XMLNode findChild(XMLNode node, String name)
	{
		if (node == null)
		{
			return null;
		}
		if (name.equals(node.getNodeName()))
		{
			return node;
		}
		Vector children = node.getChildNodes();
		for (int i = 0; children != null && i < children.size(); i++)
		{
			XMLNode child = (XMLNode) children.elementAt(i);
			if (name.equals(child.getNodeName()))
			{
				return child;
			}
		}
		return null;
	}

	/**
	 * "set" takes the DISCOVERY parameters of the seed tree given and, when the tree is a whole
	 * seed file (has DISCOVERY), its ALLOW_CRITERIA and DISALLOW_CRITERIA; "get" fills the tree
	 * with the elements of the current seed file.
	 */
	public void handleSeedFile(XMLNode node, String operation)
	{
		if (node == null || operation == null)
		{
			return;
		}
		if (operation.equalsIgnoreCase("set"))
		{
			if (findChild(node, "DISCOVERY") != null && node != findChild(node, "DISCOVERY"))
			{
				seed.inFilter = criteria(node, "ALLOW_CRITERIA");
				seed.outFilter = criteria(node, "DISALLOW_CRITERIA");
			}
			setDiscoveryParameters(null, node);
		}
		else if (operation.equalsIgnoreCase("get"))
		{
			XMLNode current = getSeedFileWithV3Params();
			Vector children = (current == null) ? null : current.getChildNodes();
			for (int i = 0; children != null && i < children.size(); i++)
			{
				node.addChildNode((XMLNode) children.elementAt(i));
			}
		}
	}

	/** The seed file as it is now (with the SNMPv3 parameters), read after writing it out. */
	public XMLNode getSeedFileWithV3Params()
	{
		dumpAllSeedInfo();
		return new XMLDataReader(PureUtils.rootDir + "conf/seed.file", false, true).getRootNode();
	}

	/**
	 * The seed information: "DISCOVERY" the parameters, "NETWORKS"/"NETMASKS" the networks to
	 * discover, "NODES"/"NODEMASKS" the nodes, "OUT_NETWORKS", "OUT_NODES" those not to
	 * discover, "START_IP"/"END_IP" the address ranges by network.
	 */
	public Hashtable getSeedFileParameters() throws java.rmi.RemoteException
	{
		Hashtable h = new Hashtable();
		h.put("DISCOVERY", getDiscoveryParameters());
		h.put("NETWORKS", seed.inNets.clone());
		h.put("NETMASKS", seed.netmasks.clone());
		h.put("NODES", seed.inNodes.clone());
		h.put("NODEMASKS", seed.nodemasks.clone());
		h.put("OUT_NETWORKS", seed.outNets.clone());
		h.put("OUT_NODES", seed.outNodes.clone());
		h.put("START_IP", seed.low_val.clone());
		h.put("END_IP", seed.high_val.clone());
		return h;
	}

	/** The networks of the server's own interfaces, separated by spaces. */
	public String getLocalNetworkAddrs()
	{
		return join(ServerDetails.localNetworks);
	}

	private NetWatcher watcherOf(String address)
	{
		NetWatcher nw = getNetWatcher(address);
		return (nw != null) ? nw : getNetWatcherOfAddress(address);
	}

	/** Seconds between the addresses the watcher of the network (or address) checks. */
	public boolean changeDiscInterval(String address, int interval)
	{
		NetWatcher nw = watcherOf(address);
		if (nw == null || interval < 0) return false;
		nw.disc_interval = interval;
		return true;
	}

	/** Seconds between two status polls of the objects the watcher adds. */
	public boolean changePollInterval(String address, int interval)
	{
		NetWatcher nw = watcherOf(address);
		if (nw == null || interval <= 0) return false;
		nw.poll_interval = interval;
		return true;
	}

	public boolean changePingRetries(String address, int reps)
	{
		NetWatcher nw = watcherOf(address);
		if (nw == null || reps < 0) return false;
		nw.ping_retries = reps;
		return true;
	}

	public boolean changeSnmpRetries(String address, int reps)
	{
		NetWatcher nw = watcherOf(address);
		if (nw == null || reps < 0) return false;
		nw.snmp_retries = reps;
		return true;
	}

	/** Puts the network among those not to discover (seed file) and stops its watcher. */
	public boolean dontDiscoverNetwork(String networkName, String ownerName)
	{
		if (networkName == null || seed.outNets.contains(networkName))
		{
			return false;
		}
		NetWatcher nw = getNetWatcher(networkName);
		seed.outNets.addElement(networkName);
		seed.outNetMasks.addElement((nw != null) ? nw.getNetmask() : "255.255.255.0");
		if (nw != null)
		{
			nw.stop();
			removeNetWatcher(nw);
		}
		dumpAllSeedInfo();
		return true;
	}

	/** Puts the node among those not to discover (seed file). */
	public boolean dontDiscoverNode(String nodeName, String networkName)
	{
		if (nodeName == null || seed.outNodes.contains(nodeName))
		{
			return false;
		}
		seed.outNodes.addElement(nodeName);
		seed.outNodeMasks.addElement("255.255.255.255");
		NetWatcher nw = getNetWatcher(networkName);
		if (nw != null)
		{
			nw.discovered_nodes.removeElement(nodeName);
		}
		dumpAllSeedInfo();
		return true;
	}
}
