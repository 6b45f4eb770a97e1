package com.adventnet.snmp.snmp2.agent;

import java.lang.management.ManagementFactory;
import java.util.EventObject;
import java.util.Vector;

/**
 * A request to send a trap. What it leaves unset (null enterprise OID and bindings, index -1)
 * the trap service takes from its own settings. The time stamp defaults to the agent's up time
 * in hundredths of a second. Source 0 sends to the service's manager, 1 to its forwarding
 * table; a subagent's trap goes to its master.
 */
public class TrapRequestEvent extends EventObject
{
	String enterpriseOID=null;
	int trapIndex=-1;
	Vector varBinds=null;
	long timeTicks=ManagementFactory.getRuntimeMXBean().getUptime()/10;
	int sourceForTrapInfo=0;
	boolean subAgent=false;

	public TrapRequestEvent(Object source)
	{
		super(source);
	}

	public TrapRequestEvent(Object source, String enterpriseOID, int trapIndex, Vector varBinds, boolean subAgent)
	{
		super(source);
		this.enterpriseOID=enterpriseOID;
		this.trapIndex=trapIndex;
		this.varBinds=varBinds;
		this.subAgent=subAgent;
	}

	public String getEnterpriseOID()
	{
		return enterpriseOID;
	}

	public int getTrapIndex()
	{
		return trapIndex;
	}

	public Vector getVarBinds()
	{
		return varBinds;
	}

	public boolean getSubAgent()
	{
		return subAgent;
	}

	public long getTimeTicks()
	{
		return timeTicks;
	}

	public void setTimeTicks(long timeTicks)
	{
		this.timeTicks=timeTicks;
	}

	public int getSourceForTrapInfo()
	{
		return sourceForTrapInfo;
	}

	public void setSourceForTrapInfo(int source)
	{
		sourceForTrapInfo=source;
	}
}
