package com.adventnet.nms.fe.map;

import com.adventnet.nms.fe.common.AbstractCustomSessionBean;
import com.adventnet.nms.mapdb.MapAPI;
import com.adventnet.nms.mapdb.MapDB;
import com.adventnet.nms.mapdb.MapManager;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;

import java.rmi.RemoteException;
import java.util.Properties;
import java.util.Vector;

/**
 * The session bean of the map module: the maps, their symbols, links, groups and containers
 * (keyed as the map store keys them: a map by its name, a symbol by "map TAB symbol") and the
 * map changes the web client makes. It works through the back end's MapAPI (the MapManager's
 * of this process, else the one the front end server looked up); without it every call fails
 * with a RemoteException.
 */
public class MapSessionBean extends AbstractCustomSessionBean
{
    public MapSessionBean()
    {
    }

    protected String getModuleName()
    {
	return "Map";
    }

    protected String getPrimaryKey()
    {
	return "name";
    }

    private MapAPI api() throws RemoteException
    {
	Object api = (MapManager.mapapi != null) ? MapManager.mapapi : NmsUtil.getAPI("MapAPI");
	if (!(api instanceof MapAPI))
	{
	    throw new RemoteException("The map module of the back end is not reachable");
	}
	return (MapAPI) api;
    }

    private static RemoteException fail(String what, Exception e)
    {
	NmsLogMgr.MAPERR.fail(what, e);
	return (e instanceof RemoteException) ? (RemoteException) e : new RemoteException(what + ": " + e, e);
    }

    /** Maps get the creating user as owner unless the properties name one. */
    private static Properties owned(String userName, String mapName, Properties props)
    {
	Properties p = (props == null) ? new Properties() : props;
	if (userName != null && p.getProperty("ownerName") == null)
	{
	    p.setProperty("ownerName", userName);
	}
	if (mapName != null && p.getProperty("name") == null)
	{
	    p.setProperty("name", mapName);
	}
	return p;
    }

    public boolean addMap(String userName, String mapName, Properties props) throws RemoteException
    {
	try
	{
	    return api().addMap(mapName, owned(userName, mapName, props));
	}
	catch (Exception e)
	{
	    throw fail("Cannot add the map " + mapName, e);
	}
    }

    /** A map whose members are chosen by the criteria properties. */
    public boolean addCustomMap(String userName, String mapName, Properties props, Properties criteria)
	    throws RemoteException
    {
	try
	{
	    return api().addCustomMap(mapName, owned(userName, mapName, props), criteria);
	}
	catch (Exception e)
	{
	    throw fail("Cannot add the custom map " + mapName, e);
	}
    }

    public boolean updateMap(String userName, String mapName, Properties props) throws RemoteException
    {
	try
	{
	    return api().updateMap(mapName, props);
	}
	catch (Exception e)
	{
	    throw fail("Cannot update the map " + mapName, e);
	}
    }

    public boolean updateMap(String userName, String mapName, Properties props, Properties criteria)
	    throws RemoteException
    {
	try
	{
	    return api().updateMap(mapName, props, criteria);
	}
	catch (Exception e)
	{
	    throw fail("Cannot update the map " + mapName, e);
	}
    }

    public boolean deleteMap(String userName, String mapName) throws RemoteException
    {
	try
	{
	    return api().deleteMap(mapName);
	}
	catch (Exception e)
	{
	    throw fail("Cannot delete the map " + mapName, e);
	}
    }

    /** Adds a symbol (its properties name it) to the map. */
    public boolean addSymbol(String userName, String mapName, Properties props) throws RemoteException
    {
	try
	{
	    if (props != null && props.getProperty("mapName") == null && mapName != null)
	    {
		props.setProperty("mapName", mapName);
	    }
	    return api().addSymbol(mapName, props);
	}
	catch (Exception e)
	{
	    throw fail("Cannot add a symbol to the map " + mapName, e);
	}
    }

    /** The properties of the map or map object of that key, null if there is none. */
    public Properties getPropertiesOfObject(String userName, String key) throws RemoteException
    {
	try
	{
	    return api().getPropertiesOfObject(key);
	}
	catch (Exception e)
	{
	    throw fail("Cannot get the properties of the map object " + key, e);
	}
    }

    /** The map (MapDB) or map object of that key, null if there is none. */
    public Object getObject(String userName, String key) throws RemoteException
    {
	try
	{
	    return api().getObject(key);
	}
	catch (Exception e)
	{
	    throw fail("Cannot get the map object " + key, e);
	}
    }

    /** The names of the maps made by the server (not custom maps). */
    public Vector getDefaultMapNames(String userName) throws RemoteException
    {
	try
	{
	    Vector names = api().getDefaultMapNames();
	    return (names == null) ? new Vector() : names;
	}
	catch (Exception e)
	{
	    throw fail("Cannot get the default map names", e);
	}
    }

    /**
     * The keys of the map objects of the class (simple or full name: MapSymbol, MapLink, MapDB...;
     * null or "*" for any) whose properties match.
     */
    public Vector getObjectNamesWithProps(String type, Properties props) throws RemoteException
    {
	try
	{
	    MapAPI api = api();
	    Vector keys = api.getObjectNamesWithProps((props == null) ? new Properties() : props);
	    if (keys == null || type == null || type.equals("*"))
	    {
		return keys;
	    }
	    Vector result = new Vector();
	    for (int i = 0; i < keys.size(); i++)
	    {
		String key = String.valueOf(keys.elementAt(i));
		if (isOfType(api.getObject(key), type))
		{
		    result.addElement(key);
		}
	    }
	    return result;
	}
	catch (Exception e)
	{
	    throw fail("Cannot get the map objects with " + props, e);
	}
    }

    private static boolean isOfType(Object o, String type)
    {
	for (Class c = (o == null) ? null : o.getClass(); c != null; c = c.getSuperclass())
	{
	    if (c.getName().equals(type) || c.getName().endsWith("." + type))
	    {
		return true;
	    }
	}
	return false;
    }

    /** The properties of every map and map object that matches (for the custom views). */
    protected Vector getObjects(Properties criteria, boolean performOR) throws RemoteException
    {
	Vector result = new Vector();
	Vector keys = getObjectNamesWithProps(null, new Properties());
	for (int i = 0; keys != null && i < keys.size(); i++)
	{
	    Properties p = getPropertiesOfObject(null, String.valueOf(keys.elementAt(i)));
	    if (p != null && matches(p, criteria, performOR))
	    {
		result.addElement(p);
	    }
	}
	return result;
    }

    /** The map of that name, null when there is none. */
    public MapDB getMap(String userName, String mapName) throws RemoteException
    {
	Object o = getObject(userName, mapName);
	return (o instanceof MapDB) ? (MapDB) o : null;
    }
}
