package com.adventnet.snmp.snmp2.agent;

import com.adventnet.snmp.snmp2.SnmpPDU;
import com.adventnet.snmp.snmp2.SnmpVarBind;

import java.util.Vector;

/**
 * The variable bindings of the sent notifications, served as nlmLogVariableTable
 * (NOTIFICATION-LOG-MIB, RFC 3014): a row per binding with the log index of its trap, its
 * own index, its OID, its type tag and its value. The rows of the oldest traps go when more
 * traps than the row limit are kept.
 */
public class NotificationVarbindTableRequestHandler
{
	static final int[] OID={1,3,6,1,2,1,92,1,3,2,1};
	static final int[] SUBIDS={1,2,3,4};
	Vector rows=new Vector();
	int lastIndex=0;

	public int[] getOidRep()
	{
		return OID;
	}

	public int[] getSubidList()
	{
		return SUBIDS;
	}

	public synchronized void setTrapVarBindDetails(SnmpPDU p, int maxRows)
	{
		int logIndex=++lastIndex;
		Vector v=p.getVariableBindings();
		for(int i=0;i<v.size();i++)
		{
			SnmpVarBind vb=(SnmpVarBind)v.elementAt(i);
			rows.addElement(new Object[] {new Integer(logIndex),new Integer(i+1),
				vb.getObjectID().toString(),new Integer(vb.getVariable().getType()),
				vb.getVariable().toString()});
		}
		while(rows.size()>0 && ((Integer)((Object[])rows.elementAt(0))[0]).intValue()<=logIndex-maxRows)
			rows.removeElementAt(0);
	}
}
