package com.adventnet.nms.poll;

import java.io.Serializable;
import java.util.Properties;

/**
 * A polling policy: its name and the properties that say which agents are polled for what.
 */
public class PollingObject implements Serializable
{
	private String name;
	private Properties properties = new Properties();

	public PollingObject(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	public Properties getProperties()
	{
		return (Properties) properties.clone();
	}

	public void setProperties(Properties p)
	{
		if (p != null)
		{
			properties.putAll(p);
		}
	}
}
