// Stand-in for the GUI builder (host program): BuilderUtils, the builder's messages (English only).
package com.adventnet.builder.framework.utils.general;

import java.util.Locale;

public class BuilderUtils
{
	public static String getString(String key)
	{
		return key;
	}

	public static Locale getLocale()
	{
		return Locale.getDefault();
	}
}
