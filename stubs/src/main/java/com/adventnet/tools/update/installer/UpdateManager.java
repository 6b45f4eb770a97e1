// Stand-in for the update installer's (host program) UpdateManager: the installed versions, read from <home>/<conf>/product.conf.
package com.adventnet.tools.update.installer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * product.conf keys: ProductName, ProductVersion, PatchVersion, ServicePack, FeaturePacks (comma
 * separated versions) and FeaturePack.VERSION.KEY (e.g. FeaturePack.2.1.DisplayName). A missing
 * file or key means nothing of that kind is installed.
 */
public class UpdateManager
{
	private final Properties info;

	public UpdateManager(String confPath, String home)
	{
		info = load(home, confPath);
	}

	private static Properties load(String home, String confPath)
	{
		Properties p = new Properties();
		File f = new File(new File(home == null ? "." : home, confPath), "product.conf");
		if (f.exists())
		{
			try (InputStream in = new FileInputStream(f))
			{
				p.load(in);
			}
			catch (Exception e)
			{
				System.err.println("Cannot read " + f + " : " + e);
			}
		}
		return p;
	}

	public String getCurrentPatchVersion()
	{
		return info.getProperty("PatchVersion");
	}

	public String getProductVersion()
	{
		return info.getProperty("ProductVersion");
	}

	public String getProductName()
	{
		return info.getProperty("ProductName");
	}

	public static String[] getAllFeaturePackVersions(String home)
	{
		String list = load(home, "conf").getProperty("FeaturePacks");
		ArrayList versions = new ArrayList();
		if (list != null)
		{
			for (StringTokenizer st = new StringTokenizer(list, ","); st.hasMoreTokens();)
			{
				versions.add(st.nextToken().trim());
			}
		}
		return (String[]) versions.toArray(new String[versions.size()]);
	}

	public static String getFeaturePackInfo(String home, String version, String key)
	{
		return load(home, "conf").getProperty("FeaturePack." + version + "." + key);
	}

	/** The service pack of the installation in the working directory, or null. */
	public static String getCurrentServicePackVersion()
	{
		return load(System.getProperty("user.dir"), "conf").getProperty("ServicePack");
	}
}
