package com.adventnet.nms.mapdb;

import com.adventnet.nms.store.DBInterface;

import java.io.Serializable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The map side of a managed object: the keys (map name, tab, symbol name) of the symbols,
 * containers and groups that stand for it on the maps. It is kept under the name of the
 * managed object.
 */
public class ManagedMapObject implements DBInterface, Serializable
{
	private String name;
	private Vector symbols = new Vector();
	private Vector containers = new Vector();
	private Vector groups = new Vector();

	public ManagedMapObject()
	{
	}

	public ManagedMapObject(String name)
	{
		this.name = name;
	}

	public String getKey() { return name; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getOwnerName() { return null; }

	public Vector getMapSymbolsAlone() { return (Vector) symbols.clone(); }
	public Vector getMapContainersAlone() { return (Vector) containers.clone(); }
	public Vector getMapGroupsAlone() { return (Vector) groups.clone(); }

	/** The keys of all its symbols, containers and groups. */
	public Vector getMapSymbols()
	{
		Vector all = (Vector) symbols.clone();
		all.addAll(containers);
		all.addAll(groups);
		return all;
	}

	private Vector listOf(MapSymbol sym)
	{
		if (sym instanceof MapContainer) return containers;
		if (sym instanceof MapGroup) return groups;
		return symbols;
	}

	void add(MapSymbol sym)
	{
		Vector v = listOf(sym);
		if (!v.contains(sym.getKey()))
		{
			v.addElement(sym.getKey());
		}
	}

	void remove(String key)
	{
		symbols.removeElement(key);
		containers.removeElement(key);
		groups.removeElement(key);
	}

	boolean isEmpty()
	{
		return symbols.isEmpty() && containers.isEmpty() && groups.isEmpty();
	}

	public Properties getProperties()
	{
		Properties p = new Properties();
		p.setProperty("name", name);
		p.setProperty("className", getClass().getName());
		p.setProperty("symbols", join(symbols));
		p.setProperty("containers", join(containers));
		p.setProperty("groups", join(groups));
		return p;
	}

	public void setProperties(Properties p)
	{
		if (p == null) return;
		if (p.getProperty("name") != null) name = p.getProperty("name");
		if (p.getProperty("symbols") != null) symbols = split(p.getProperty("symbols"));
		if (p.getProperty("containers") != null) containers = split(p.getProperty("containers"));
		if (p.getProperty("groups") != null) groups = split(p.getProperty("groups"));
	}

	/** Keys hold a tab, so the list is kept with newlines between them. */
	private static String join(Vector v)
	{
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < v.size(); i++)
		{
			if (i > 0) sb.append('\n');
			sb.append(v.elementAt(i));
		}
		return sb.toString();
	}

	private static Vector split(String s)
	{
		Vector v = new Vector();
		StringTokenizer st = new StringTokenizer(s, "\n");
		while (st.hasMoreTokens())
		{
			v.addElement(st.nextToken());
		}
		return v;
	}
}
