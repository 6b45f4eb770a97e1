package com.adventnet.nms.mapdb;

import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;

import java.sql.ResultSet;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * The store of the maps, in the relational database: the properties of every map object
 * (maps, symbols, containers, groups, links and the map side of managed objects, each with its
 * class name) in MAPOBJECTS, the keys of the objects of each map in MAPCHILDREN, the names of
 * the default and custom maps in DEFAULTMAPS and CUSTOMMAPS, and the criteria of the custom
 * maps in CUSTOMPROPS. The objects read are kept in memory.
 */
public class CommonMapAPI
{
	static final String DEFAULT_KEY = "DEFAULT";
	static final String CUSTOM_KEY = "CUSTOM";

	public MapVectortable defaultMaps;
	public MapVectortable customMaps;
	public MapPropertytable customProps;
	private MapPropertytable mapObjects;
	private MapVectortable mapChildren;
	private Hashtable cache = new Hashtable();

	public CommonMapAPI() throws NmsStorageException, UserTransactionException
	{
		defaultMaps = new MapVectortable("DEFAULTMAPS", "KEYSTRING", "VALUESTRING", false, null, true);
		customMaps = new MapVectortable("CUSTOMMAPS", "KEYSTRING", "VALUESTRING", false, null, true);
		customProps = new MapPropertytable("CUSTOMPROPS", "KEYSTRING", "PROPKEY", "PROPVALUE", false, null, true);
		mapObjects = new MapPropertytable("MAPOBJECTS", "KEYSTRING", "PROPKEY", "PROPVALUE", false, null, true);
		mapChildren = new MapVectortable("MAPCHILDREN", "KEYSTRING", "VALUESTRING", false, null, true);
		defaultMaps.restore();
		customMaps.restore();
		customProps.restore();
		mapObjects.restore();
		mapChildren.restore();
	}

	/** The object of that key: a map, a map child (map, tab, name) or a managed object's. */
	public Object getObject(String key) throws NmsStorageException, UserTransactionException
	{
		if (key == null)
		{
			return null;
		}
		Object o = cache.get(key);
		if (o != null)
		{
			return o;
		}
		Properties p = mapObjects.get(key);
		if (p == null)
		{
			return null;
		}
		p = (Properties) p.clone();
		String className = (String) p.remove("className");
		try
		{
			o = Class.forName(className).getDeclaredConstructor().newInstance();
		}
		catch (Exception e)
		{
			throw new NmsStorageException(NmsUtil.GetString("Cannot make the map object ") + key + " " + e, e);
		}
		if (o instanceof MapDB)
		{
			((MapDB) o).setProperties(p);
			((MapDB) o).setCriteriaProperties(customProps.get(key));
		}
		else if (o instanceof MapSymbol)
		{
			((MapSymbol) o).setProperties(p);
		}
		else if (o instanceof ManagedMapObject)
		{
			((ManagedMapObject) o).setProperties(p);
		}
		cache.put(key, o);
		return o;
	}

	/** The map of that name, null when there is none (or the key is no map). */
	public MapDB getObject(String mapName, boolean isMap) throws NmsStorageException, UserTransactionException
	{
		Object o = getObject(mapName);
		return (o instanceof MapDB) ? (MapDB) o : null;
	}

	/** Stores the object (new or changed). */
	void putObject(String key, Object o) throws NmsStorageException, UserTransactionException
	{
		Properties p;
		if (o instanceof MapDB)
		{
			p = ((MapDB) o).getProperties();
			Properties criteria = ((MapDB) o).getCriteriaProperties();
			if (criteria.isEmpty())
			{
				customProps.remove(key);
			}
			else
			{
				customProps.put(key, criteria);
			}
		}
		else if (o instanceof MapSymbol)
		{
			p = ((MapSymbol) o).getProperties();
			addChild(((MapSymbol) o).getMapName(), key);
		}
		else
		{
			p = ((ManagedMapObject) o).getProperties();
		}
		mapObjects.remove(key);
		mapObjects.put(key, p);
		cache.put(key, o);
	}

	void removeObject(String key) throws NmsStorageException, UserTransactionException
	{
		Object o = getObject(key);
		if (o instanceof MapSymbol)
		{
			Vector children = mapChildren.get(((MapSymbol) o).getMapName());
			if (children != null && children.contains(key))
			{
				mapChildren.remove(((MapSymbol) o).getMapName(), key);
			}
		}
		if (o instanceof MapDB)
		{
			customProps.remove(key);
			mapChildren.remove(key);
		}
		mapObjects.remove(key);
		cache.remove(key);
	}

