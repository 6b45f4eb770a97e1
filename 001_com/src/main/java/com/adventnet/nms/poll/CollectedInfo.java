package com.adventnet.nms.poll;

import java.util.Hashtable;
import java.util.Vector;

/**
 * What one round of data collection for an agent brought: for each PolledData the value of
 * each instance ("-1" for a single value), or the error that kept it from a value, and notes
 * (e.g. a counter that was reset). A PolledData added without a value only gets its state
 * stored (the first sample of a counter).
 */
public class CollectedInfo
{
	private String agent = null;
	private Vector polledDatas = new Vector();
	/** key -> Hashtable instance -> value (Long or String) */
	private Hashtable values = new Hashtable();
	private Hashtable errors = new Hashtable();
	private Hashtable infos = new Hashtable();

	public CollectedInfo()
	{
	}

	public void setAgent(String agent)
	{
		this.agent = agent;
	}

	public String getAgent()
	{
		return agent;
	}

	public synchronized void addPolledData(PolledData pd)
	{
		if (!polledDatas.contains(pd))
		{
			polledDatas.addElement(pd);
		}
	}

	public void addPolledData(MultiplePolledData pd)
	{
		addPolledData((PolledData) pd);
	}

	private synchronized void put(PolledData pd, Object value, String instance)
	{
		addPolledData(pd);
		Hashtable inst = (Hashtable) values.get(pd.getKey());
		if (inst == null)
		{
			inst = new Hashtable();
			values.put(pd.getKey(), inst);
		}
		inst.put((instance == null) ? "-1" : instance, value);
	}

	public void setValue(PolledData pd, long value, String instance)
	{
		put(pd, Long.valueOf(value), instance);
	}

	public void setValue(PolledData pd, String value, String instance)
	{
		put(pd, (value == null) ? "" : value, instance);
	}

	public void setValue(MultiplePolledData pd, long value, String instance)
	{
		setValue((PolledData) pd, value, instance);
	}

	public void setValue(MultiplePolledData pd, String value, String instance)
	{
		setValue((PolledData) pd, value, instance);
	}

	public synchronized void setErrorMessage(PolledData pd, String msg)
	{
		addPolledData(pd);
		errors.put(pd.getKey(), (msg == null) ? "" : msg);
	}

	public void setErrorMessage(MultiplePolledData pd, String msg)
	{
		setErrorMessage((PolledData) pd, msg);
	}

	public synchronized void setInfoMessage(PolledData pd, String msg)
	{
		addPolledData(pd);
		infos.put(pd.getKey(), (msg == null) ? "" : msg);
	}

	public void setInfoMessage(MultiplePolledData pd, String msg)
	{
		setInfoMessage((PolledData) pd, msg);
	}

	public String getInfoMessage(String key)
	{
		return (String) infos.get(key);
	}

	public String getErrorMessage(String key)
	{
		return (String) errors.get(key);
	}

	public synchronized Vector getPolledDatas()
	{
		return (Vector) polledDatas.clone();
	}

	/** instance -> value of the PolledData, null when it got none. */
	public Hashtable getValues(PolledData pd)
	{
		return (Hashtable) values.get(pd.getKey());
	}
}
