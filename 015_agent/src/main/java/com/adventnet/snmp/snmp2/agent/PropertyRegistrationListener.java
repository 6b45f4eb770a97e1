package com.adventnet.snmp.snmp2.agent;

import com.adventnet.snmp.snmp2.SnmpGroup;

/**
 * An agent that keeps the counters of the snmp group (RFC 1213).
 */
public interface PropertyRegistrationListener
{
	public SnmpGroup getSnmpGroup();
}
