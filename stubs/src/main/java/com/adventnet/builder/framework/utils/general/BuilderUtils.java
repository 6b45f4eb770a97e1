// Stand-in for the GUI builder (host program): BuilderUtils, the builder's messages (English only).
package com.adventnet.builder.framework.utils.general;

public class BuilderUtils
{
	public static String getString(String key)
	{
		return key;
	}
}
