// Stand-in for the GUI builder (host program): GeneralUtility, path helpers.
package com.adventnet.builder.utils.general;

public class GeneralUtility
{
	/** The path with its backslashes turned into forward slashes. */
	public static String replaceBackSlash(String path)
	{
		return (path == null) ? null : path.replace('\\', '/');
	}
}
