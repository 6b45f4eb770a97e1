package com.adventnet.nms.mapdb;

import com.adventnet.nms.store.DBInterface;

import java.io.Serializable;
import java.util.Properties;

/**
 * A map: its name (ending in ".netmap"), its properties (label, image, layout, ...) and, for a
 * custom map, the criteria that say which objects are on it.
 */
public class MapDB implements DBInterface, Serializable
{
	private Properties properties = new Properties();
	private Properties criteria = new Properties();

	public MapDB()
	{
	}

	public MapDB(String name, Properties props, Properties criteria)
	{
		setProperties(props);
		setName(name);
		setCriteriaProperties(criteria);
	}

	public String getKey()
	{
		return getName();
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

	public Properties getProperties()
	{
		Properties p = (Properties) properties.clone();
		p.setProperty("className", getClass().getName());
		return p;
	}

	public void setProperties(Properties props)
	{
		if (props != null)
		{
			properties.putAll(props);
			properties.remove("className");
		}
	}

	public Properties getCriteriaProperties()
	{
		return (Properties) criteria.clone();
	}

	public void setCriteriaProperties(Properties props)
	{
		criteria = (props == null) ? new Properties() : (Properties) props.clone();
	}

	public boolean isCustomMap()
	{
		return !criteria.isEmpty();
	}
}
