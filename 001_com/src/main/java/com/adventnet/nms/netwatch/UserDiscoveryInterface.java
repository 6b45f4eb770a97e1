package com.adventnet.nms.netwatch;

import java.util.Vector;

/**
 * A discovery of the user's own, run for each address discovery checks: it gives the
 * properties (one Properties for each object to add) of what it found at the address, or null.
 */
public interface UserDiscoveryInterface
{
	Vector discover(String ip, Vector args);
}
