package com.adventnet.nms.poll;

import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;

import java.util.Properties;
import java.util.Vector;

/**
 * The poller: it asks the store for the PolledData that have come due since it last asked
 * (grouped by agent, protocol and period; the store moves their next time on by their period)
 * and sends the requests for each group: plain OIDs in batches of at most
 * MAX_OIDS_IN_ONE_POLL of the same SNMP version, each expression on its own, the columns of
 * tables (MultiplePolledData) together. Protocols other than SNMP go to the collection of the
 * user's own, if there is one. The agents whose managed object is unmanaged are skipped while
 * the poller has the topology API (ptopo).
 *
 * A second thread polls the status of the managed objects: after STATUS_POLL_DELAY seconds it
 * goes round the managed objects whose status polling is on, polls each whose poll interval
 * has passed, and waits STATUS_POLL_QUERY_INTERVAL between two polls.
 */
public class RunPoll implements Runnable
{
	/** Milliseconds between two status polls. */
	static long STATUS_POLL_QUERY_INTERVAL = 1500;
	/**
	 * Milliseconds the data collection waits at most before it looks at the store again; a
	 * PolledData added or changed wakes it at once.
	 */
	static long DATA_COLLECTION_QUERY_INTERVAL = 120000;
	/** Most PolledData taken from the store in one query. */
	private static final int MAX_PER_QUERY = 1000;

	/** The topology API, to skip unmanaged agents; null for none. */
	public TopoAPI ptopo = null;

	private PollMgr mgr;
	private Thread thread = null;
	private Thread statusThread = null;
	private final Object wakeLock = new Object();

	RunPoll(PollMgr mgr)
	{
		this.mgr = mgr;
	}

	synchronized void start()
	{
		if (thread != null && thread.isAlive())
		{
			return;
		}
		ptopo = (TopoAPI) NmsUtil.getAPI("TopoAPI");
		thread = new Thread(this, "RunPoll");
		thread.setDaemon(true);
		thread.start();
		statusThread = new Thread("StatusPoll")
		{
			public void run()
			{
				pollStatus();
			}
		};
		statusThread.setDaemon(true);
		statusThread.start();
	}

	/** Goes round the managed objects whose status poll is due, until interrupted. */
	private void pollStatus()
	{
		try
		{
			if (Collector.STATUS_POLL_DELAY > 0)
			{
				Thread.sleep(Collector.STATUS_POLL_DELAY * 1000L);
			}
			Properties due = new Properties();
			due.setProperty("managed", "true");
			due.setProperty("statusPollEnabled", "true");
			while (true)
			{
				TopoAPI topo = ptopo;
				Vector names = null;
				if (topo != null && Collector.isInitialized)
				{
					try
					{
						names = topo.getObjectNamesWithProps((Properties) due.clone());
					}
					catch (Exception e)
					{
						NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Exception while getting the objects to poll the status of"), e);
					}
				}
				boolean polled = false;
				for (int i = 0; names != null && i < names.size() && ptopo != null; i++)
				{
					try
					{
						ManagedObject mo = topo.getByName((String) names.elementAt(i));
						if (mo != null && mo.getManaged() && mo.getStatusPollEnabled() && mo.getRunPolling())
						{
							mo.pollStatus();
							polled = true;
							Thread.sleep(STATUS_POLL_QUERY_INTERVAL);
						}
					}
					catch (InterruptedException e)
					{
						throw e;
					}
					catch (Exception e)
					{
						NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Exception while polling the status of ") + names.elementAt(i), e);
					}
				}
				if (!polled)
				{
					Thread.sleep(Math.max(STATUS_POLL_QUERY_INTERVAL, 1000));
				}
			}
		}
		catch (InterruptedException e)
		{
			return;
		}
	}

	/**
	 * Waits DATA_COLLECTION_STARTUP_DELAY seconds, then goes on taking from the store what has
	 * come due: the earliest next time of the active PolledData says when the next are due;
	 * all due up to now are taken at once (the store moves their next time on by their period
	 * from now) and polled.
	 */
	public void run()
	{
		try
		{
			Thread.sleep(Collector.DATA_COLLECTION_STARTUP_DELAY * 1000L);
		}
		catch (InterruptedException e)
		{
			return;
		}
		while (true)
		{
			long wait = DATA_COLLECTION_QUERY_INTERVAL;
			if (Collector.isInitialized)
			{
				long now = System.currentTimeMillis();
				try
				{
					long earliest = mgr.comapi.comtorel.getMinElement(0);
					if (earliest > 0 && earliest <= now)
					{
						Vector groups = mgr.comapi.getScheduledObjects(earliest - 1, (int) Math.min(Integer.MAX_VALUE, now - earliest + 1), MAX_PER_QUERY);
						for (int i = 0; i < groups.size(); i++)
						{
							poll((Vector) groups.elementAt(i), now);
						}
						wait = 0;
					}
					else if (earliest > now)
					{
						wait = Math.min(earliest - now, DATA_COLLECTION_QUERY_INTERVAL);
					}
				}
				catch (Exception e)
				{
					NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Exception while getting the PolledData to poll"), e);
				}
			}
			try
			{
				if (wait > 0)
				{
					synchronized (wakeLock)
					{
						wakeLock.wait(wait);
					}
				}
			}
			catch (InterruptedException e)
			{
				return;
			}
		}
	}

