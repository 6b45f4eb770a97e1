package com.adventnet.snmp.snmp2.agent;

import com.adventnet.snmp.snmp2.SnmpGroup;

/**
 * Reports the agent's authentication failures: requests with an unknown community and with a
 * community not allowed the operation, as the agent's snmp group counts them.
 */
public class AuthenticationListener
{
	SnmpGroup group=null;

	AuthenticationListener(SnmpGroup group)
	{
		this.group=group;
	}

	public Long getSnmpInBadCommunityNames()
	{
		return new Long(group.getSnmpInBadCommunityNames());
	}

	public Long getSnmpInBadCommunityUses()
	{
		return new Long(group.getSnmpInBadCommunityUses());
	}
}
