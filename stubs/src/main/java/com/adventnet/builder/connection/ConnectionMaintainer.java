// Stand-in for the GUI builder (host program): ConnectionMaintainer, the connectors of a screen by name.
package com.adventnet.builder.connection;

import java.util.Hashtable;

public class ConnectionMaintainer
{
	private final Hashtable connectorHt = new Hashtable();

	public Hashtable getConnectorHt()
	{
		return connectorHt;
	}

	public void addConnector(String name, Connector connector)
	{
		connectorHt.put(name, connector);
	}
}
