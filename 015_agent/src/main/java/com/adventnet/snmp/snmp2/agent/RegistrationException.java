package com.adventnet.snmp.snmp2.agent;

/**
 * A registration that cannot be done, such as a second handler for the same OID.
 */
public class RegistrationException extends Exception
{
	public RegistrationException(String msg)
	{
		super(msg);
	}
}
