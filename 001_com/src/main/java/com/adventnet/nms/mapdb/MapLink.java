package com.adventnet.nms.mapdb;

import java.util.Properties;

/**
 * A link between two symbols of a map (source and dest are their names); objName names the
 * managed object the link stands for, if any.
 */
public class MapLink extends MapSymbol
{
	public MapLink()
	{
	}

	public MapLink(String mapName, Properties props)
	{
		super(mapName, props);
	}

	public String getSource()
	{
		return properties.getProperty("source");
	}

	public String getDest()
	{
		return properties.getProperty("dest");
	}
}
