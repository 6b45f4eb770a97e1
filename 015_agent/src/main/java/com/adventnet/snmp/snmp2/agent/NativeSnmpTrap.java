package com.adventnet.snmp.snmp2.agent;

import java.util.Vector;

/**
 * A trap handed to a native master agent, which sends it: enterprise OID, trap index, time
 * stamp and the NativeSnmpVar bindings.
 */
public class NativeSnmpTrap
{
	public String enterprise=null;
	public int trapIndex=0;
	public long timeTicks=0;
	public NativeSnmpVar[] varBinds=null;

	public NativeSnmpTrap(String enterprise, int trapIndex, long timeTicks, Vector vars) throws AgentSnmpException
	{
		if(enterprise==null || !enterprise.trim().matches("\\.?\\d+(\\.\\d+)*"))
			throw new AgentSnmpException("Invalid enterprise OID: "+enterprise);
		if(trapIndex<0)
			throw new AgentSnmpException("Invalid trap index: "+trapIndex);
		this.enterprise=enterprise.trim();
		this.trapIndex=trapIndex;
		this.timeTicks=timeTicks;
		varBinds=new NativeSnmpVar[vars==null?0:vars.size()];
		for(int i=0;i<varBinds.length;i++)
		{
			if(!(vars.elementAt(i) instanceof NativeSnmpVar))
				throw new AgentSnmpException("Not a NativeSnmpVar: "+vars.elementAt(i));
			varBinds[i]=(NativeSnmpVar)vars.elementAt(i);
		}
	}
}
