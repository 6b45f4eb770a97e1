package com.adventnet.nms.mapdb;

import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.topodb.Network;
import com.adventnet.nms.topodb.Node;
import com.adventnet.nms.topodb.TopoNotificationEvent;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.XMLNode;

import java.io.Serializable;
import java.util.Properties;
import java.util.Vector;

/**
 * Keeps the maps and what is on them: the default maps (the map of the IP networks
 * ipnet.netmap, and a map for each network), the custom maps (with the criteria of their
 * objects), and the symbols, containers, groups and links of each map. Each object on a map is
 * kept under its map name and its name; the symbols, containers and groups that stand for a
 * managed object are listed in its ManagedMapObject, its links in objectsToLinksHash. The
 * default maps follow the topology: a network added gets a symbol on ipnet.netmap and a map of
 * its own, a node a symbol on the map of each of its networks; the symbols of a deleted object
 * go, and a status change of an object shows on all its symbols.
 */
public class MapCustomController implements MapConstants, Serializable
{
	/** managed object name -> keys (map, tab, name) of its links */
	public transient MapVectortable objectsToLinksHash;
	private transient MapManager mgr;
	private transient CommonMapAPI comapi;

	public MapCustomController()
	{
	}

	public void initializeTransientFields() throws NmsStorageException, UserTransactionException
	{
		objectsToLinksHash = new MapVectortable("MAPOBJECTSTOLINKS", "KEYSTRING", "VALUESTRING", false, null, true);
		objectsToLinksHash.restore();
	}

	/** Makes the map of the IP networks when there is none. */
	public void init(MapManager mgr) throws NmsStorageException, UserTransactionException
	{
		this.mgr = mgr;
		this.comapi = MapManager.comapi;
		if (!doesTheMapExist(IPNET_MAP))
		{
			Properties p = new Properties();
			p.setProperty("label", NmsUtil.GetString("IP Networks"));
			p.setProperty("topology", "ipnet");
			addDefaultMap(IPNET_MAP, p);
		}
	}

	// ---- maps ----

	private Vector names(MapVectortable table, String key) throws NmsStorageException, UserTransactionException
	{
		Vector v = table.get(key);
		return (v == null) ? new Vector() : (Vector) v.clone();
	}

	private boolean addMap(String name, Properties props, Properties criteria, int specialCount, MapVectortable list, String listKey)
		throws NmsStorageException, UserTransactionException
	{
		if (name == null || doesTheMapExist(name))
		{
			return false;
		}
		Properties p = (props == null) ? new Properties() : (Properties) props.clone();
		if (specialCount >= 0)
		{
			p.setProperty("specialCount", String.valueOf(specialCount));
		}
		comapi.putObject(name, new MapDB(name, p, criteria));
		Vector v = names(list, listKey);
		v.addElement(name);
		list.put(listKey, v);
		addMatchingObjects(name, criteria);
		return true;
	}

	/** Puts a symbol on the custom map for each managed object its criteria match. */
	private void addMatchingObjects(String name, Properties criteria)
	{
		if (criteria == null || criteria.isEmpty())
		{
			return;
		}
		try
		{
			addObjects(name, mgr.api.getObjectNamesWithProps(criteria));
		}
		catch (Exception e)
		{
			NmsLogMgr.MAPERR.fail(NmsUtil.GetString("Exception while adding the objects to the map ") + name, e);
		}
	}

	public boolean addDefaultMap(String name, Properties props) throws NmsStorageException, UserTransactionException
	{
		return addMap(name, props, null, -1, comapi.defaultMaps, CommonMapAPI.DEFAULT_KEY);
	}

	public boolean addDefaultMap(String name, Properties props, int specialCount) throws NmsStorageException, UserTransactionException
	{
		return addMap(name, props, null, specialCount, comapi.defaultMaps, CommonMapAPI.DEFAULT_KEY);
	}

	/** A custom map: the criteria say which objects are on it. */
	public boolean addCustomMap(String name, Properties criteria, Properties props) throws NmsStorageException, UserTransactionException
	{
		return addMap(name, props, criteria, -1, comapi.customMaps, CommonMapAPI.CUSTOM_KEY);
	}

