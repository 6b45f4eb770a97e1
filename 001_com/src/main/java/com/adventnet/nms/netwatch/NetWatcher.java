package com.adventnet.nms.netwatch;

import com.adventnet.nms.util.NetWatchUtil;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.SnmpPing;
import com.adventnet.nms.util.WatchUtil;

import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Discovers one network: its thread checks the nodes the seed file names in the network, then
 * each address of the network (only those in its address ranges when the seed file gives
 * ranges), and hands each to its client (a SetupNode), which finds out by SNMP or ICMP what is
 * there and stores it. Between two addresses it waits the discovery interval; after a round it
 * waits the rediscovery interval and starts again (a negative interval: no rediscovery).
 * Addresses already discovered are checked again only when the seed file says so.
 */
public class NetWatcher implements Runnable
{
	public Vector discovered_nodes = new Vector();
	public Vector seed_nodes = new Vector();
	/** address -> read community given for it in the seed file */
	public Hashtable seed_communs = new Hashtable();
	/** address -> SNMP port given for it */
	public Hashtable snmp_port = new Hashtable();
	/** address -> SNMP version given for it */
	public Hashtable snmp_version = new Hashtable();
	/** address -> SNMPv3 user name given for it */
	public Hashtable snmp_user_name = new Hashtable();
	/** address -> SNMPv3 context name given for it */
	public Hashtable snmp_context_name = new Hashtable();
	/** property -> values an object must have (ALLOW_CRITERIA of the seed file) */
	public Hashtable inFilter = new Hashtable();
	/** property -> values an object must not have (DISALLOW_CRITERIA of the seed file) */
	public Hashtable outFilter = new Hashtable();
	public Vector readComm = new Vector();
	public String writeCommunity = "";
	public int ping_retries = 0;
	public int ping_timeout = 1;
	public int icmp_retries = 2;
	public int snmp_retries = 0;
	public int snmp_timeout = 2;
	public SnmpPing sping = new SnmpPing();
	/** Set when the network was added to the database with this watcher. */
	public boolean networkAdditionStatusFlag = true;

	/** Seconds between two addresses. */
	int disc_interval = 1;
	/** Seconds between two rounds of discovery; negative for one round only. */
	int rediscover_interval = 86400;
	/** Seconds between two status polls of what this watcher adds. */
	int poll_interval = 300;
	private boolean rediscoverDiscovered = true;

	private DiscoveryAPI api;
	private String net;
	private String netAddress;
	private String netmask;
	private String domainName;
	private NetWatcherClient client = null;
	private Vector avoidIPs = new Vector();

	private transient Thread thread = null;
	private volatile boolean running = false;
	private long discEndTime = 0;
	private long disRestartTime = 0;

	public NetWatcher(DiscoveryAPI api, String net, String netmask, String domainName)
	{
		this.api = api;
		this.net = net;
		this.netmask = (netmask == null) ? "255.255.255.0" : netmask;
		this.domainName = domainName;
		this.netAddress = NetWatchUtil.truncateDomainName(net, domainName);
		readParameters();
		readSeedInfo();
		api.addNetWatcher(this);
		if (api.getDiscoveryClient() != null)
		{
			client = api.getDiscoveryClient().createClient(this);
		}
	}

	/** Takes the retries, timeouts, communities, intervals and filters of the seed file. */
	void readParameters()
	{
		SeedReader seed = api.seed;
		ping_retries = seed.ping_retries;
		ping_timeout = seed.ping_timeout;
		icmp_retries = seed.icmp_retries;
		snmp_retries = seed.snmp_retries;
		snmp_timeout = seed.snmp_timeout;
		disc_interval = seed.disc_int;
		rediscover_interval = seed.re_disc_int;
		poll_interval = seed.poll_int;
		rediscoverDiscovered = seed.rediscoverAlreadyDiscovered;
		readComm = (Vector) seed.readComm.clone();
		StringBuffer wc = new StringBuffer();
		for (int i = 0; i < seed.writeComm.size(); i++)
		{
			if (i > 0) wc.append(' ');
			wc.append(seed.writeComm.elementAt(i));
		}
		writeCommunity = wc.toString();
		inFilter = (Hashtable) seed.inFilter.clone();
		outFilter = (Hashtable) seed.outFilter.clone();
	}