	private void addChild(String mapName, String key) throws NmsStorageException, UserTransactionException
	{
		Vector children = mapChildren.get(mapName);
		if (children != null && children.contains(key))
		{
			return;
		}
		Vector all = (children == null) ? new Vector() : (Vector) children.clone();
		all.addElement(key);
		mapChildren.put(mapName, all);
	}

	/** The keys (map, tab, name) of the symbols, containers, groups and links of the map. */
	Vector getChildKeys(String mapName) throws NmsStorageException, UserTransactionException
	{
		Vector v = mapChildren.get(mapName);
		return (v == null) ? new Vector() : (Vector) v.clone();
	}

	/** The names of the objects (symbols, containers, groups, links) of the map. */
	public Vector getSymbolNamesOfMap(String mapName) throws NmsStorageException, UserTransactionException
	{
		Vector keys = getChildKeys(mapName);
		Vector names = new Vector();
		for (int i = 0; i < keys.size(); i++)
		{
			String key = (String) keys.elementAt(i);
			names.addElement(key.substring(key.indexOf('\t') + 1));
		}
		return names;
	}

	/**
	 * The keys of the maps and map objects whose properties match all those given; a value "*"
	 * matches any, and a value ending in "*" any value starting with what comes before it.
	 */
	public Vector getObjectNamesWithProps(Properties match) throws NmsStorageException, UserTransactionException
	{
		Vector result = new Vector();
		Vector maps = new Vector();
		addAll(maps, defaultMaps.get(DEFAULT_KEY));
		addAll(maps, customMaps.get(CUSTOM_KEY));
		for (int i = 0; i < maps.size(); i++)
		{
			String map = (String) maps.elementAt(i);
			if (matches(getObject(map), match))
			{
				result.addElement(map);
			}
			Vector children = getChildKeys(map);
			for (int k = 0; k < children.size(); k++)
			{
				String key = (String) children.elementAt(k);
				if (matches(getObject(key), match))
				{
					result.addElement(key);
				}
			}
		}
		return result;
	}

	private static void addAll(Vector to, Vector from)
	{
		for (int i = 0; from != null && i < from.size(); i++)
		{
			if (!to.contains(from.elementAt(i)))
			{
				to.addElement(from.elementAt(i));
			}
		}
	}

	private static boolean matches(Object o, Properties match)
	{
		if (o == null)
		{
			return false;
		}
		Properties p = (o instanceof MapDB) ? ((MapDB) o).getProperties() : ((MapSymbol) o).getProperties();
		for (Enumeration en = match.keys(); en.hasMoreElements();)
		{
			String key = (String) en.nextElement();
			String want = match.getProperty(key);
			String have = p.getProperty(key);
			if (want.equals("*"))
			{
				if (have == null) return false;
				continue;
			}
			if (have == null)
			{
				return false;
			}
			if (want.endsWith("*") ? !have.startsWith(want.substring(0, want.length() - 1)) : !have.equals(want))
			{
				return false;
			}
		}
		return true;
	}

	public ResultSet query(String sql) throws NmsStorageException, UserTransactionException
	{
		try
		{
			return NmsUtil.relapi.query(sql);
		}
		catch (NmsStorageException e)
		{
			throw e;
		}
		catch (UserTransactionException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new NmsStorageException(e.getMessage(), e);
		}
	}

	public ResultSet[] query(String sql, String viewSql) throws NmsStorageException, UserTransactionException
	{
		try
		{
			return NmsUtil.relapi.query(sql, viewSql);
		}
		catch (NmsStorageException e)
		{
			throw e;
		}
		catch (UserTransactionException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new NmsStorageException(e.getMessage(), e);
		}
	}

	public void execute(String sql) throws NmsStorageException, UserTransactionException
	{
		try
		{
			NmsUtil.relapi.execute(sql);
		}
		catch (NmsStorageException e)
		{
			throw e;
		}
		catch (UserTransactionException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new NmsStorageException(e.getMessage(), e);
		}
	}

	/** Writes out the tables of the map objects. */
	public void saveMapObjectsState()
	{
		mapObjects.saveState();
		mapChildren.saveState();
		NmsLogMgr.MAPUSER.log(NmsUtil.GetString("Map objects saved"), 3);
	}
}
