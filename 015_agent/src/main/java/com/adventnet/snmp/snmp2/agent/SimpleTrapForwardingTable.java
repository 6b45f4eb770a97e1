package com.adventnet.snmp.snmp2.agent;

import java.util.Vector;

/**
 * The v1/v2c trap forwarding table: its rows are ForwardingEntry objects, read from and
 * stored into its file by the XMLToVector listening to it. The table's OID, when set, is where
 * it is served in the agent; its sub-identifiers are its columns.
 */
public class SimpleTrapForwardingTable implements TrapForwardingTableInterface
{
	Vector rows=new Vector();
	int[] oidRep=null;
	XMLToVector updateListener=null;
	boolean storage=true;
	String storageString="xml";

	int columnCount()
	{
		return ForwardingEntry.COLUMNS.length;
	}

	public int getNumRows()
	{
		return rows.size();
	}

	public Object getForwardingEntry(int row)
	{
		return rows.elementAt(row);
	}

	public String getV1v2ManagerHost(int row)
	{
		return ((ForwardingEntry)rows.elementAt(row)).getV1v2ManagerHost();
	}

	public int getV1v2ManagerPort(int row)
	{
		return ((ForwardingEntry)rows.elementAt(row)).getV1v2ManagerPort();
	}

	public int getV1v2ManagerStatus(int row)
	{
		return ((ForwardingEntry)rows.elementAt(row)).getV1v2ManagerStatus();
	}

	public int[] getOidRep()
	{
		return oidRep;
	}

	public void setOidRep(int[] oidRep)
	{
		this.oidRep=oidRep;
	}

	public int[] getSubidList()
	{
		int[] subids=new int[columnCount()];
		for(int i=0;i<subids.length;i++)
			subids[i]=i+1;
		return subids;
	}

	public void addUpdateListener(XMLToVector listener)
	{
		updateListener=listener;
	}

	public void removeUpdateListener()
	{
		updateListener=null;
	}

	/** The file the rows are stored in; null when no file is attached. */
	public String getFileName()
	{
		return updateListener==null?null:updateListener.getFileName();
	}

	/** Whether changes of the rows are written to the file. */
	public void setStorage(boolean storage)
	{
		this.storage=storage;
	}

	/** The form ("xml" or "txt") the rows are written in. */
	public void setStorageString(String format)
	{
		storageString=format;
	}

	/** Writes the rows to the file now, in the given form. */
	public void storeData(String format)
	{
		storageString=format;
		if(updateListener!=null)
		{
			updateListener.setFToVPersistence("txt".equals(format));
			updateListener.writeIntoFile();
		}
	}
}
