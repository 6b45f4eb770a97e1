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
public class MapAPIImpl extends UnicastRemoteObject implements MapAPI, CommonModuleAPI, Remote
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

	// The map changes and reads the front end's MapSessionBean makes (web client map pages).

	public boolean addMap(String mapName, Properties props) throws NmsStorageException, UserTransactionException
	{
		return mgr.addMap(mapName, props);
	}

	public boolean addCustomMap(String mapName, Properties props, Properties criteria) throws NmsStorageException, UserTransactionException
	{
		return mgr.addCustomMap(mapName, props, criteria);
	}

	public boolean updateMap(String mapName, Properties props) throws NmsStorageException, UserTransactionException
	{
		return mgr.updateMap(mapName, props);
	}

	public boolean updateMap(String mapName, Properties props, Properties criteria) throws NmsStorageException, UserTransactionException
	{
		return mgr.updateMap(mapName, props, criteria);
	}

	public boolean deleteMap(String mapName) throws NmsStorageException, UserTransactionException
	{
		return mgr.deleteMap(mapName);
	}

	public boolean addSymbol(String mapName, Properties props) throws NmsStorageException, UserTransactionException
	{
		return mgr.addSymbol(mapName, props);
	}

	public Properties getPropertiesOfObject(String key) throws NmsStorageException, UserTransactionException
	{
		return mgr.getPropertiesOfObject(key);
	}

	public Vector getDefaultMapNames() throws NmsStorageException, UserTransactionException
	{
		return mgr.getDefaultMapNames();
	}

	public Object getObject(String key) throws NmsStorageException, UserTransactionException
	{
		return MapManager.comapi.getObject(key);
	}

	public Vector getObjectNamesWithProps(Properties match) throws NmsStorageException, UserTransactionException
	{
		return MapManager.comapi.getObjectNamesWithProps(match);
	}
}
