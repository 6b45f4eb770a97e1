package com.adventnet.snmp.snmp2.agent;

/**
 * The managers traps are forwarded to with their v3 credentials, one row each.
 */
public interface V3TrapForwardingTableInterface
{
	public String getManagerHost(int row);

	public int getManagerPort(int row);

	public int getRowStatus(int row);

	public Object getV3ForwardingEntry(int row);

	public String getV3ManagerUserName(int row);

	public String getV3ManagerUserContextName(int row);

	public int getV3ManagerUserSecModel(int row);

	public byte getV3SecurityLevel(int row);
}
