package com.adventnet.nms.poll;

import com.adventnet.nms.eventdb.Event;
import com.adventnet.nms.eventdb.EventAPI;
import com.adventnet.nms.severity.SeverityInfo;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureUtils;
import com.adventnet.nms.util.XMLDataReader;
import com.adventnet.nms.util.XMLDataWriter;
import com.adventnet.nms.util.XMLNode;

import java.io.File;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The data collection of the server (exported over RMI as PollAPI): it keeps the PolledData in
 * the poll store, runs the poller (RunPoll) that asks the agents for the values due, and stores
 * what comes back: the values in the day's table, the state of each PolledData, and events for
 * the thresholds of a PolledData (user property thresholdList, names separated by commas) that
 * are crossed or rearmed. The thresholds are kept in conf/threshold.conf.
 */
public class PollMgr extends UnicastRemoteObject implements PollAPI
{
	static final String THRESHOLD_FILE = "conf/threshold.conf";

	transient CommonPollAPI comapi = null;
	/** The poller; null until startPoller. */
	public transient RunPoll initializer = null;
	private transient Vector observers = new Vector();
	private transient Hashtable thresholds = new Hashtable();
	private transient Hashtable lastSeverities = new Hashtable();
	private transient CustomDataCollection customizer = null;
	private long maxId = 0;

	public PollMgr() throws RemoteException
	{
		super();
	}

	/** Sets up what is not kept when the manager is serialized. */
	public void initializeTransientFields()
	{
		observers = new Vector();
		thresholds = new Hashtable();
		lastSeverities = new Hashtable();
		initializer = new RunPoll(this);
		DataCollectionConstants.SNMP_TIMEOUT = Collector.DATA_COLLECTION_SNMP_TIMEOUT;
		DataCollectionConstants.DEBUGGING_MODE = Collector.DEBUGGING_MODE;
		DataCollectionConstants.MAX_OIDS_IN_ONE_POLL = Collector.MAX_OIDS_IN_ONE_POLL;
	}

	/** Reads the thresholds of conf/threshold.conf. */
	public void setDBStore()
	{
		File f = new File(PureUtils.rootDir + THRESHOLD_FILE);
		if (!f.exists())
		{
			return;
		}
		XMLNode root = new XMLDataReader(f.getPath(), false, true).getRootNode();
		Vector children = (root == null) ? null : root.getChildNodes();
		for (int i = 0; children != null && i < children.size(); i++)
		{
			XMLNode node = (XMLNode) children.elementAt(i);
			if (!"THRESHOLD".equals(node.getNodeName()))
			{
				continue;
			}
			Properties p = new Properties();
			Hashtable attrs = node.getAttributeList();
			for (Enumeration en = attrs.keys(); en.hasMoreElements();)
			{
				Object key = en.nextElement();
				p.put(key, String.valueOf(attrs.get(key)));
			}
			ThresholdObject to = new ThresholdObject(p.getProperty("name"));
			to.setProperties(p);
			if (to.getName() != null)
			{
				thresholds.put(to.getName(), to);
			}
		}
	}

	private synchronized void saveThresholds()
	{
		XMLNode root = new XMLNode();
		root.setNodeName("THRESHOLDS");
		root.setNodeType(XMLNode.ELEMENT_NODE);
		for (Enumeration en = thresholds.elements(); en.hasMoreElements();)
		{
			Properties p = ((ThresholdObject) en.nextElement()).getProperties();
			XMLNode node = new XMLNode();
			node.setNodeName("THRESHOLD");
			node.setNodeType(XMLNode.ELEMENT_NODE);
			for (Enumeration keys = p.keys(); keys.hasMoreElements();)
			{
				String key = (String) keys.nextElement();
				node.setAttribute(key, p.getProperty(key));
			}
			root.addChildNode(node);
		}
		new XMLDataWriter(PureUtils.rootDir + THRESHOLD_FILE, root);
	}

	public void setDBConn(CommonPollAPI comapi)
	{
		this.comapi = comapi;
		if (comapi != null)
		{
			maxId = comapi.comtorel.getMaxId();
		}
	}

