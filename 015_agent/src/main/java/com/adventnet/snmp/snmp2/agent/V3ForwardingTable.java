package com.adventnet.snmp.snmp2.agent;

/**
 * A v3 trap forwarding table that stores its rows itself, in "xml" or "txt" form.
 */
public interface V3ForwardingTable
{
	public String getFileName();

	public void setStorage(boolean storage);

	public void setStorageString(String format);

	public void storeData(String format);
}
