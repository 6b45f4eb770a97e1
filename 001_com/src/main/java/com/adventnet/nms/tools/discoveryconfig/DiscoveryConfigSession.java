package com.adventnet.nms.tools.discoveryconfig;

import java.io.File;

/**
 * The session of the discovery configurator: where the seed file it edits lives (the conf
 * directory of the project being built, set by the studio before the configurator opens).
 */
public class DiscoveryConfigSession
{
	private static String seedFileDir = "conf" + File.separator;

	public static void setSeedFileDir(String dir)
	{
		seedFileDir = (dir == null || dir.endsWith(File.separator)) ? dir : dir + File.separator;
	}

	/** The seed file the configurator reads and writes. */
	public static String getSeedFile()
	{
		return seedFileDir + "seed.file";
	}
}