	public void setSnmpRetries(int retries)
	{
		DataCollectionConstants.snmpRetries = retries;
	}

	/** The collection of the user's own for the protocols other than SNMP. */
	public void setClassNameInRunPoll(CustomDataCollection customizer)
	{
		this.customizer = customizer;
	}

	CustomDataCollection getCustomizer()
	{
		return customizer;
	}

	/** Starts the poller; the data collection then counts as initialized. */
	public void startPoller()
	{
		if (initializer == null)
		{
			initializer = new RunPoll(this);
		}
		initializer.start();
		Collector.setInitialized(true);
	}

	/** Keeps the highest id given, so ids are not given twice after a restart. */
	public void saveMaxId()
	{
		if (comapi != null)
		{
			comapi.comtorel.saveMaxId(maxId);
		}
	}

	private void notifyObservers(int id, PolledData pd)
	{
		Vector current = (Vector) observers.clone();
		for (int i = 0; i < current.size(); i++)
		{
			try
			{
				((PollUnitObserver) current.elementAt(i)).update(id, pd);
			}
			catch (Exception e)
			{
				NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Exception while notifying ") + current.elementAt(i), e);
			}
		}
	}

	/** Adds the PolledData with a new id; it is first polled now. */
	public void addPoll(PolledData pd)
	{
		try
		{
			synchronized (this)
			{
				pd.setId(++maxId);
			}
			if (pd.getTimeVal() == 0)
			{
				pd.setTimeVal(System.currentTimeMillis());
			}
			comapi.addObject(pd);
			if (initializer != null)
			{
				initializer.wakeUp();
			}
			notifyObservers(PollConstants.POLLED_DATA_ADDED, pd);
		}
		catch (Exception e)
		{
			NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Exception while adding the PolledData ") + pd.getKey(), e);
		}
	}

	/** Stores the changed PolledData; observers are told unless silent. */
	public void modifyPoll(PolledData pd, boolean silent)
	{
		try
		{
			comapi.updateObject(pd);
			if (initializer != null)
			{
				initializer.wakeUp();
			}
			if (!silent)
			{
				notifyObservers(PollConstants.POLLED_DATA_MODIFIED, pd);
			}
		}
		catch (Exception e)
		{
			NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Exception while modifying the PolledData ") + pd.getKey(), e);
		}
	}

	/** Removes the PolledData; observers are told unless silent. */
	public void removePoll(PolledData pd, boolean silent)
	{
		try
		{
			comapi.deleteObject(pd);
			for (Enumeration en = new Vector(lastSeverities.keySet()).elements(); en.hasMoreElements();)
			{
				String sevKey = (String) en.nextElement();
				if (sevKey.startsWith(pd.getKey() + "\t"))
				{
					lastSeverities.remove(sevKey);
				}
			}
			if (!silent)
			{
				notifyObservers(PollConstants.POLLED_DATA_REMOVED, pd);
			}
		}
		catch (Exception e)
		{
			NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Exception while removing the PolledData ") + pd.getKey(), e);
		}
	}

	public void register(PollUnitObserver observer)
	{
		if (observer != null && !observers.contains(observer))
		{
			observers.addElement(observer);
		}
	}

	public PolledData getPolledData(String key)
	{
		try
		{
			return (PolledData) comapi.getObject(key);
		}
		catch (Exception e)
		{
			NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Exception while getting the PolledData ") + key, e);
			return null;
		}
	}

	/** The keys of the agent's PolledData (name, agent, OID and owner, tab separated). */
	public Vector getPollsForAgent(String agent)
	{
		Vector keys = new Vector();
		try
		{
			Vector pds = comapi.comtorel.getObjectsForAgent(agent);
			for (int i = 0; pds != null && i < pds.size(); i++)
			{
				keys.addElement(((PolledData) pds.elementAt(i)).getKey());
			}
		}
		catch (Exception e)
		{
			NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Exception while getting the PolledData of ") + agent, e);
		}
		return keys;
	}

