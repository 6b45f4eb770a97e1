package com.adventnet.nms.mapui;

import java.util.Vector;

/**
 * The maps of the Java client for the client's other parts: the map panels by map name, the maps
 * the server has, and a map's model (from the client's cache, else from the server).
 */
public class MapClientAPI
{
    private static MapClientAPI instance = null;

    private MapClientAPI()
    {
    }

    public static synchronized MapClientAPI getInstance()
    {
	if (instance == null)
	{
	    instance = new MapClientAPI();
	}
	return instance;
    }

    /** The panel that shows the map, or null. */
    public MapApplet getMapCanvas(Object mapName)
    {
	return MapApplet.getMapAppletForUpdate(mapName);
    }

    /** The names of the maps the server has, in its order; empty when the map client is not started. */
    public Vector getTheMapTreeAlone()
    {
	if (MapApplet.mapClientInitializer == null)
	{
	    return new Vector();
	}
	Vector names = MapApplet.mapClientInitializer.getMapNames();
	return (names == null) ? new Vector() : names;
    }

    /** The model of the map; null when the map client is not started or has no such map. */
    public DefaultMapModel loadMap(String mapName)
    {
	return (MapApplet.mapClientInitializer == null) ? null : MapApplet.mapClientInitializer.loadMap(mapName);
    }
}
