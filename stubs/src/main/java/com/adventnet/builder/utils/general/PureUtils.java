// Stand-in for the GUI builder (host program): PureUtils, string helpers.
package com.adventnet.builder.utils.general;

public class PureUtils
{
	/** Replaces every occurrence of what by with in src. */
	public static String replaceStringBySpecifiedString(String src, String what, String with)
	{
		return src == null ? null : src.replace(what, with);
	}
}
