package com.adventnet.snmp.snmp2.agent;

import com.adventnet.snmp.snmp2.SnmpPDU;

import java.util.EventObject;
import java.util.Vector;

/**
 * A request's variable bindings handed to the handler that serves them, with the PDU they
 * came in.
 */
public class VarBindRequestEvent extends EventObject
{
	SnmpPDU pdu=null;
	Vector varBindList=null;

	public VarBindRequestEvent(Object source, SnmpPDU pdu)
	{
		super(source);
		this.pdu=pdu;
	}

	public SnmpPDU getPDU()
	{
		return pdu;
	}

	public Vector getVarBindList()
	{
		return varBindList;
	}

	public void setVarBindList(Vector varBindList)
	{
		this.varBindList=varBindList;
	}
}
