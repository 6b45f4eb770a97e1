package com.adventnet.tools.sum.common.api;

import com.adventnet.tools.update.installer.UpdateManager;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Properties;

/**
 * The update manager of an installation (ConfPath and RootDir given to init): its product, patch
 * and feature pack versions, and whether another installation (a DMS) is compatible with it.
 */
public class UpdateManagerAPIImpl
{
	private UpdateManager manager = null;
	private String rootDir = ".";
	private String message = null;

	public void init(Properties props)
	{
		rootDir = props.getProperty("RootDir", ".");
		manager = new UpdateManager(props.getProperty("ConfPath", "conf"), rootDir);
	}

	public String getCurrentPatchVersion()
	{
		return manager.getCurrentPatchVersion();
	}

	public String getCurrentPatchDisplayVersion()
	{
		return manager.getCurrentPatchVersion();
	}

	public String getProductName()
	{
		return manager.getProductName();
	}

	public String getProductVersion(String productName)
	{
		return manager.getProductVersion();
	}

	public String[] getCurrentPatchContexts()
	{
		String patch = manager.getCurrentPatchVersion();
		return (patch == null) ? new String[0] : new String[] { patch };
	}

	public String getModuleName(String productName, String productVersion)
	{
		return productName;
	}

	public String[] getFeaturePackVersions()
	{
		return UpdateManager.getAllFeaturePackVersions(rootDir);
	}

	public String[] getIndependentFeaturePackVersions()
	{
		return new String[0];
	}

	/**
	 * 0 when the other installation has this product, version, patch and feature packs; 3 when
	 * it names no product; 1 otherwise. getMessage tells why.
	 */
	public int isCompatible(String productName, String productVersion, String patchVersion, String patchDisplayVersion,
			String[] contexts, String[] fpVersions, String[] indFpVersions)
	{
		if (productName == null || productName.length() == 0)
		{
			message = "The product of the installation is unknown";
			return 3;
		}
		if (!productName.equals(String.valueOf(manager.getProductName()))
				|| !String.valueOf(productVersion).equals(String.valueOf(manager.getProductVersion())))
		{
			message = "Product " + productName + " " + productVersion + " differs from " + manager.getProductName() + " " + manager.getProductVersion();
			return 1;
		}
		String own = manager.getCurrentPatchVersion();
		if (own == null ? patchVersion != null : !own.equals(patchVersion))
		{
			message = "Patch " + patchVersion + " differs from " + own + ". Apply the same patch";
			return 1;
		}
		if (!new HashSet(Arrays.asList(fpVersions == null ? new String[0] : fpVersions))
				.equals(new HashSet(Arrays.asList(getFeaturePackVersions()))))
		{
			message = "Feature packs " + Arrays.toString(fpVersions) + " differ from " + Arrays.asList(getFeaturePackVersions());
			return 1;
		}
		message = "Acknowledged";
		return 0;
	}

	public String getMessage()
	{
		return message;
	}
}
