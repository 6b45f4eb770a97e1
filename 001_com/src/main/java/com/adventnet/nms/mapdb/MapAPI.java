package com.adventnet.nms.mapdb;

import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.util.CommonModuleAPI;

import java.rmi.RemoteException;
import java.util.Properties;
import java.util.Vector;

/**
 * The remote map API the MapManager publishes (as "MapAPI", implemented by MapAPIImpl): the maps,
 * what is on them, and the map changes a front end server makes for its clients.
 */
public interface MapAPI extends CommonModuleAPI
{
    Vector getAllMapNames() throws RemoteException, NmsStorageException, UserTransactionException;

    Properties getMapProperties(String mapName) throws RemoteException, NmsStorageException, UserTransactionException;

    Vector getSymbolNamesOfMap(String mapName) throws RemoteException, NmsStorageException, UserTransactionException;

    Properties getSymbolProperties(String symName, String mapName)
	    throws RemoteException, NmsStorageException, UserTransactionException;

    boolean addMap(String mapName, Properties props) throws RemoteException, NmsStorageException, UserTransactionException;

    boolean addCustomMap(String mapName, Properties props, Properties criteria)
	    throws RemoteException, NmsStorageException, UserTransactionException;

    boolean updateMap(String mapName, Properties props) throws RemoteException, NmsStorageException, UserTransactionException;

    boolean updateMap(String mapName, Properties props, Properties criteria)
	    throws RemoteException, NmsStorageException, UserTransactionException;

    boolean deleteMap(String mapName) throws RemoteException, NmsStorageException, UserTransactionException;

    boolean addSymbol(String mapName, Properties props) throws RemoteException, NmsStorageException, UserTransactionException;

    Properties getPropertiesOfObject(String key) throws RemoteException, NmsStorageException, UserTransactionException;

    Vector getDefaultMapNames() throws RemoteException, NmsStorageException, UserTransactionException;

    /** The map (MapDB) or map object (MapSymbol, MapLink...) of that key, null if none. */
    Object getObject(String key) throws RemoteException, NmsStorageException, UserTransactionException;

    /** The keys of the maps and map objects whose properties match all those given. */
    Vector getObjectNamesWithProps(Properties match) throws RemoteException, NmsStorageException, UserTransactionException;
}
