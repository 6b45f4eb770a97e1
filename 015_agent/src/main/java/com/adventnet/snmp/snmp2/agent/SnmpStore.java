package com.adventnet.snmp.snmp2.agent;

import com.adventnet.snmp.snmp2.ProtocolOptions;
import com.adventnet.snmp.snmp2.SnmpAPI;
import com.adventnet.snmp.snmp2.SnmpException;
import com.adventnet.snmp.snmp2.SnmpSession;
import com.adventnet.snmp.snmp2.UDPProtocolOptions;

/**
 * What the agent's services share: one SnmpAPI for the whole agent and the sessions kept in
 * the Cache ("SESSION" + local address, "SESSION" the default one). protocol is the transport
 * the traps go by: 0 UDP, 2 the agent's TCP transport.
 */
public class SnmpStore
{
	static SnmpAPI api=null;
	int protocol=SnmpSession.UDP;

	public synchronized SnmpAPI getSnmpAPI()
	{
		synchronized(SnmpStore.class)
		{
			if(api==null || api.isClosed())
			{
				api=new SnmpAPI();
				api.start();
			}
			return api;
		}
	}

	public void setDebug(boolean debug)
	{
		getSnmpAPI().setDebug(debug);
	}

	public Object getFromCache(String key)
	{
		return Cache.cache.get(key);
	}

	public void putInCache(String key, Object value)
	{
		Cache.cache.put(key,value);
	}

	/** The agent's default session; null when the agent has none. */
	public SnmpSession getSnmpSession()
	{
		return (SnmpSession)Cache.cache.get("SESSION");
	}

	/** The agent's session bound to the local address; null when there is none. */
	public SnmpSession getSnmpSession(String localAddress)
	{
		return (SnmpSession)Cache.cache.get("SESSION"+localAddress);
	}

	/**
	 * Options of a session on local port listenPort, sending to senderAddress:trapPort (null
	 * and 0 leave the destination to each PDU).
	 */
	public ProtocolOptions createProtocolOptions(String senderAddress, int trapPort, int listenPort)
	{
		UDPProtocolOptions opts=new UDPProtocolOptions(listenPort);
		if(senderAddress!=null)
			opts.setRemoteHost(senderAddress);
		if(trapPort>0)
			opts.setRemotePort(trapPort);
		return opts;
	}

	/**
	 * Sets the store up for a trap service running without an SNMP agent of this package (a
	 * native master agent): the default session is opened if there is none, and the service
	 * is kept in the Cache as "TRAP-SERVICE".
	 */
	public void initSnmpStore(SnmpTrapService service)
	{
		putInCache("TRAP-SERVICE",service);
		if(getSnmpSession()!=null)
			return;
		SnmpSession sess=new SnmpSession(getSnmpAPI());
		try
		{
			sess.open();
		}
		catch(SnmpException e)
		{
			System.err.println("Cannot open the agent session: "+e.getMessage());
			return;
		}
		putInCache("SESSION",sess);
	}
}
