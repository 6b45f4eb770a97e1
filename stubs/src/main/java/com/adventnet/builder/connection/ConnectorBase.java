// Stand-in for the GUI builder (host program): ConnectorBase, a connection's generated source and its extra properties.
package com.adventnet.builder.connection;

import java.util.Hashtable;

public class ConnectorBase
{
	private String srcString;

	private final Hashtable extraProperty;

	public ConnectorBase(String srcString, Hashtable extraProperty)
	{
		this.srcString = srcString;
		this.extraProperty = extraProperty;
	}

	public String getSrcString()
	{
		return srcString;
	}

	public void setSrcString(String srcString)
	{
		this.srcString = srcString;
	}

	public Hashtable getExtraProperty()
	{
		return extraProperty;
	}
}
