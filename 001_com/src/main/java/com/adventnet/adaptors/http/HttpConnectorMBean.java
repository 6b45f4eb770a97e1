package com.adventnet.adaptors.http;

/**
 * The management interface of the HTTP connector, so that it can be registered with the MBean
 * server it serves.
 */
public interface HttpConnectorMBean
{
	public int getPort();

	public Integer getState();

	public boolean isActive();

	public String getProtocol();

	public void startService() throws Exception;

	public void stopService();
}
