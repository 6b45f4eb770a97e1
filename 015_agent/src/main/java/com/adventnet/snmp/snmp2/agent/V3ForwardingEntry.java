package com.adventnet.snmp.snmp2.agent;

/**
 * A row of the v3 trap forwarding table: the manager's host and port, the community, the SNMP
 * version (1 v1, 2 v2c, 3 v3), the timeout in milliseconds, the retries, the v3 user, context,
 * security model (3 USM) and level (0 noAuthNoPriv, 1 authNoPriv, 3 authPriv), and the row
 * status (1 active).
 */
public class V3ForwardingEntry
{
	static final String[] COLUMNS={"V3ManagerHost","V3ManagerPort","V3ManagerCommunity",
		"V3ManagerVersion","V3ManagerTimeOut","V3ManagerRetries","V3ManagerUserName",
		"V3ManagerUserContextName","V3ManagerUserSecModel","V3SecurityLevel","V3ManagerStatus"};
	String[] values={null,"162","public","3","5000","0","","","3","0","1"};

	int intValue(int column)
	{
		return Integer.parseInt(values[column].trim());
	}

	public String getV3ManagerHost()
	{
		return values[0];
	}

	public int getV3ManagerPort()
	{
		return intValue(1);
	}

	public String getV3ManagerCommunity()
	{
		return values[2];
	}

	public int getV3ManagerVersion()
	{
		return intValue(3);
	}

	public Integer getV3ManagerTimeOut()
	{
		return new Integer(intValue(4));
	}

	public Integer getV3ManagerRetries()
	{
		return new Integer(intValue(5));
	}

	public String getV3ManagerUserName()
	{
		return values[6];
	}

	public String getV3ManagerUserContextName()
	{
		return values[7];
	}

	public Integer getV3ManagerUserSecModel()
	{
		return new Integer(intValue(8));
	}

	public Byte getV3SecurityLevel()
	{
		return new Byte((byte)intValue(9));
	}

	int getV3ManagerStatus()
	{
		return intValue(10);
	}
}