	/** Makes the data collection look at the store now (a PolledData was added or changed). */
	void wakeUp()
	{
		synchronized (wakeLock)
		{
			wakeLock.notifyAll();
		}
	}

	private boolean agentManaged(String agent)
	{
		TopoAPI topo = ptopo;
		if (topo == null)
		{
			return true;
		}
		try
		{
			ManagedObject mo = topo.getByName(agent);
			return mo == null || mo.getManaged();
		}
		catch (Exception e)
		{
			return true;
		}
	}

	/** Sends the requests of one group (one agent, protocol and period). */
	private void poll(Vector group, long time)
	{
		if (group.isEmpty())
		{
			return;
		}
		PolledData first = (PolledData) group.elementAt(0);
		if (SnmpPDFilter.isFiltered(first.getAgent()) || !agentManaged(first.getAgent()))
		{
			return;
		}
		CollectedInfo info = new CollectedInfo();
		info.setAgent(first.getAgent());
		if (!"SNMP".equalsIgnoreCase(first.getProtocol()))
		{
			CustomDataCollection custom = mgr.getCustomizer();
			if (custom == null)
			{
				NmsLogMgr.POLLUSER.log(NmsUtil.GetString("No data collection for the protocol ") + first.getProtocol(), 2);
				return;
			}
			custom.collect(group, info, new DataCollector(1, info, time, mgr));
			return;
		}
		ExpressionParser parser = new ExpressionParser();
		Vector polls = new Vector();
		Vector versions = new Vector();
		Vector multiples = new Vector();
		for (int i = 0; i < group.size(); i++)
		{
			PolledData pd = (PolledData) group.elementAt(i);
			if (!pd.getActive())
			{
				continue;
			}
			if (pd instanceof MultiplePolledData || pd.getIsMultiplePolledData())
			{
				multiples.addElement(toMultiple(pd));
				continue;
			}
			if (parser.getIsExpression(pd.getOid()))
			{
				polls.addElement(new SnmpPoll(pd, time, "expression"));
				versions.addElement("expression");
				continue;
			}
			SnmpPoll batch = null;
			for (int k = 0; k < polls.size(); k++)
			{
				SnmpPoll p = (SnmpPoll) polls.elementAt(k);
				if (p.getPdatasSize() > 0 && p.getPdatasSize() < DataCollectionConstants.MAX_OIDS_IN_ONE_POLL
						&& versions.elementAt(k).equals(pd.getSnmpVersion()))
				{
					batch = p;
					break;
				}
			}
			if (batch != null)
			{
				batch.addData(pd);
			}
			else
			{
				polls.addElement(new SnmpPoll(pd, time, pd.getSnmpVersion()));
				versions.addElement(pd.getSnmpVersion());
			}
		}
		int requests = polls.size() + (multiples.isEmpty() ? 0 : 1);
		if (requests == 0)
		{
			return;
		}
		DataCollector collector = new DataCollector(requests, info, time, mgr);
		for (int i = 0; i < polls.size(); i++)
		{
			SnmpPoll p = (SnmpPoll) polls.elementAt(i);
			p.init(info);
			p.run(collector);
		}
		if (!multiples.isEmpty())
		{
			new MultipleSnmpPoll(multiples, first.getAgent(), info, time).run(collector);
		}
	}

	private static MultiplePolledData toMultiple(PolledData pd)
	{
		if (pd instanceof MultiplePolledData)
		{
			return (MultiplePolledData) pd;
		}
		MultiplePolledData m = new MultiplePolledData();
		m.setName(pd.getName());
		m.setAgent(pd.getAgent());
		m.setOid(pd.getOid());
		m.setOwnerName(pd.getOwnerName());
		m.setId(pd.getId());
		m.setProperties(pd.getProperties());
		return m;
	}
}
