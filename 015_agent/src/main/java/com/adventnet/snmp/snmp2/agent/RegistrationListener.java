package com.adventnet.snmp.snmp2.agent;

/**
 * Told when a request handler registers for its OID, changes it ("modify") or goes ("remove").
 */
public interface RegistrationListener
{
	public void registrationPerformed(RegistrationEvent event) throws RegistrationException;
}
