package com.adventnet.snmp.snmp2.agent;

import java.util.EventObject;

/**
 * A request handler (the source) registering for the OID subtree oid with the given
 * sub-identifiers (the columns of a table, or the scalars of a group). The status is "add",
 * "modify" or "remove".
 */
public class RegistrationEvent extends EventObject
{
	String oid=null;
	int[] subidList=null;
	String status="add";

	public RegistrationEvent(Object source, String oid, int[] subidList)
	{
		super(source);
		this.oid=oid;
		this.subidList=subidList;
	}

	public RegistrationEvent(Object source, String oid, int[] subidList, String status)
	{
		this(source,oid,subidList);
		this.status=status;
	}

	public String getOID()
	{
		return oid;
	}

	public int[] getSubidList()
	{
		return subidList;
	}

	public String getStatus()
	{
		return status;
	}

	public void setStatus(String status)
	{
		this.status=status;
	}
}
