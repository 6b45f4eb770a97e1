package com.adventnet.nms.mapdb;

import java.util.Properties;

/**
 * A symbol that holds other symbols of its map (their parentName is its name).
 */
public class MapContainer extends MapSymbol
{
	public MapContainer()
	{
	}

	public MapContainer(String mapName, Properties props)
	{
		super(mapName, props);
	}
}
