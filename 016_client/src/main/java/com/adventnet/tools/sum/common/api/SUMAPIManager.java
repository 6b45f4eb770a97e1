package com.adventnet.tools.sum.common.api;

import com.adventnet.tools.sum.common.util.SUMParser;

import java.util.Properties;

/**
 * What the client tells the server about the installed product and its patches, read from the
 * Product element of the client's configuration. List values are comma separated.
 */
public class SUMAPIManager
{
	private static SUMAPIManager manager = null;

	private Properties product;

	private SUMAPIManager()
	{
		product = SUMParser.getInstance().getProductProps();
	}

	public static synchronized SUMAPIManager getInstance()
	{
		if (manager == null)
		{
			manager = new SUMAPIManager();
		}
		return manager;
	}

	public String getProductName()
	{
		return product.getProperty("ProductName");
	}

	/** The version of the named product; null for any other product. */
	public String getProductVersion(String productName)
	{
		return productName != null && productName.equals(getProductName()) ? product.getProperty("ProductVersion") : null;
	}

	public String getModuleName(String productName, String productVersion)
	{
		return getProductVersion(productName) != null && getProductVersion(productName).equals(productVersion) ? product.getProperty("ModuleName") : null;
	}

	public String getCurrentPatchVersion()
	{
		return product.getProperty("PatchVersion");
	}

	public String getCurrentPatchDisplayVersion()
	{
		return product.getProperty("PatchDisplayVersion", getCurrentPatchVersion());
	}

	public String[] getCurrentPatchContexts()
	{
		return list("PatchContexts");
	}

	public String[] getFeaturePackVersions()
	{
		return list("FeaturePacks");
	}

	public String[] getIndependentFeaturePackVersions()
	{
		return list("IndependentFeaturePacks");
	}

	private String[] list(String key)
	{
		String value = product.getProperty(key, "").trim();
		return value.length() == 0 ? new String[0] : value.split("\\s*,\\s*");
	}
}
