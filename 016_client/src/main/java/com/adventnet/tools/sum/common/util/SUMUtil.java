package com.adventnet.tools.sum.common.util;

import com.adventnet.tools.update.installer.BuilderResourceBundle;
import com.adventnet.tools.update.installer.Utility;

import java.io.File;
import java.util.Locale;

/**
 * Helpers of the update manager: its home (system property sum.home, else the working
 * directory), its messages (resource bundle UpdateManagerResources) and its files.
 */
public class SUMUtil
{
	private static BuilderResourceBundle bundle = null;

	public static String getSUMHome()
	{
		return System.getProperty("sum.home", System.getProperty("user.dir"));
	}

	public static synchronized BuilderResourceBundle getResourceBundle()
	{
		if (bundle == null)
		{
			bundle = Utility.getBundle("UpdateManagerResources", Locale.getDefault().toString(), null);
		}
		return bundle;
	}

	/**
	 * The message for the key in the user's language, or the key itself when it has none.
	 */
	public static String getString(String key)
	{
		BuilderResourceBundle rb = getResourceBundle();
		return rb == null ? key : rb.getString(key);
	}

	public static boolean createParentDirsIfNeeded(File file)
	{
		File parent = file.getAbsoluteFile().getParentFile();
		return parent.isDirectory() || parent.mkdirs();
	}

	public static long getDiskFreeSpace(String path)
	{
		return new File(path).getUsableSpace();
	}
}
