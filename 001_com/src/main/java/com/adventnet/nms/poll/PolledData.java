package com.adventnet.nms.poll;

import com.adventnet.nms.store.DBInterface;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Properties;

/**
 * One value to collect periodically: the OID (or an expression of OIDs) asked of an agent
 * every period seconds, with how to reach the agent (protocol, port, SNMP version, community or
 * user) and how to keep the values (saved or not, as absolute values or as the change since the
 * last poll, averaged over time). It also keeps the state of its polling: the time of the next
 * poll (timeVal), the last counter value and time, failures and the last threshold severity.
 * The key is name, agent and oid, and the owner name when there is one, separated by tabs.
 * Properties it does not know are kept as user properties.
 */
public class PolledData implements DBInterface, Serializable, Cloneable
{
	private long id = 0;
	private String name = null;
	private String agent = null;
	private String oid = null;
	private String ownerName = null;
	private String dnsName = null;
	private String community = "public";
	private int port = 161;
	private String snmpVersion = "v1";
	private String userName = "";
	private String contextName = "";
	private String protocol = "SNMP";
	private int period = 300;
	private boolean active = true;
	private boolean save = true;
	private boolean saveAbsolutes = false;
	private boolean timeAvg = false;
	private long timeVal = 0;
	private String suffix = "";
	private String statsDataTableName = "STATSDATA%";
	/** 1 while the values are numbers, 0 once one was not. */
	private int numericType = 1;
	private long lastCounterValue = 0;
	private long lastTimeValue = 0;
	private int failureCount = 0;
	private int previousSeverity = 0;
	private int currentSaveCount = 0;
	private String policyName = null;
	private String parentObj = null;
	private boolean isMultiplePolledData = false;

	private Properties userProperties = new Properties();

	public PolledData()
	{
	}

	public String getKey()
	{
		String key = name + "\t" + agent + "\t" + oid;
		if (ownerName != null && !ownerName.equalsIgnoreCase("NULL"))
		{
			key += "\t" + ownerName;
		}
		return key;
	}

	public long getId() { return id; }
	public void setId(long value) { id = value; }
	public String getName() { return name; }
	public void setName(String value) { name = value; }
	public String getAgent() { return agent; }
	public void setAgent(String value) { agent = value; }
	public String getOid() { return oid; }
	public void setOid(String value) { oid = value; }
	public String getOwnerName() { return ownerName; }
	public void setOwnerName(String value) { ownerName = value; }
	/** The host to send the requests to: the agent unless another name was given. */
	public String getDnsName() { return (dnsName == null || dnsName.equals("")) ? agent : dnsName; }
	public void setDnsName(String value) { dnsName = value; }
	public String getCommunity() { return community; }
	public void setCommunity(String value) { community = value; }
	public int getPort() { return port; }
	public void setPort(int value) { port = value; }
	public String getSnmpVersion() { return snmpVersion; }
	public void setSnmpVersion(String value) { snmpVersion = value; }
	public String getUserName() { return userName; }
	public void setUserName(String value) { userName = value; }
	public String getContextName() { return contextName; }
	public void setContextName(String value) { contextName = value; }
	public String getProtocol() { return protocol; }
	public void setProtocol(String value) { protocol = value; }
	/** Seconds between two polls. */
	public int getPeriod() { return period; }
	public void setPeriod(int value) { period = value; }
	public boolean getActive() { return active; }
	public void setActive(boolean value) { active = value; }
	public boolean getSave() { return save; }
	public void setSave(boolean value) { save = value; }
	public boolean getSaveAbsolutes() { return saveAbsolutes; }
	public void setSaveAbsolutes(boolean value) { saveAbsolutes = value; }
	public boolean getTimeAvg() { return timeAvg; }
	public void setTimeAvg(boolean value) { timeAvg = value; }
	/** The time (ms) of the next poll. */
	public long getTimeVal() { return timeVal; }
	public void setTimeVal(long value) { timeVal = value; }
	public String getSuffix() { return suffix; }
	public void setSuffix(String value) { suffix = value; }
	public String getStatsDataTableName() { return statsDataTableName; }
	public void setStatsDataTableName(String value) { statsDataTableName = value; }
	public int getNumericType() { return numericType; }
	public void setNumericType(int value) { numericType = value; }
	public long getLastCounterValue() { return lastCounterValue; }
	public void setLastCounterValue(long value) { lastCounterValue = value; }
	public long getLastTimeValue() { return lastTimeValue; }
	public void setLastTimeValue(long value) { lastTimeValue = value; }
	public int getFailureCount() { return failureCount; }
	public void setFailureCount(int value) { failureCount = value; }
	public int getPreviousSeverity() { return previousSeverity; }
	public void setPreviousSeverity(int value) { previousSeverity = value; }
	public int getCurrentSaveCount() { return currentSaveCount; }
	public void setCurrentSaveCount(int value) { currentSaveCount = value; }
	public String getPolicyName() { return policyName; }
	public void setPolicyName(String value) { policyName = value; }
	public String getParentObj() { return parentObj; }
	public void setParentObj(String value) { parentObj = value; }
	public boolean getIsMultiplePolledData() { return isMultiplePolledData; }
	public void setIsMultiplePolledData(boolean value) { isMultiplePolledData = value; }

	public String getUserProperty(String key) { return userProperties.getProperty(key); }
	public void setUserProperty(String key, String value)
	{
		if (value == null) userProperties.remove(key);
		else userProperties.setProperty(key, value);
	}
	public Properties getUserProperties() { return (Properties) userProperties.clone(); }