	/** Takes what the seed file says of the nodes of this network. */
	private void readSeedInfo()
	{
		SeedReader seed = api.seed;
		putAll(seed_communs, (Hashtable) seed.netCommuns.get(netAddress));
		putAll(snmp_port, (Hashtable) seed.snmpport.get(netAddress));
		putAll(snmp_version, (Hashtable) seed.snmpVersion.get(netAddress));
		putAll(snmp_user_name, (Hashtable) seed.snmpUserName.get(netAddress));
		putAll(snmp_context_name, (Hashtable) seed.snmpContextName.get(netAddress));
		for (int i = 0; i < seed.inNodes.size(); i++)
		{
			String node = (String) seed.inNodes.elementAt(i);
			if (WatchUtil.inNet(node, netAddress, netmask) && !seed_nodes.contains(node))
			{
				seed_nodes.addElement(node);
			}
		}
	}

	private static void putAll(Hashtable to, Hashtable from)
	{
		if (from != null)
		{
			to.putAll(from);
		}
	}

	/**
	 * Addresses to leave out, and addresses already known (not checked again unless the seed
	 * file asks to rediscover them).
	 */
	public void init(Vector avoid, Vector known)
	{
		if (avoid != null)
		{
			avoidIPs = (Vector) avoid.clone();
		}
		for (int i = 0; known != null && i < known.size(); i++)
		{
			if (!discovered_nodes.contains(known.elementAt(i)))
			{
				discovered_nodes.addElement(known.elementAt(i));
			}
		}
	}

	public synchronized void start()
	{
		if (thread != null && thread.isAlive())
		{
			if (running)
			{
				return;
			}
			try
			{
				thread.join();
			}
			catch (InterruptedException e)
			{
				Thread.currentThread().interrupt();
				return;
			}
		}
		running = true;
		thread = new Thread(this, "NetWatcher-" + net);
		thread.setDaemon(true);
		thread.start();
	}

	public synchronized void stop()
	{
		running = false;
		if (thread != null)
		{
			thread.interrupt();
		}
		if (client != null)
		{
			client.cleanUpResources();
		}
	}

