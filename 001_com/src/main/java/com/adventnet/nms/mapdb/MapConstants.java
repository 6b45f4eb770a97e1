package com.adventnet.nms.mapdb;

/**
 * Names the map server and its clients share.
 */
public interface MapConstants
{
	/** The map of the IP networks, the root of the default maps. */
	String IPNET_MAP = "ipnet.netmap";
	/** The ending of every map name. */
	String MAP_SUFFIX = ".netmap";
}