	public boolean addCustomMap(String name, Properties criteria, Properties props, int specialCount) throws NmsStorageException, UserTransactionException
	{
		return addMap(name, props, criteria, specialCount, comapi.customMaps, CommonMapAPI.CUSTOM_KEY);
	}

	/** A map made by the user (not by the topology), kept with the default maps. */
	public boolean addMapSpecial(String name, Properties props) throws NmsStorageException, UserTransactionException
	{
		return addMapSpecial(name, props, -1);
	}

	public boolean addMapSpecial(String name, Properties props, int specialCount) throws NmsStorageException, UserTransactionException
	{
		Properties p = (props == null) ? new Properties() : (Properties) props.clone();
		p.setProperty("special", "true");
		return addMap(name, p, null, specialCount, comapi.defaultMaps, CommonMapAPI.DEFAULT_KEY);
	}

	public boolean updateMap(String name, Properties props) throws NmsStorageException, UserTransactionException
	{
		return updateMap(name, props, null);
	}

	/** Changes the properties (and, when given, the criteria) of the map. */
	public boolean updateMap(String name, Properties props, Properties criteria) throws NmsStorageException, UserTransactionException
	{
		MapDB map = comapi.getObject(name, true);
		if (map == null)
		{
			return false;
		}
		map.setProperties(props);
		map.setName(name);
		if (criteria != null)
		{
			map.setCriteriaProperties(criteria);
			Vector keys = comapi.getChildKeys(name);
			for (int i = 0; i < keys.size(); i++)
			{
				deleteChild((String) keys.elementAt(i));
			}
		}
		comapi.putObject(name, map);
		addMatchingObjects(name, criteria);
		return true;
	}

	/** Deletes the map and everything on it. */
	public boolean deleteMap(String name) throws NmsStorageException, UserTransactionException
	{
		if (!doesTheMapExist(name))
		{
			return false;
		}
		Vector keys = comapi.getChildKeys(name);
		for (int i = 0; i < keys.size(); i++)
		{
			deleteChild((String) keys.elementAt(i));
		}
		for (int k = 0; k < 2; k++)
		{
			MapVectortable list = (k == 0) ? comapi.defaultMaps : comapi.customMaps;
			String listKey = (k == 0) ? CommonMapAPI.DEFAULT_KEY : CommonMapAPI.CUSTOM_KEY;
			Vector v = names(list, listKey);
			if (v.removeElement(name))
			{
				list.put(listKey, v);
			}
		}
		comapi.removeObject(name);
		return true;
	}

	public boolean doesTheMapExist(String name) throws NmsStorageException, UserTransactionException
	{
		return comapi.getObject(name, true) != null;
	}

	public Vector getAllMapNames() throws NmsStorageException, UserTransactionException
	{
		Vector v = names(comapi.defaultMaps, CommonMapAPI.DEFAULT_KEY);
		v.addAll(names(comapi.customMaps, CommonMapAPI.CUSTOM_KEY));
		return v;
	}

	public Vector getDefaultMapNames()
	{
		try
		{
			return names(comapi.defaultMaps, CommonMapAPI.DEFAULT_KEY);
		}
		catch (Exception e)
		{
			NmsLogMgr.MAPERR.fail(NmsUtil.GetString("Exception while getting the default maps"), e);
			return new Vector();
		}
	}

	public Vector getCustomMapNames()
	{
		try
		{
			return names(comapi.customMaps, CommonMapAPI.CUSTOM_KEY);
		}
		catch (Exception e)
		{
			NmsLogMgr.MAPERR.fail(NmsUtil.GetString("Exception while getting the custom maps"), e);
			return new Vector();
		}
	}

	// ---- objects on maps ----

	private MapSymbol make(int kind, String mapName, Properties props)
	{
		switch (kind)
		{
			case 1: return new MapContainer(mapName, props);
			case 2: return new MapGroup(mapName, props);
			case 3: return new MapLink(mapName, props);
			default: return new MapSymbol(mapName, props);
		}
	}

