package com.adventnet.nms.mapdb;

import java.util.Properties;

/**
 * A symbol that stands for a group of symbols of its map (their groupName is its name).
 */
public class MapGroup extends MapSymbol
{
	public MapGroup()
	{
	}

	public MapGroup(String mapName, Properties props)
	{
		super(mapName, props);
	}
}
