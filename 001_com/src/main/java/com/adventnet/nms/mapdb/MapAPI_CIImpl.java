package com.adventnet.nms.mapdb;

/**
 * The map API as published to CORBA clients: it hands the calls to the MapManager it is made
 * for. getTieRef gives what is bound in the naming service.
 */
public class MapAPI_CIImpl
{
	private MapManager mgr;

	public MapAPI_CIImpl(MapManager mgr)
	{
		this.mgr = mgr;
	}

	public Object getTieRef()
	{
		return mgr;
	}
}