	private static Class classOf(int kind)
	{
		switch (kind)
		{
			case 1: return MapContainer.class;
			case 2: return MapGroup.class;
			case 3: return MapLink.class;
			default: return MapSymbol.class;
		}
	}

	private boolean addChild(int kind, String mapName, Properties props) throws NmsStorageException, UserTransactionException
	{
		if (props == null || props.getProperty("name") == null || !doesTheMapExist(mapName))
		{
			return false;
		}
		String key = mapName + "\t" + props.getProperty("name");
		if (comapi.getObject(key) != null)
		{
			return false;
		}
		MapSymbol sym = make(kind, mapName, props);
		comapi.putObject(key, sym);
		relate(sym);
		return true;
	}

	/** Lists the object under its managed object (links in objectsToLinksHash). */
	private void relate(MapSymbol sym) throws NmsStorageException, UserTransactionException
	{
		String obj = sym.getObjName();
		if (sym instanceof MapLink)
		{
			Vector links = objectsToLinksHash.get(obj);
			Vector v = (links == null) ? new Vector() : (Vector) links.clone();
			if (!v.contains(sym.getKey()))
			{
				v.addElement(sym.getKey());
				objectsToLinksHash.put(obj, v);
			}
			return;
		}
		Object o = comapi.getObject(obj);
		ManagedMapObject mmo = (o instanceof ManagedMapObject) ? (ManagedMapObject) o : new ManagedMapObject(obj);
		mmo.add(sym);
		comapi.putObject(obj, mmo);
	}

	private void unrelate(MapSymbol sym) throws NmsStorageException, UserTransactionException
	{
		String obj = sym.getObjName();
		if (sym instanceof MapLink)
		{
			Vector links = objectsToLinksHash.get(obj);
			if (links != null && links.contains(sym.getKey()))
			{
				objectsToLinksHash.remove(obj, sym.getKey());
			}
			return;
		}
		Object o = comapi.getObject(obj);
		if (o instanceof ManagedMapObject)
		{
			ManagedMapObject mmo = (ManagedMapObject) o;
			mmo.remove(sym.getKey());
			if (mmo.isEmpty())
			{
				comapi.removeObject(obj);
			}
			else
			{
				comapi.putObject(obj, mmo);
			}
		}
	}

	private boolean updateChild(int kind, String mapName, Properties props) throws NmsStorageException, UserTransactionException
	{
		if (props == null || props.getProperty("name") == null)
		{
			return false;
		}
		String key = mapName + "\t" + props.getProperty("name");
		Object o = comapi.getObject(key);
		if (o == null || o.getClass() != classOf(kind))
		{
			return false;
		}
		MapSymbol sym = (MapSymbol) o;
		unrelate(sym);
		sym.setProperties(props);
		comapi.putObject(key, sym);
		relate(sym);
		return true;
	}

	private boolean deleteChild(int kind, String mapName, String name) throws NmsStorageException, UserTransactionException
	{
		String key = mapName + "\t" + name;
		Object o = comapi.getObject(key);
		if (o == null || o.getClass() != classOf(kind))
		{
			return false;
		}
		return deleteChild(key);
	}

	private boolean deleteChild(String key) throws NmsStorageException, UserTransactionException
	{
		Object o = comapi.getObject(key);
		if (!(o instanceof MapSymbol))
		{
			return false;
		}
		unrelate((MapSymbol) o);
		comapi.removeObject(key);
		return true;
	}

	private boolean addOrUpdateChild(int kind, String mapName, Properties props, String source) throws NmsStorageException, UserTransactionException
	{
		if (props == null || props.getProperty("name") == null)
		{
			return false;
		}
		boolean done = (comapi.getObject(mapName + "\t" + props.getProperty("name")) != null)
			? updateChild(kind, mapName, props) : addChild(kind, mapName, props);
		if (!done)
		{
			NmsLogMgr.MAPUSER.log(NmsUtil.GetString("Map object not stored: ") + mapName + " " + props.getProperty("name") + " (" + source + ")", 2);
		}
		return done;
	}

