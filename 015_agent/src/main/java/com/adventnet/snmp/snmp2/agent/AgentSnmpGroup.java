package com.adventnet.snmp.snmp2.agent;

import com.adventnet.snmp.snmp2.SnmpGroup;

/**
 * The snmp group (1.3.6.1.2.1.11, RFC 1213) of an agent: its counters are the agent's
 * SnmpGroup. It registers the group's scalars with the listeners and reports authentication
 * failures through its AuthenticationListener.
 */
public class AgentSnmpGroup
{
	static final String OID="1.3.6.1.2.1.11";
	static final int[] SUBIDS={1,2,3,4,5,6,8,9,10,11,12,13,14,15,16,17,18,19,20,21,22,24,25,26,27,28,29,30};
	SnmpGroup group=null;
	AuthenticationListener authListener=null;

	public AgentSnmpGroup(PropertyRegistrationListener agent)
	{
		group=agent.getSnmpGroup();
		authListener=new AuthenticationListener(group);
	}

	public AuthenticationListener getAuthenticationListener()
	{
		return authListener;
	}

	public void addRegistrationListener(RegistrationListener listener)
	{
		try
		{
			listener.registrationPerformed(new RegistrationEvent(this,OID,SUBIDS,"add"));
		}
		catch(RegistrationException e)
		{
			System.err.println("Cannot register the snmp group: "+e.getMessage());
		}
	}
}
