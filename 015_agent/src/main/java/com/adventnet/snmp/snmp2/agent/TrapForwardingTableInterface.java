package com.adventnet.snmp.snmp2.agent;

/**
 * The managers traps are forwarded to, one row each. A row is used when it has a host and its
 * status is 1 (active).
 */
public interface TrapForwardingTableInterface
{
	public int getNumRows();

	public Object getForwardingEntry(int row);

	public String getV1v2ManagerHost(int row);

	public int getV1v2ManagerPort(int row);

	public int getV1v2ManagerStatus(int row);
}