	public boolean addSymbol(String map, Properties p) throws NmsStorageException, UserTransactionException { return addChild(0, map, p); }
	public boolean addContainer(String map, Properties p) throws NmsStorageException, UserTransactionException { return addChild(1, map, p); }
	public boolean addGroup(String map, Properties p) throws NmsStorageException, UserTransactionException { return addChild(2, map, p); }
	public boolean addLink(String map, Properties p) throws NmsStorageException, UserTransactionException { return addChild(3, map, p); }

	public boolean updateSymbol(String map, Properties p) throws NmsStorageException, UserTransactionException { return updateChild(0, map, p); }
	public boolean updateContainer(String map, Properties p) throws NmsStorageException, UserTransactionException { return updateChild(1, map, p); }
	public boolean updateGroup(String map, Properties p) throws NmsStorageException, UserTransactionException { return updateChild(2, map, p); }
	public boolean updateLink(String map, Properties p) throws NmsStorageException, UserTransactionException { return updateChild(3, map, p); }

	public boolean deleteSymbol(String map, String name) throws NmsStorageException, UserTransactionException { return deleteChild(0, map, name); }
	public boolean deleteContainer(String map, String name) throws NmsStorageException, UserTransactionException { return deleteChild(1, map, name); }
	public boolean deleteGroup(String map, String name) throws NmsStorageException, UserTransactionException { return deleteChild(2, map, name); }
	public boolean deleteLink(String map, String name) throws NmsStorageException, UserTransactionException { return deleteChild(3, map, name); }

	public boolean addOrUpdateSymbol(String map, Properties p, String source) throws NmsStorageException, UserTransactionException { return addOrUpdateChild(0, map, p, source); }
	public boolean addOrUpdateContainer(String map, Properties p, String source) throws NmsStorageException, UserTransactionException { return addOrUpdateChild(1, map, p, source); }
	public boolean addOrUpdateGroup(String map, Properties p, String source) throws NmsStorageException, UserTransactionException { return addOrUpdateChild(2, map, p, source); }
	public boolean addOrUpdateLink(String map, Properties p, String source) throws NmsStorageException, UserTransactionException { return addOrUpdateChild(3, map, p, source); }

	/** The keys (map, tab, name) of the links that stand for the managed object. */
	public Vector getLinkNamesAssociatedWithObject(String objName) throws NmsStorageException, UserTransactionException
	{
		Vector v = objectsToLinksHash.get(objName);
		return (v == null) ? null : (Vector) v.clone();
	}

	/** Puts a symbol for each of the managed objects named on the map. */
	public void addObjects(String mapName, Vector objNames)
	{
		for (int i = 0; objNames != null && i < objNames.size(); i++)
		{
			String name = String.valueOf(objNames.elementAt(i));
			try
			{
				ManagedObject mo = mgr.api.getByName(name);
				if (mo != null)
				{
					addSymbol(mapName, symbolProperties(mo));
				}
			}
			catch (Exception e)
			{
				NmsLogMgr.MAPERR.fail(NmsUtil.GetString("Exception while adding the object to the map ") + name, e);
			}
		}
	}

	/**
	 * Deletes what the DATA children of the node name: with mapName and name, that object of the
	 * map; with name alone, every symbol and link of that managed object.
	 */
	public boolean deleteObject(XMLNode node)
	{
		boolean deleted = false;
		Vector children = (node == null) ? null : node.getChildNodes();
		for (int i = 0; children != null && i < children.size(); i++)
		{
			XMLNode data = (XMLNode) children.elementAt(i);
			if (data == null || !"DATA".equalsIgnoreCase(data.getNodeName()))
			{
				continue;
			}
			String map = data.getAttribute("mapName");
			String name = data.getAttribute("name");
			if (name == null)
			{
				continue;
			}
			try
			{
				deleted |= (map != null) ? deleteChild(map + "\t" + name) : deleteObjectSymbols(name);
			}
			catch (Exception e)
			{
				NmsLogMgr.MAPERR.fail(NmsUtil.GetString("Exception while deleting the map object ") + name, e);
			}
		}
		return deleted;
	}

