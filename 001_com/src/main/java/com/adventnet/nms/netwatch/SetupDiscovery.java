package com.adventnet.nms.netwatch;

/**
 * A discovery module for a kind of SNMP device (chosen by its base MIBs): it may change the
 * node and interface discovery built for the device before they are stored.
 */
public interface SetupDiscovery
{
	NetworkObject discover(NetworkObject networkObject);
}
