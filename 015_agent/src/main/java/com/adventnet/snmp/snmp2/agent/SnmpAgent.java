package com.adventnet.snmp.snmp2.agent;

import com.adventnet.snmp.snmp2.SnmpException;

import java.util.TooManyListenersException;

/**
 * An SNMP agent as its adaptor drives it: start and stop, the port, communities, version,
 * threads and debug level, and the listeners it hands requests, authentication failures and
 * trap requests to.
 */
public interface SnmpAgent
{
	public void addSnmpPduRequestListener(PduRequestHandler handler) throws TooManyListenersException;

	public void addAuthenticationListener(AuthenticationListener listener);

	public void addTrapRequestListener(SnmpTrapService trapService);

	public void setPort(int port);

	public void restartSnmpAgent();

	public void stopSnmpAgent();

	public long getUpTime();

	public boolean getAsyncMode();

	public void setAsyncMode(Boolean async);

	public int getMaxThreads();

	public void setMaxThreads(Integer max);

	public int getDebugLevel();

	public void setDebugLevel(int level);

	public String[] getReadCommunities();

	public void setReadCommunities(String[] communities);

	public String[] getWriteCommunities();

	public void setWriteCommunities(String[] communities);

	public String getSerializeFileName();

	public void setSerializeFileName(String fileName) throws SnmpException;

	public String getSnmpVersion();

	public void setSnmpVersion(String version);

	public void setSnmpVersion(String version, boolean save);

	public void setTrapSourceDefault(boolean trapSourceDefault);
}