	public Vector getObjects(String className, Properties props)
	{
		try
		{
			return comapi.comtorel.getObjects(className, props);
		}
		catch (Exception e)
		{
			NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Exception while getting the objects of ") + className, e);
			return new Vector();
		}
	}

	public Vector getInstances(MultiplePolledData pd)
	{
		try
		{
			return comapi.comtorel.getInstances(pd.getStatsDataTableName(), pd.getId(), "current");
		}
		catch (Exception e)
		{
			NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Exception while getting the instances of ") + pd.getKey(), e);
			return new Vector();
		}
	}

	public CollectedData getCollectedData(String instance, String key, long startTime, long endTime)
	{
		PolledData pd = getPolledData(key);
		if (pd == null)
		{
			return null;
		}
		try
		{
			String table = pd.getStatsDataTableName();
			if (pd.getNumericType() == 0 && table.startsWith("STATSDATA"))
			{
				table = "STRINGDATA%";
			}
			return new CollectedData(comapi.comtorel.getData(pd.getId(), instance, startTime, endTime, table));
		}
		catch (Exception e)
		{
			NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Exception while getting the collected data of ") + key, e);
			return null;
		}
	}

	public CollectedData getCollectedValues(String key, long startTime, long endTime)
	{
		return getCollectedData("-1", key, startTime, endTime);
	}

	public boolean addThresholdObject(ThresholdObject to)
	{
		if (to == null || to.getName() == null || thresholds.containsKey(to.getName()))
		{
			return false;
		}
		thresholds.put(to.getName(), to);
		saveThresholds();
		return true;
	}

	public boolean modifyThresholdObject(ThresholdObject to)
	{
		if (to == null || !thresholds.containsKey(to.getName()))
		{
			return false;
		}
		ThresholdObject old = (ThresholdObject) thresholds.get(to.getName());
		old.setProperties(to.getProperties());
		saveThresholds();
		return true;
	}

	public boolean deleteThresholdObject(String name)
	{
		if (name == null || thresholds.remove(name) == null)
		{
			return false;
		}
		saveThresholds();
		return true;
	}

	public Vector getAllThresholdObjects()
	{
		return new Vector(thresholds.values());
	}

	/**
	 * Stores one round of collection: the values (of PolledData to save), the new state of each
	 * PolledData, and the events of its thresholds.
	 */
	void storeCollectedInfo(CollectedInfo info, long time)
	{
		Vector pds = info.getPolledDatas();
		boolean anyAnswer = false;
		int period = 0;
		for (int i = 0; i < pds.size(); i++)
		{
			PolledData pd = (PolledData) pds.elementAt(i);
			String error = info.getErrorMessage(pd.getKey());
			Hashtable values = info.getValues(pd);
			pd.setLastTimeValue(time);
			period = Math.max(period, pd.getPeriod());
			if (error == null || values != null)
			{
				anyAnswer = true;
			}
			if (error != null && values == null)
			{
				pd.setFailureCount(pd.getFailureCount() + 1);
				continue;
			}
			pd.setFailureCount(0);
			if (values == null)
			{
				continue;
			}
			for (Enumeration en = values.keys(); en.hasMoreElements();)
			{
				String instance = (String) en.nextElement();
				Object value = values.get(instance);
				if (!(value instanceof Long))
				{
					pd.setNumericType(0);
				}
				if (pd.getSave())
				{
					try
					{
						comapi.saveData(pd, time, instance, value);
						pd.setCurrentSaveCount(pd.getCurrentSaveCount() + 1);
					}
					catch (Exception e)
					{
						NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Exception while saving the value of ") + pd.getKey(), e);
					}
				}
				checkThresholds(pd, instance, String.valueOf(value), info);
			}
		}
		if (anyAnswer)
		{
			SnmpPDFilter.agentUp(info.getAgent());
		}
		else if (!pds.isEmpty())
		{
			SnmpPDFilter.agentDown(info.getAgent(), time + period * 1500L);
		}
		try
		{
			comapi.updateLastValues(pds);
		}
		catch (Exception e)
		{
			NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Exception while updating the state of the PolledData of ") + info.getAgent(), e);
		}
	}

