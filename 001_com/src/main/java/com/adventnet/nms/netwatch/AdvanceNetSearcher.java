package com.adventnet.nms.netwatch;

import com.adventnet.nms.util.AdvanceSRS;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.Ping;
import com.adventnet.snmp.snmp2.SnmpAPI;
import com.adventnet.snmp.snmp2.SnmpClient;
import com.adventnet.snmp.snmp2.SnmpException;
import com.adventnet.snmp.snmp2.SnmpPDU;
import com.adventnet.snmp.snmp2.SnmpSession;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Takes the answers of the system group requests discovery sends without waiting (see
 * SnmpAsyncPing): an address whose agent answered is handed, with the values it gave, to the
 * client of the watcher of its network; a request not answered is sent again with its next
 * community, port and version; an address whose agent answered none, and an address
 * put here because SNMP discovery is off, is pinged in this searcher's own thread and handed
 * on as an ICMP node when it answers.
 */
public class AdvanceNetSearcher implements SnmpClient, Runnable
{
	/** request id (as text) -> the request (AdvanceSRS) waiting for its answer */
	public Hashtable multiRequest = new Hashtable();

	private static final String[] SYSTEM_NAMES = { "sysDescr", "sysObjectID", "sysContact", "sysName", "sysLocation" };

	private Vector icmpNodes = new Vector();
	private Thread icmpThread = null;

	public AdvanceNetSearcher()
	{
	}

	/** Puts the address in the queue of addresses to discover by ICMP. */
	public synchronized void putIcmpNodes(String ip)
	{
		if (!icmpNodes.contains(ip))
		{
			icmpNodes.addElement(ip);
		}
		if (icmpThread == null || !icmpThread.isAlive())
		{
			icmpThread = new Thread(this, "AdvanceNetSearcher");
			icmpThread.setDaemon(true);
			icmpThread.start();
		}
		notifyAll();
	}

	public boolean authenticate(SnmpPDU pdu, String community)
	{
		return true;
	}

	public boolean callback(SnmpSession session, SnmpPDU pdu, int reqid)
	{
		AdvanceSRS srs = (AdvanceSRS) multiRequest.remove(String.valueOf(reqid));
		if (srs == null)
		{
			return false;
		}
		if (pdu == null || pdu.getErrstat() != SnmpAPI.SNMP_ERR_NOERROR)
		{
			// the request tries its next community, port and version; when none is left the
			// address goes to ICMP discovery
			multiRequest.put(String.valueOf(reqid), srs);
			try
			{
				srs.sendPDU();
			}
			catch (SnmpException e)
			{
				multiRequest.remove(String.valueOf(reqid));
				putIcmpNodes(srs.getRemoteHost());
			}
			return true;
		}
		String ip = pdu.getRemoteHost();
		Hashtable table = new Hashtable();
		Vector binds = pdu.getVariableBindings();
		for (int i = 0; i < binds.size() && i < SYSTEM_NAMES.length; i++)
		{
			if (pdu.getVariable(i) != null)
			{
				table.put(SYSTEM_NAMES[i], pdu.getVariable(i).toString());
			}
		}
		table.put("SNMP_PORT", String.valueOf(pdu.getRemotePort()));
		NetWatcher watch = (DiscoveryAPI.getInstance() == null) ? null : DiscoveryAPI.getInstance().getNetWatcherOfAddress(ip);
		if (watch == null)
		{
			DiscoveryAPI.println(NmsUtil.GetString("No network watcher for the SNMP node ") + ip);
			return true;
		}
		try
		{
			watch.getNetWatcherClient().update(watch, ip, table, pdu.getCommunity());
		}
		catch (Exception e)
		{
			NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception while adding the SNMP node ") + ip, e);
		}
		return true;
	}

	public void debugPrint(String debugOutput)
	{
		DiscoveryAPI.println(debugOutput);
	}

	public void run()
	{
		while (true)
		{
			String ip;
			synchronized (this)
			{
				if (icmpNodes.isEmpty())
				{
					try
					{
						wait(60000);
					}
					catch (InterruptedException e)
					{
						return;
					}
					if (icmpNodes.isEmpty())
					{
						icmpThread = null;
						return;
					}
				}
				ip = (String) icmpNodes.remove(0);
			}
			NetWatcher watch = (DiscoveryAPI.getInstance() == null) ? null : DiscoveryAPI.getInstance().getNetWatcherOfAddress(ip);
			if (watch == null)
			{
				continue;
			}
			try
			{
				if (Ping.ping(ip, watch.ping_retries))
				{
					watch.getNetWatcherClient().update(watch, ip);
				}
			}
			catch (Exception e)
			{
				NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception while adding the ICMP node ") + ip, e);
			}
		}
	}
}
