package com.adventnet.management.transport;

import java.io.IOException;

/**
 * One connection with a client. Each read() returns one message as the peer wrote it with one
 * write(); a closed connection makes read() throw.
 */
public interface SessionTransportProvider
{
	public byte[] read() throws IOException;

	public void write(byte[] data, int len) throws IOException;

	public void close() throws IOException;
}
