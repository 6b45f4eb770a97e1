// Stand-in for the GUI builder (host program): BeanUserObject, a bean placed on a screen.
package com.adventnet.builder.buildergui;

import com.adventnet.builder.connection.ConnectionsHandler;

public class BeanUserObject implements NodeUserObject
{
	private String instanceName;

	private final Object bean;

	private boolean connectionInvolved = false;

	private boolean customCode = false;

	private final ConnectionsHandler connectionsHandler;

	public BeanUserObject(String instanceName, Object bean)
	{
		this.instanceName = instanceName;
		this.bean = bean;
		connectionsHandler = new ConnectionsHandler(instanceName);
	}

	public String getInstanceName()
	{
		return instanceName;
	}

	public void setInstanceName(String instanceName)
	{
		this.instanceName = instanceName;
	}

	public Object getBean()
	{
		return bean;
	}

	public boolean isConnectionInvolved()
	{
		return connectionInvolved;
	}

	public void setConnectionInvolved(boolean connectionInvolved)
	{
		this.connectionInvolved = connectionInvolved;
	}

	public boolean hasCustomCode()
	{
		return customCode;
	}

	public ConnectionsHandler getConnectionsHandler()
	{
		return connectionsHandler;
	}
}
