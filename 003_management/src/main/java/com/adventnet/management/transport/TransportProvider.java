package com.adventnet.management.transport;

/**
 * The server side of a transport: init() sets it up from its arguments, and each open() waits
 * for the next client and returns that client's session transport.
 */
public interface TransportProvider
{
	public void setLogInterface(LogInterface log);

	public void init(String[] args) throws Exception;

	public Object open(Object arg) throws Exception;

	public void close() throws Exception;
}
