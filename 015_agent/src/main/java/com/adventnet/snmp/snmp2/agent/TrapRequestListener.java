package com.adventnet.snmp.snmp2.agent;

/**
 * Sends the traps the agent's parts ask for.
 */
public interface TrapRequestListener
{
	public void addTrapRequest(TrapRequestEvent event);
}
