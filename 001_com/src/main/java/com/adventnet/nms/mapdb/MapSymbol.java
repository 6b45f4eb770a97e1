package com.adventnet.nms.mapdb;

import com.adventnet.nms.store.DBInterface;

import java.io.Serializable;
import java.util.Properties;

/**
 * A symbol on a map: its name, the map it is on (mapName), the managed object it stands for
 * (objName), its status and the rest of its properties (label, iconName, x, y, ...). The key
 * is the map name and the symbol name, separated by a tab.
 */
public class MapSymbol implements DBInterface, Serializable, Cloneable
{
	protected Properties properties = new Properties();

	public MapSymbol()
	{
	}

	public MapSymbol(String mapName, Properties props)
	{
		setProperties(props);
		if (mapName != null)
		{
			properties.setProperty("mapName", mapName);
		}
	}

	public String getKey()
	{
		return getMapName() + "\t" + getName();
	}

	public String getName()
	{
		return properties.getProperty("name");
	}

	public void setName(String name)
	{
		properties.setProperty("name", name);
	}

	public String getOwnerName()
	{
		return properties.getProperty("ownerName");
	}

	public String getMapName()
	{
		return properties.getProperty("mapName");
	}

	/** The name of the managed object the symbol stands for; its own name when none is given. */
	public String getObjName()
	{
		String obj = properties.getProperty("objName");
		return (obj == null || obj.equals("")) ? getName() : obj;
	}

	/** The status (a severity value); the unknown value -1 when none is set. */
	public int getStatus()
	{
		try
		{
			return Integer.parseInt(properties.getProperty("status", "-1").trim());
		}
		catch (NumberFormatException e)
		{
			return -1;
		}
	}

	public void setStatus(int status)
	{
		properties.setProperty("status", String.valueOf(status));
	}

	public Properties getProperties()
	{
		Properties p = (Properties) properties.clone();
		p.setProperty("className", getClass().getName());
		return p;
	}

	/** Adds the properties to those of the symbol (the class name is not kept). */
	public void setProperties(Properties props)
	{
		if (props != null)
		{
			properties.putAll(props);
			properties.remove("className");
		}
	}

	public Object clone()
	{
		try
		{
			MapSymbol copy = (MapSymbol) super.clone();
			copy.properties = (Properties) properties.clone();
			return copy;
		}
		catch (CloneNotSupportedException e)
		{
			throw new InternalError(e.toString());
		}
	}

	public String toString()
	{
		return getKey();
	}
}
