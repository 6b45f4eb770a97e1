// Stand-in for the update installer's (host program) ParameterObject: named parameters of a screen.
package com.adventnet.tools.update.installer;

import java.util.Properties;
import java.util.Vector;

public class ParameterObject
{
	private final Properties params = new Properties();

	private final Vector listeners = new Vector();

	/** Takes "NAME value" pairs from the arguments for the names given. */
	public ParameterObject(String[] names, String[] args)
	{
		Utility.parse(names, args, params);
	}

	public String getParameter(String name)
	{
		return params.getProperty(name);
	}

	public void setParameters(Properties props)
	{
		params.putAll(props);
		for (Object l : (Vector) listeners.clone())
		{
			((ParameterChangeListener) l).parameterChanged(this);
		}
	}

	public void addParameterChangeListener(ParameterChangeListener l)
	{
		listeners.add(l);
	}

	public void removeParameterChangeListener(ParameterChangeListener l)
	{
		listeners.remove(l);
	}
}
