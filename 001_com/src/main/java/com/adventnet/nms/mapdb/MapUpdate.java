package com.adventnet.nms.mapdb;

/**
 * Kept by the MapManager for the map it serves; the changes of the maps reach the front ends
 * through the manager's listeners, so this holds only the manager.
 */
public class MapUpdate
{
	private MapManager mgr;

	public MapUpdate(MapManager mgr)
	{
		this.mgr = mgr;
	}

	MapManager getManager()
	{
		return mgr;
	}
}
