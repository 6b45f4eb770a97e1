package com.adventnet.snmp.snmp2.agent;

import com.adventnet.snmp.snmp2.SnmpOID;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Routes the agent's requests to the handlers registered for OID subtrees: registration events
 * add ("add", "modify") or drop ("remove") a handler, and a variable goes to the handler of the
 * longest registered OID it lies under.
 */
public class PduRequestHandler implements RegistrationListener
{
	Hashtable handlers=new Hashtable(); // int-array string of the OID -> handler

	static String key(String oid)
	{
		return oid.trim().startsWith(".")?oid.trim().substring(1):oid.trim();
	}

	public void registrationPerformed(RegistrationEvent event)
	{
		if("remove".equals(event.getStatus()))
			handlers.remove(key(event.getOID()));
		else
			handlers.put(key(event.getOID()),event.getSource());
	}

	public void removeVarBindRequestListener(String oid)
	{
		handlers.remove(key(oid));
	}

	/** The handler serving the OID, or null when none is registered above it. */
	public Object getVarBindRequestListener(SnmpOID oid)
	{
		int[] ints=oid.toIntArray();
		Object best=null;
		int bestLen=-1;
		Enumeration e=handlers.keys();
		while(e.hasMoreElements())
		{
			String k=(String)e.nextElement();
			int[] root=new SnmpOID("."+k).toIntArray();
			if(root.length>bestLen && AgentUtil.isInSubTree(root,ints))
			{
				best=handlers.get(k);
				bestLen=root.length;
			}
		}
		return best;
	}
}
