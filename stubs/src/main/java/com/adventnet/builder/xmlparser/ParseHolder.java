// Stand-in for the GUI builder (host program): ParseHolder, string values of a parsed element's properties.
package com.adventnet.builder.xmlparser;

import java.util.Hashtable;

public class ParseHolder
{
	/** The value of the key, or the default when there is none. */
	public static String getString(String key, Hashtable ht, Object def)
	{
		Object value = ht.get(key);
		return value != null ? value.toString() : (def == null ? null : def.toString());
	}

	/** Stores the value; with escape set, XML's special characters are escaped first. */
	public static void putString(String key, String value, Hashtable ht, boolean escape)
	{
		if (escape)
		{
			value = value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
		}
		ht.put(key, value);
	}
}
