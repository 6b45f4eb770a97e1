// Stand-in for the TL1 library's server transport interface: a small working replacement.
package com.adventnet.tl1.transport;

import com.adventnet.tl1.TL1Session;

import java.io.IOException;
import java.util.Hashtable;

/**
 * The listening side of a TL1 server: it is opened with its parameters, then hands out one
 * TL1Transport per peer that connects.
 */
public interface TL1ServerTransportProvider
{
	void open(Hashtable parameters) throws ConnectionDownException;

	/** Blocks until the next peer connects; null once the provider is closed. */
	TL1Transport accept() throws IOException;

	void close();

	/** Told of each session made on a transport this provider handed out. */
	default void sessionOpened(TL1Session session)
	{
	}
}
