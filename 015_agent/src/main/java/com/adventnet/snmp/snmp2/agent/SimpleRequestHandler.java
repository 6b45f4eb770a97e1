package com.adventnet.snmp.snmp2.agent;

/**
 * A request handler that announces the OID subtree it serves to a registration listener.
 */
public interface SimpleRequestHandler
{
	public void addRegistrationListener(RegistrationListener listener);
}
