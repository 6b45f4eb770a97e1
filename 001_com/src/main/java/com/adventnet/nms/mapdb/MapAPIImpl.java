package com.adventnet.nms.mapdb;

import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.util.CommonModuleAPI;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Properties;
import java.util.Vector;

/**
 * The map API published by the MapManager (as "MapAPI"): the maps and what is on them.
 */
public class MapAPIImpl extends UnicastRemoteObject implements CommonModuleAPI, Remote
{
	private MapManager mgr;

	public MapAPIImpl(MapManager mgr) throws RemoteException
	{
		super();
		this.mgr = mgr;
	}

	public Vector getAllMapNames() throws NmsStorageException, UserTransactionException
	{
		return mgr.mapcc.getAllMapNames();
	}

	public Properties getMapProperties(String mapName) throws NmsStorageException, UserTransactionException
	{
		MapDB map = mgr.getMap(mapName);
		return (map == null) ? null : map.getProperties();
	}

	public Vector getSymbolNamesOfMap(String mapName) throws NmsStorageException, UserTransactionException
	{
		return MapManager.comapi.getSymbolNamesOfMap(mapName);
	}

	public Properties getSymbolProperties(String symName, String mapName) throws NmsStorageException, UserTransactionException
	{
		return mgr.getSymbolProperties(symName, mapName);
	}
}
