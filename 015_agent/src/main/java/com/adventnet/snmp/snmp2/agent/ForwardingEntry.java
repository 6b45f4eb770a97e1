package com.adventnet.snmp.snmp2.agent;

/**
 * A row of the v1/v2c trap forwarding table: the manager's host and port, the community, the
 * SNMP version (1 v1, 2 v2c, 3 v3), the timeout in milliseconds, the retries and the row status
 * (1 active).
 */
public class ForwardingEntry
{
	static final String[] COLUMNS={"V1v2ManagerHost","V1v2ManagerPort","V1v2ManagerCommunity",
		"V1v2ManagerVersion","V1v2ManagerTimeOut","V1v2ManagerRetries","V1v2ManagerStatus"};
	String[] values={null,"162","public","2","5000","0","1"};

	int intValue(int column)
	{
		return Integer.parseInt(values[column].trim());
	}

	public String getV1v2ManagerHost()
	{
		return values[0];
	}

	public int getV1v2ManagerPort()
	{
		return intValue(1);
	}

	public String getV1v2ManagerCommunity()
	{
		return values[2];
	}

	public int getV1v2ManagerVersion()
	{
		return intValue(3);
	}

	public Integer getV1v2ManagerTimeOut()
	{
		return new Integer(intValue(4));
	}

	public Integer getV1v2ManagerRetries()
	{
		return new Integer(intValue(5));
	}

	public int getV1v2ManagerStatus()
	{
		return intValue(6);
	}
}
