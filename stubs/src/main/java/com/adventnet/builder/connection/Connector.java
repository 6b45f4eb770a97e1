// Stand-in for the GUI builder (host program): Connector, a connection between beans of a screen.
package com.adventnet.builder.connection;

import java.util.Hashtable;

public class Connector extends ConnectorBase
{
	public Connector(String srcString, Hashtable extraProperty)
	{
		super(srcString, extraProperty);
	}
}
