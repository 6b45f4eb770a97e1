package com.adventnet.tools.sum.transport.session;

import java.util.Properties;

/**
 * The business side of a session: each reply from the peer goes in, the next request comes out.
 * A null from process() ends the session; close() gives the data that tells the peer so.
 */
public interface SUMIOAndDataAnalyzer
{
	public void init(Properties props);

	public byte[] process(byte[] data);

	public byte[] close();
}
