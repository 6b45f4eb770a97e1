// Stand-in for the update installer's (host program) BuilderResourceBundle: messages of a properties bundle.
package com.adventnet.tools.update.installer;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class BuilderResourceBundle
{
	private final ResourceBundle bundle;

	public BuilderResourceBundle(ResourceBundle bundle)
	{
		this.bundle = bundle;
	}

	/** The message for the key, or the key itself when the bundle has none. */
	public String getString(String key)
	{
		try
		{
			return bundle.getString(key);
		}
		catch (MissingResourceException e)
		{
			return key;
		}
	}
}
