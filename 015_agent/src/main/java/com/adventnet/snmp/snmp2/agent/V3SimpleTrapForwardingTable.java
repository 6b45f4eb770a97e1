package com.adventnet.snmp.snmp2.agent;

/**
 * The v3 trap forwarding table: its rows are V3ForwardingEntry objects. Read as a v1/v2c table
 * it gives the same hosts, ports and statuses.
 */
public class V3SimpleTrapForwardingTable extends SimpleTrapForwardingTable implements V3TrapForwardingTableInterface
{
	int columnCount()
	{
		return V3ForwardingEntry.COLUMNS.length;
	}

	V3ForwardingEntry entry(int row)
	{
		return (V3ForwardingEntry)rows.elementAt(row);
	}

	public String getManagerHost(int row)
	{
		return entry(row).getV3ManagerHost();
	}

	public int getManagerPort(int row)
	{
		return entry(row).getV3ManagerPort();
	}

	public int getRowStatus(int row)
	{
		return entry(row).getV3ManagerStatus();
	}

	public Object getV3ForwardingEntry(int row)
	{
		return entry(row);
	}

	public String getV3ManagerUserName(int row)
	{
		return entry(row).getV3ManagerUserName();
	}

	public String getV3ManagerUserContextName(int row)
	{
		return entry(row).getV3ManagerUserContextName();
	}

	public int getV3ManagerUserSecModel(int row)
	{
		return entry(row).getV3ManagerUserSecModel().intValue();
	}

	public byte getV3SecurityLevel(int row)
	{
		return entry(row).getV3SecurityLevel().byteValue();
	}

	public String getV1v2ManagerHost(int row)
	{
		return getManagerHost(row);
	}

	public int getV1v2ManagerPort(int row)
	{
		return getManagerPort(row);
	}

	public int getV1v2ManagerStatus(int row)
	{
		return getRowStatus(row);
	}
}
