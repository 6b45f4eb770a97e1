package com.adventnet.snmp.sas;

/**
 * Shares UDP ports (trap ports) among the sessions: each listener registered for a port gets
 * every datagram that arrives on it.
 */
public interface RegisterClient
{
	public void registerForPort(int port, SocketListener listener) throws Exception;

	public void deRegister(SocketListener listener);
}
