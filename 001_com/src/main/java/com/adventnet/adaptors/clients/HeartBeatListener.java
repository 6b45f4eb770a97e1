package com.adventnet.adaptors.clients;

import java.util.EventListener;

/**
 * Told whether the remote MBean server of a client is alive.
 */
public interface HeartBeatListener extends EventListener
{
	public void handleHeartBeat(HeartBeatEvent event);
}
