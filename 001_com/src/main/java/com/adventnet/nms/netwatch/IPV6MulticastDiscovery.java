package com.adventnet.nms.netwatch;

import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Vector;

/**
 * Finds the members of an IPv6 multicast group: it pings the group (for a link-local group
 * through each network interface of the server) and hands every address that answers to the
 * discovery engine.
 */
public class IPV6MulticastDiscovery implements Runnable
{
	private String group;
	private IPV6DiscoveryEngine engine;
	private boolean linkLocal;

	/** linkLocal: a Boolean, true for a link-local group. */
	public IPV6MulticastDiscovery(String group, IPV6DiscoveryEngine engine, Object linkLocal)
	{
		this.group = group;
		this.engine = engine;
		this.linkLocal = Boolean.TRUE.equals(linkLocal) || "true".equalsIgnoreCase(String.valueOf(linkLocal));
	}

	public void run()
	{
		Vector ifaces = new Vector();
		if (linkLocal && DiscoveryAPI.getInstance() != null)
		{
			ifaces = DiscoveryAPI.getInstance().getServerDetails().getNetworkInterfaceNames();
		}
		if (ifaces == null || ifaces.isEmpty())
		{
			ping(null);
		}
		else
		{
			for (int i = 0; i < ifaces.size(); i++)
			{
				ping(String.valueOf(ifaces.elementAt(i)));
			}
		}
	}

	private void ping(String iface)
	{
		String cmd = "ping -6 -c 3 -w 5 " + ((iface != null) ? "-I " + iface + " " : "") + group;
		try
		{
			Process p = Runtime.getRuntime().exec(cmd);
			p.getOutputStream().close();
			BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()));
			String line;
			while ((line = in.readLine()) != null)
			{
				int from = line.indexOf(" from ");
				if (from == -1)
				{
					continue;
				}
				int end = line.indexOf(": ", from);
				if (end == -1)
				{
					continue;
				}
				String addr = line.substring(from + 6, end).trim();
				int zone = addr.indexOf('%');
				if (zone != -1)
				{
					addr = addr.substring(0, zone);
				}
				DiscoveryAPI.println(NmsUtil.GetString("Member of the multicast group ") + group + ": " + addr);
				engine.discover(addr);
			}
			in.close();
			p.waitFor();
		}
		catch (Exception e)
		{
			NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception in the discovery of the multicast group ") + group, e);
		}
	}
}