	public void run()
	{
		if (client == null)
		{
			NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("No discovery client for the network ") + net, null);
			return;
		}
		client.initializeResources();
		while (running)
		{
			try
			{
				client.discoveryStart(this);
				DiscoveryAPI.println(NmsUtil.GetString("Discovery started for the network ") + net);
				Vector seeds = (Vector) seed_nodes.clone();
				for (int i = 0; running && i < seeds.size(); i++)
				{
					check((String) seeds.elementAt(i));
				}
				Vector lows = api.getStartval(netAddress);
				Vector highs = api.getEndval(netAddress);
				long netLong = WatchUtil.getAddrLong(netAddress);
				long broadcast = netLong | (~WatchUtil.getAddrLong(netmask) & 0xffffffffL);
				if (lows != null && highs != null && !lows.isEmpty())
				{
					for (int k = 0; running && k < lows.size() && k < highs.size(); k++)
					{
						long from = Math.max(WatchUtil.getAddrLong((String) lows.elementAt(k)), netLong + 1);
						long to = Math.min(WatchUtil.getAddrLong((String) highs.elementAt(k)), broadcast - 1);
						sweep(from, to);
					}
				}
				else
				{
					sweep(netLong + 1, broadcast - 1);
				}
				if (!running)
				{
					return;
				}
				discEndTime = System.currentTimeMillis();
				client.discoveryFinish(this);
				DiscoveryAPI.println(NmsUtil.GetString("Discovery finished for the network ") + net);
				if (rediscover_interval < 0)
				{
					return;
				}
				disRestartTime = discEndTime + rediscover_interval * 1000L;
				long wait;
				while (running && (wait = disRestartTime - System.currentTimeMillis()) > 0)
				{
					Thread.sleep(Math.min(wait, 1000));
				}
			}
			catch (InterruptedException e)
			{
				return;
			}
			catch (RemoteException e)
			{
				NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception in the discovery of the network ") + net, e);
				return;
			}
		}
	}

	private void sweep(long from, long to) throws InterruptedException, RemoteException
	{
		for (long a = from; running && a <= to; a++)
		{
			check(WatchUtil.convertAddr(a));
		}
	}

	/** Checks one address, then waits the discovery interval. */
	private void check(String ip) throws InterruptedException, RemoteException
	{
		if (avoidIPs.contains(ip) || api.isInOutNodes(ip) || isInOutNetsAndMasks(ip, netmask))
		{
			return;
		}
		if (discovered_nodes.contains(ip) && !rediscoverDiscovered)
		{
			return;
		}
		int result = client.update(ip, false, false);
		if (result == 0 && !discovered_nodes.contains(ip))
		{
			discovered_nodes.addElement(ip);
		}
		if (disc_interval > 0)
		{
			Thread.sleep(disc_interval * 1000L);
		}
	}

	public NetWatcherClient getNetWatcherClient() throws RemoteException
	{
		return client;
	}

	public DiscoveryAPI getDiscoveryAPI()
	{
		return api;
	}

	/** The name of the network (its address, with the domain when it has one). */
	public String getNet()
	{
		return net;
	}

	/** The address of the network, without the domain. */
	String getNetAddress()
	{
		return netAddress;
	}

	public String getNetmask()
	{
		return netmask;
	}

	public String getDomainName()
	{
		return domainName;
	}

	/** When the last round of discovery ended (0 before the first). */
	public long getDiscEndTime()
	{
		return discEndTime;
	}

	/** When the next round of discovery starts (0 while none is planned). */
	public long getDisRestartTime()
	{
		return disRestartTime;
	}

	public Vector getOutNodes()
	{
		return api.seed.outNodes;
	}

	public Vector getOutNodeMasks()
	{
		return api.seed.outNodeMasks;
	}

	/** The address is in one of the networks the seed file says not to discover. */
	public boolean isInOutNetsAndMasks(String ip, String mask)
	{
		Vector outNets = api.seed.outNets;
		Vector outMasks = api.seed.outNetMasks;
		for (int i = 0; ip != null && i < outNets.size() && i < outMasks.size(); i++)
		{
			if (WatchUtil.inNet(ip, (String) outNets.elementAt(i), (String) outMasks.elementAt(i)))
			{
				return true;
			}
		}
		return false;
	}

	/** The address is one of the nodes the seed file says not to discover. */
	public boolean isInOutNodesAndMasks(String ip, String mask)
	{
		return ip != null && api.seed.outNodes.contains(ip);
	}

	/** The index of the address range of this network that holds the address, -1 for none. */
	private int rangeOf(String ip)
	{
		Vector lows = api.getStartval(netAddress);
		Vector highs = api.getEndval(netAddress);
		if (lows == null || highs == null || ip == null)
		{
			return -1;
		}
		long addr = WatchUtil.getAddrLong(ip);
		for (int k = 0; k < lows.size() && k < highs.size(); k++)
		{
			if (addr >= WatchUtil.getAddrLong((String) lows.elementAt(k)) && addr <= WatchUtil.getAddrLong((String) highs.elementAt(k)))
			{
				return k;
			}
		}
		return -1;
	}

	/** The value the seed file gives for the range of the address, else for the network. */
	private Object rangeValue(Hashtable byRange, Hashtable byNet, String ip)
	{
		int k = rangeOf(ip);
		Vector values = (Vector) byRange.get(netAddress);
		if (k >= 0 && values != null && k < values.size())
		{
			Object v = values.elementAt(k);
			if (!(v instanceof String && ((String) v).equals("")) && !(v instanceof Vector && ((Vector) v).isEmpty()))
			{
				return v;
			}
		}
		return byNet.get(netAddress);
	}

	public Vector getNetSnmpCommunity(String ip)
	{
		return (Vector) rangeValue(api.seed.netRangeSnmpCommunities, api.seed.netSnmpCommunities, ip);
	}

	public Vector getNetSnmpPort(String ip)
	{
		return (Vector) rangeValue(api.seed.netRangeSnmpPorts, api.seed.netSnmpPorts, ip);
	}

	public String getNetSnmpVersion(String ip)
	{
		return (String) rangeValue(api.seed.netRangeSnmpVersions, api.seed.netSnmpVersions, ip);
	}

	public Vector getNetUserName(String ip)
	{
		return (Vector) rangeValue(api.seed.netRangeUserNames, api.seed.netUserNames, ip);
	}

	public String getNetContextName(String ip)
	{
		Object v = rangeValue(api.seed.netRangeContextNames, api.seed.netContextNames, ip);
		return (v != null) ? (String) v : api.seed.snmpCommonContextName;
	}

	public String toString()
	{
		return "NetWatcher " + net + "/" + netmask;
	}
}
