package com.adventnet.nms.netwatch;

import com.adventnet.nms.topodb.SetupNode;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.SnmpPing;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Discovers the IPv6 devices (IPv6 networks get no NetWatcher): the unicast addresses of the
 * seed file, and the members of its multicast groups (see IPV6MulticastDiscovery). Addresses
 * already known are not discovered again. The discovery runs in the engine's own thread; the
 * objects are built by the engine's SetupNode.
 */
public class IPV6DiscoveryEngine implements Runnable
{
	private static IPV6DiscoveryEngine instance = null;

	/** The addresses already discovered. */
	public Vector knownIPs = new Vector();
	/** address -> Hashtable of its SNMP parameters (community, port, version, userName, contextName) */
	public Hashtable snmpParams = new Hashtable();
	public SetupNode setup;

	private SnmpPing sping = new SnmpPing();
	private Vector queue = new Vector();
	private Thread thread = null;
	private volatile boolean running = false;
	private boolean resourcesCleaned = false;

	private IPV6DiscoveryEngine()
	{
		setup = new SetupNode((NetWatcher) null);
		setup.initializeResources();
	}

	public static synchronized IPV6DiscoveryEngine getInstance()
	{
		if (instance == null)
		{
			instance = new IPV6DiscoveryEngine();
		}
		return instance;
	}

	public SnmpPing getSnmpPing()
	{
		return sping;
	}

	/** Adds the addresses to those known. */
	public synchronized void addToIPsList(Vector ips)
	{
		for (int i = 0; ips != null && i < ips.size(); i++)
		{
			if (!knownIPs.contains(ips.elementAt(i)))
			{
				knownIPs.addElement(ips.elementAt(i));
			}
		}
	}

	/** Discovers the unicast addresses and schedules the discovery of the multicast groups. */
	void start(Vector unicast, Vector multicast)
	{
		if (resourcesCleaned)
		{
			setup.initializeResources();
			resourcesCleaned = false;
		}
		running = true;
		for (int i = 0; unicast != null && i < unicast.size(); i++)
		{
			discover((String) unicast.elementAt(i));
		}
		for (int i = 0; multicast != null && i < multicast.size(); i++)
		{
			String group = (String) multicast.elementAt(i);
			boolean linkLocal = group.toLowerCase().startsWith("ff02");
			NetSearcher.scheduler.scheduleTask(new IPV6MulticastDiscovery(group, this, Boolean.valueOf(linkLocal)), System.currentTimeMillis() + 500);
		}
	}

	void stop()
	{
		running = false;
		synchronized (queue)
		{
			queue.notifyAll();
		}
		setup.cleanUpResources();
		resourcesCleaned = true;
	}

	/** Queues the address for discovery unless it is known or queued already. */
	void discover(String ip)
	{
		if (ip == null || knownIPs.contains(ip))
		{
			return;
		}
		synchronized (queue)
		{
			if (queue.contains(ip))
			{
				return;
			}
			queue.addElement(ip);
			if (thread == null || !thread.isAlive())
			{
				running = true;
				thread = new Thread(this, "IPV6DiscoveryEngine");
				thread.setDaemon(true);
				thread.start();
			}
			queue.notifyAll();
		}
	}

	public void run()
	{
		while (running)
		{
			String ip;
			synchronized (queue)
			{
				while (running && queue.isEmpty())
				{
					try
					{
						queue.wait();
					}
					catch (InterruptedException e)
					{
						return;
					}
				}
				if (!running)
				{
					return;
				}
				ip = (String) queue.remove(0);
			}
			try
			{
				if (setup.discoverIPV6Node(ip, true, false) == 0)
				{
					addToIPsList(new Vector(java.util.Collections.singletonList(ip)));
				}
			}
			catch (Exception e)
			{
				NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception in the discovery of the IPv6 node ") + ip, e);
			}
		}
	}
}
