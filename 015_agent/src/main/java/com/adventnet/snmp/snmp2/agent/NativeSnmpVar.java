package com.adventnet.snmp.snmp2.agent;

/**
 * A variable binding handed to a native master agent: its value as a string, its SNMP type
 * tag and its OID.
 */
public class NativeSnmpVar
{
	public String value=null;
	public int type=0;
	public String oid=null;

	public NativeSnmpVar(String value, int type, String oid)
	{
		this.value=value;
		this.type=type;
		this.oid=oid;
	}
}
