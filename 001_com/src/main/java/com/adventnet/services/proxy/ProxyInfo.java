package com.adventnet.services.proxy;

import com.adventnet.snmp.snmp2.SnmpAPI;

/**
 * Where the SNMP agent behind a proxied MBean is: host, port, community and, when given,
 * further connection details.
 */
public class ProxyInfo
{
	private String agentHost = null;
	private int agentPort = SnmpAPI.SNMP_PORT;
	private String agentCommunity = null;
	private String cfConnection = null;

	public ProxyInfo(String agentHost, int agentPort, String agentCommunity)
	{
		this.agentHost = agentHost;
		this.agentPort = agentPort;
		this.agentCommunity = agentCommunity;
	}

	public ProxyInfo(String agentHost, int agentPort, String agentCommunity, String cfConnection)
	{
		this(agentHost, agentPort, agentCommunity);
		this.cfConnection = cfConnection;
	}

	public String getAgentHost()
	{
		return agentHost;
	}

	public int getAgentPort()
	{
		return agentPort;
	}

	public String getAgentCommunity()
	{
		return agentCommunity;
	}

	public String getCfConnection()
	{
		return cfConnection;
	}
}