	private void checkThresholds(PolledData pd, String instance, String value, CollectedInfo info)
	{
		String list = pd.getUserProperty("thresholdList");
		if (list == null)
		{
			// the poller's PolledData are read from the PolledData table alone: the user
			// properties come with the stored object
			PolledData stored = getPolledData(pd.getKey());
			list = (stored == null) ? null : stored.getUserProperty("thresholdList");
		}
		if (list == null)
		{
			return;
		}
		SeverityInfo sev = SeverityInfo.getInstance();
		StringTokenizer st = new StringTokenizer(list, ",");
		while (st.hasMoreTokens())
		{
			ThresholdObject to = (ThresholdObject) thresholds.get(st.nextToken().trim());
			if (to == null)
			{
				continue;
			}
			Boolean crossed = to.check(value, baseValue(to, instance, info));
			if (crossed == null)
			{
				continue;
			}
			String sevKey = pd.getKey() + "\t" + to.getName() + "\t" + instance;
			Integer last = (Integer) lastSeverities.get(sevKey);
			int previous = (last == null) ? pd.getPreviousSeverity() : last.intValue();
			if (crossed.booleanValue())
			{
				int severity = sev.getValue(to.getProperty("severity"));
				if (severity == -1 || previous == severity)
				{
					continue;
				}
				lastSeverities.put(sevKey, new Integer(severity));
				pd.setPreviousSeverity(severity);
				sendEvent(pd, instance, value, to, to.getProperty("message"), severity);
			}
			else if (!sev.isClear(previous) && previous != 0)
			{
				lastSeverities.put(sevKey, new Integer(sev.getClear()));
				pd.setPreviousSeverity(sev.getClear());
				if (!"false".equalsIgnoreCase(to.getProperty("sendClear")))
				{
					sendEvent(pd, instance, value, to, to.getProperty("clrMessage"), sev.getClear());
				}
			}
		}
	}

	/** For a percentage threshold, the value the same round collected for its OID. */
	private static String baseValue(ThresholdObject to, String instance, CollectedInfo info)
	{
		String oid = to.getProperty("oid");
		if (oid == null)
		{
			return null;
		}
		Vector pds = info.getPolledDatas();
		boolean anyAnswer = false;
		int period = 0;
		for (int i = 0; i < pds.size(); i++)
		{
			PolledData other = (PolledData) pds.elementAt(i);
			if (oid.equals(other.getOid()) && info.getValues(other) != null)
			{
				Object v = info.getValues(other).get(instance);
				return (v == null) ? null : String.valueOf(v);
			}
		}
		return null;
	}

	private void sendEvent(PolledData pd, String instance, String value, ThresholdObject to, String message, int severity)
	{
		Event event = new Event();
		String text = (message == null || message.equals("")) ? NmsUtil.GetString("Threshold ") + to.getName() : message;
		event.setText(text + " (" + pd.getName() + ("-1".equals(instance) ? "" : " " + instance) + ": " + value + ")");
		event.setSeverity(severity);
		event.setCategory((to.getProperty("category") == null) ? "Threshold" : to.getProperty("category"));
		event.setSource(pd.getAgent());
		event.setNode(pd.getAgent());
		event.setEntity(pd.getAgent() + "_" + pd.getName() + "_" + to.getName() + ("-1".equals(instance) ? "" : "_" + instance));
		event.setTime(System.currentTimeMillis());
		if (pd.getOwnerName() != null)
		{
			event.setOwnerName(pd.getOwnerName());
		}
		try
		{
			EventAPI api = (EventAPI) NmsUtil.getAPI("EventAPI");
			if (api == null)
			{
				NmsLogMgr.POLLERR.fail(NmsUtil.GetString("No EventAPI for the threshold event of ") + pd.getKey(), null);
				return;
			}
			api.addEvent(event);
		}
		catch (Exception e)
		{
			NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Exception while sending the threshold event of ") + pd.getKey(), e);
		}
	}
}
