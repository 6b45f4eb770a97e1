package com.adventnet.snmp.snmp2.agent;

import com.adventnet.snmp.snmp2.SnmpOID;
import com.adventnet.snmp.snmp2.SnmpPDU;
import com.adventnet.snmp.snmp2.SnmpVarBind;

import java.util.Date;
import java.util.Vector;

/**
 * The log of sent notifications, served as nlmLogTable (NOTIFICATION-LOG-MIB, RFC 3014). Each
 * row holds nlmLogIndex, nlmLogTime (the trap's up time), nlmLogDateAndTime, the manager's
 * address and nlmLogNotificationID (the trap's OID). The oldest rows go when the table holds
 * more than the row limit given with each trap.
 */
public class NotificationLogTableRequestHandler
{
	static final int[] OID={1,3,6,1,2,1,92,1,3,1,1};
	static final int[] SUBIDS={1,2,3,5,9};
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

	/** The notification OID: snmpTrapOID.0 of a v2 trap, or the v1 trap mapped as RFC 3584 does. */
	static String notificationID(SnmpPDU p)
	{
		if(p.getCommand()==(byte)0xA4)
		{
			if(p.getTrapType()<6)
				return ".1.3.6.1.6.3.1.1.5."+(p.getTrapType()+1);
			return p.getEnterprise()+".0."+p.getSpecificType();
		}
		Vector v=p.getVariableBindings();
		if(v.size()>1 && ((SnmpVarBind)v.elementAt(1)).getVariable() instanceof SnmpOID)
			return ((SnmpVarBind)v.elementAt(1)).getVariable().toString();
		return "";
	}

	public synchronized void setTrapDetails(SnmpPDU p, int maxRows)
	{
		long upTime=p.getUpTime();
		Vector v=p.getVariableBindings();
		if(p.getCommand()!=(byte)0xA4 && v.size()>0)
			upTime=((Long)((SnmpVarBind)v.elementAt(0)).getVariable().toValue()).longValue();
		Object[] row={new Integer(++lastIndex),new Long(upTime),new Date(),
			p.getRemoteHost()+":"+p.getRemotePort(),notificationID(p)};
		rows.addElement(row);
		while(rows.size()>maxRows && rows.size()>0)
			rows.removeElementAt(0);
	}
}
