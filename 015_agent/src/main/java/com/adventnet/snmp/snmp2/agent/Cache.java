package com.adventnet.snmp.snmp2.agent;

import java.util.Hashtable;

/**
 * What the agent's parts share by name: its SNMP sessions ("SESSION" followed by the local
 * address, or "SESSION" for the default one), the trap session ("TRAP-SESSION") and settings.
 */
public class Cache
{
	public static Hashtable cache=new Hashtable();
}
