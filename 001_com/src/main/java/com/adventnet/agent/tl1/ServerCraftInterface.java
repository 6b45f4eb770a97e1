package com.adventnet.agent.tl1;

import com.adventnet.tl1.TL1Session;
import com.adventnet.tl1.transport.ConnectionDownException;
import com.adventnet.tl1.transport.TL1ServerTransportProvider;
import com.adventnet.tl1.transport.TL1Transport;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;

/**
 * The craft interface: a single TL1 session on the agent's own console (standard input and
 * output). The session it carries is made the agent's craft session.
 */
public class ServerCraftInterface implements TL1ServerTransportProvider
{
	private boolean handedOut = false;

	private boolean closed = false;

	public void open(Hashtable parameters) throws ConnectionDownException
	{
		closed = false;
	}

	/** Hands out the console once; later calls wait until the interface is closed. */
	public synchronized TL1Transport accept()
	{
		while (handedOut && !closed)
		{
			try
			{
				wait();
			} catch (InterruptedException e)
			{
				return null;
			}
		}
		if (closed)
			return null;
		handedOut = true;
		return new TL1Transport()
		{
			public InputStream getInputStream()
			{
				return System.in;
			}

			public OutputStream getOutputStream()
			{
				return System.out;
			}

			public void close()
			{
				// the console stays open
			}
		};
	}

	public synchronized void close()
	{
		closed = true;
		notifyAll();
	}

	public void sessionOpened(TL1Session session)
	{
		TL1Agent.setCraftSession(session);
	}
}
