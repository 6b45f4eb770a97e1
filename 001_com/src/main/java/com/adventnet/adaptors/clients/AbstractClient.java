package com.adventnet.adaptors.clients;

import java.util.Vector;

/**
 * Base of the clients that reach a remote MBean server through an adaptor. It keeps where the
 * server is (host, port and the adaptor's own connection data), whether it was last seen
 * alive, and the listeners told of its heart beat.
 */
public abstract class AbstractClient
{
	protected String host = null;
	protected int port = 0;
	protected Object adaptorInfo = null;
	protected boolean isSubAgentAlive = false;
	protected Vector listeners = new Vector();

	public void addHeartBeatListener(HeartBeatListener listener)
	{
		synchronized(listeners)
		{
			if(!listeners.contains(listener))
				listeners.addElement(listener);
		}
	}

	public void removeHeartBeatListener(HeartBeatListener listener)
	{
		synchronized(listeners)
		{
			listeners.removeElement(listener);
		}
	}
}