	private boolean deleteObjectSymbols(String objName) throws NmsStorageException, UserTransactionException
	{
		boolean deleted = false;
		Object o = comapi.getObject(objName);
		if (o instanceof ManagedMapObject)
		{
			Vector keys = ((ManagedMapObject) o).getMapSymbols();
			for (int i = 0; i < keys.size(); i++)
			{
				deleted |= deleteChild((String) keys.elementAt(i));
			}
		}
		Vector links = getLinkNamesAssociatedWithObject(objName);
		for (int i = 0; links != null && i < links.size(); i++)
		{
			deleted |= deleteChild((String) links.elementAt(i));
		}
		return deleted;
	}

	// ---- topology ----

	private static Properties symbolProperties(ManagedObject mo)
	{
		Properties p = new Properties();
		p.setProperty("name", mo.getName());
		p.setProperty("objName", mo.getName());
		p.setProperty("label", mo.getDisplayName());
		p.setProperty("status", String.valueOf(mo.getStatus()));
		if (mo.getType() != null)
		{
			p.setProperty("type", mo.getType());
			p.setProperty("iconName", mo.getType() + ".png");
		}
		p.setProperty("managed", String.valueOf(mo.getManaged()));
		discoverState(mo, p);
		return p;
	}

	/** A network's symbol carries its discover flag, which its menu follows. */
	private static void discoverState(ManagedObject mo, Properties p)
	{
		if (mo instanceof Network)
		{
			p.setProperty("discover", String.valueOf(((Network) mo).getDiscover()));
		}
	}

	/** A change of the topology (the data is the new and the old object, or the object). */
	public void update(TopoNotificationEvent event) throws NmsStorageException, UserTransactionException
	{
		Object data = event.getData();
		Object mo = (data instanceof Vector && !((Vector) data).isEmpty()) ? ((Vector) data).elementAt(0) : data;
		if (mo instanceof ManagedObject && event.getType() != null)
		{
			update(event.getType(), (ManagedObject) mo);
		}
	}

	/**
	 * "Added": a network gets its symbol on ipnet.netmap and its own map, a node a symbol on
	 * the map of each of its networks. "Deleted": its symbols and links go (and the map of a
	 * network). Any other change: its symbols take its status, label, managed state and (a
	 * network's) discover flag.
	 */
	public void update(String action, ManagedObject mo)
	{
		try
		{
			if (action.equals("Added"))
			{
				if (mo instanceof Network)
				{
					Properties s = symbolProperties(mo);
					s.setProperty("objType", "2");
					addSymbol(IPNET_MAP, s);
					Properties p = new Properties();
					p.setProperty("label", mo.getDisplayName());
					p.setProperty("topology", "network");
					addDefaultMap(mo.getName() + MAP_SUFFIX, p);
				}
				else if (mo instanceof Node)
				{
					Vector nets = ((Node) mo).getParentNets();
					for (int i = 0; nets != null && i < nets.size(); i++)
					{
						String map = nets.elementAt(i) + MAP_SUFFIX;
						if (doesTheMapExist(map))
						{
							addSymbol(map, symbolProperties(mo));
						}
					}
				}
			}
			else if (action.equals("Deleted"))
			{
				deleteObjectSymbols(mo.getName());
				if (mo instanceof Network)
				{
					deleteMap(mo.getName() + MAP_SUFFIX);
				}
			}
			else
			{
				Object o = comapi.getObject(mo.getName());
				if (!(o instanceof ManagedMapObject))
				{
					return;
				}
				Vector keys = ((ManagedMapObject) o).getMapSymbols();
				for (int i = 0; i < keys.size(); i++)
				{
					Object s = comapi.getObject((String) keys.elementAt(i));
					if (s instanceof MapSymbol)
					{
						MapSymbol sym = (MapSymbol) s;
						sym.setStatus(mo.getStatus());
						Properties p = new Properties();
						p.setProperty("label", mo.getDisplayName());
						p.setProperty("managed", String.valueOf(mo.getManaged()));
						discoverState(mo, p);
						sym.setProperties(p);
						comapi.putObject(sym.getKey(), sym);
					}
				}
			}
		}
		catch (Exception e)
		{
			NmsLogMgr.MAPERR.fail(NmsUtil.GetString("Exception while updating the maps for ") + mo.getName(), e);
		}
	}
}
