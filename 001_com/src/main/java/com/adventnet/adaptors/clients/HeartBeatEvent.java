package com.adventnet.adaptors.clients;

import java.util.EventObject;

/**
 * Whether the remote MBean server a client talks to is alive, with where it is.
 */
public class HeartBeatEvent extends EventObject
{
	private String host = null;
	private int port = 0;
	private String protocol = null;
	private boolean alive = false;
	private String mbeanServerID = null;

	public HeartBeatEvent(AbstractClient source, String host, int port, String protocol, boolean alive, String mbeanServerID)
	{
		super(source);
		this.host = host;
		this.port = port;
		this.protocol = protocol;
		this.alive = alive;
		this.mbeanServerID = mbeanServerID;
	}

	public String getHost()
	{
		return host;
	}

	public int getPort()
	{
		return port;
	}

	public String getProtocol()
	{
		return protocol;
	}

	public boolean isAlive()
	{
		return alive;
	}

	public String getMBeanServerID()
	{
		return mbeanServerID;
	}
}
