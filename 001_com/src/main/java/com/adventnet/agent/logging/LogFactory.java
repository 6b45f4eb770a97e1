package com.adventnet.agent.logging;

import java.util.Hashtable;

/**
 * Hands out the log of a module by name; every caller asking for the same name shares one log
 * and so its level.
 */
public class LogFactory
{
	static Hashtable logs=new Hashtable();

	public static Log getInstance(String name) throws InstantiationException
	{
		return getInstance(name,false);
	}

	/**
	 * With newInstance true the caller gets a log of its own under the name instead of the
	 * shared one.
	 */
	public static synchronized Log getInstance(String name, boolean newInstance) throws InstantiationException
	{
		if(name==null)
			throw new InstantiationException("A log needs a name");
		if(newInstance)
			return new Log(name);
		Log log=(Log)logs.get(name);
		if(log==null)
		{
			log=new Log(name);
			logs.put(name,log);
		}
		return log;
	}
}