	public Properties getProperties()
	{
		Properties p = (Properties) userProperties.clone();
		p.setProperty("id", String.valueOf(id));
		if (name != null) p.setProperty("name", name);
		if (agent != null) p.setProperty("agent", agent);
		if (oid != null) p.setProperty("oid", oid);
		if (ownerName != null) p.setProperty("ownerName", ownerName);
		p.setProperty("dnsName", getDnsName() == null ? "" : getDnsName());
		if (community != null) p.setProperty("community", community);
		p.setProperty("port", String.valueOf(port));
		if (snmpVersion != null) p.setProperty("snmpVersion", snmpVersion);
		if (userName != null) p.setProperty("userName", userName);
		if (contextName != null) p.setProperty("contextName", contextName);
		if (protocol != null) p.setProperty("protocol", protocol);
		p.setProperty("period", String.valueOf(period));
		p.setProperty("active", String.valueOf(active));
		p.setProperty("save", String.valueOf(save));
		p.setProperty("saveAbsolutes", String.valueOf(saveAbsolutes));
		p.setProperty("timeAvg", String.valueOf(timeAvg));
		p.setProperty("timeVal", String.valueOf(timeVal));
		if (suffix != null) p.setProperty("suffix", suffix);
		if (statsDataTableName != null) p.setProperty("statsDataTableName", statsDataTableName);
		p.setProperty("numericType", String.valueOf(numericType));
		p.setProperty("lastCounterValue", String.valueOf(lastCounterValue));
		p.setProperty("lastTimeValue", String.valueOf(lastTimeValue));
		p.setProperty("failureCount", String.valueOf(failureCount));
		p.setProperty("previousSeverity", String.valueOf(previousSeverity));
		p.setProperty("currentSaveCount", String.valueOf(currentSaveCount));
		if (policyName != null) p.setProperty("policyName", policyName);
		if (parentObj != null) p.setProperty("parentObj", parentObj);
		p.setProperty("isMultiplePolledData", String.valueOf(isMultiplePolledData));
		return p;
	}

	/**
	 * Takes the properties this class knows (removing them from the given object); the rest
	 * become user properties. A number that cannot be read leaves its attribute as it was.
	 */
	public void setProperties(Properties p)
	{
		if (p == null)
		{
			return;
		}
		String v;
		if ((v = (String) p.remove("id")) != null) id = toLong(v, id);
		if ((v = (String) p.remove("name")) != null) name = v;
		if ((v = (String) p.remove("agent")) != null) agent = v;
		if ((v = (String) p.remove("oid")) != null) oid = v;
		if ((v = (String) p.remove("ownerName")) != null) ownerName = v;
		if ((v = (String) p.remove("dnsName")) != null) dnsName = v;
		if ((v = (String) p.remove("community")) != null) community = v;
		if ((v = (String) p.remove("port")) != null) port = (int) toLong(v, port);
		if ((v = (String) p.remove("snmpVersion")) != null) snmpVersion = v;
		if ((v = (String) p.remove("userName")) != null) userName = v;
		if ((v = (String) p.remove("contextName")) != null) contextName = v;
		if ((v = (String) p.remove("protocol")) != null) protocol = v;
		if ((v = (String) p.remove("period")) != null) period = (int) toLong(v, period);
		if ((v = (String) p.remove("active")) != null) active = Boolean.valueOf(v.trim()).booleanValue();
		if ((v = (String) p.remove("save")) != null) save = Boolean.valueOf(v.trim()).booleanValue();
		if ((v = (String) p.remove("saveAbsolutes")) != null) saveAbsolutes = Boolean.valueOf(v.trim()).booleanValue();
		if ((v = (String) p.remove("timeAvg")) != null) timeAvg = Boolean.valueOf(v.trim()).booleanValue();
		if ((v = (String) p.remove("timeVal")) != null) timeVal = toLong(v, timeVal);
		if ((v = (String) p.remove("suffix")) != null) suffix = v;
		if ((v = (String) p.remove("statsDataTableName")) != null) statsDataTableName = v;
		if ((v = (String) p.remove("numericType")) != null) numericType = (int) toLong(v, numericType);
		if ((v = (String) p.remove("lastCounterValue")) != null) lastCounterValue = toLong(v, lastCounterValue);
		if ((v = (String) p.remove("lastTimeValue")) != null) lastTimeValue = toLong(v, lastTimeValue);
		if ((v = (String) p.remove("failureCount")) != null) failureCount = (int) toLong(v, failureCount);
		if ((v = (String) p.remove("previousSeverity")) != null) previousSeverity = (int) toLong(v, previousSeverity);
		if ((v = (String) p.remove("currentSaveCount")) != null) currentSaveCount = (int) toLong(v, currentSaveCount);
		if ((v = (String) p.remove("policyName")) != null) policyName = v;
		if ((v = (String) p.remove("parentObj")) != null) parentObj = v;
		if ((v = (String) p.remove("isMultiplePolledData")) != null) isMultiplePolledData = Boolean.valueOf(v.trim()).booleanValue();
		for (Enumeration en = p.keys(); en.hasMoreElements();)
		{
			Object key = en.nextElement();
			userProperties.put(key, p.get(key));
		}
	}

	private static long toLong(String v, long old)
	{
		try
		{
			return Long.parseLong(v.trim());
		}
		catch (NumberFormatException e)
		{
			NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Invalid value in PolledData: ") + v, null);
			return old;
		}
	}

	public Object clone()
	{
		try
		{
			PolledData copy = (PolledData) super.clone();
			copy.userProperties = (Properties) userProperties.clone();
			return copy;
		}
		catch (CloneNotSupportedException e)
		{
			throw new InternalError(e.toString());
		}
	}

	public String toString()
	{
		return getKey();
	}
}
