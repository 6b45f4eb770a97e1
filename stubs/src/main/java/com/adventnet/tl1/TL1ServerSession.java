// Stand-in for the TL1 library's server: a small working replacement.
package com.adventnet.tl1;

import com.adventnet.tl1.transport.ConnectionDownException;
import com.adventnet.tl1.transport.TL1ServerTransportProvider;
import com.adventnet.tl1.transport.TL1Transport;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Accepts peers through its transport provider and makes a TL1Session for each, classified with
 * this server's classifier and registered with the TL1API.
 */
public class TL1ServerSession
{
	private final TL1API api;

	private final Vector clients = new Vector();

	private final Vector sessions = new Vector();

	private String sessionClassifier = null;

	private TL1ServerTransportProvider provider = null;

	private Thread acceptor = null;

	private volatile boolean open = false;

	public TL1ServerSession(TL1API api)
	{
		this.api = api;
	}

	public void setSessionClassifier(String classifier)
	{
		this.sessionClassifier = classifier;
	}

	public void addTL1Client(TL1Client client)
	{
		clients.add(client);
	}

	public void setTL1ServerTransportProvider(TL1ServerTransportProvider provider)
	{
		this.provider = provider;
	}

	/** Opens the transport with its parameters (e.g. "PORT" for TCP). */
	public void open(Hashtable parameters) throws ConnectionDownException
	{
		if (provider == null)
			throw new ConnectionDownException("No transport provider set");
		provider.open(parameters);
		open = true;
	}

	/** Starts accepting peers on a background thread. */
	public void start() throws ConnectionDownException
	{
		if (!open)
			throw new ConnectionDownException("Server is not open");
		acceptor = new Thread("TL1Server-" + sessionClassifier)
		{
			public void run()
			{
				acceptLoop();
			}
		};
		acceptor.setDaemon(true);
		acceptor.start();
	}

	private void acceptLoop()
	{
		while (open)
		{
			TL1Transport transport = null;
			try
			{
				transport = provider.accept();
				if (transport == null)
					break;
				TL1Session session = new TL1Session(api);
				session.attach(transport, sessionClassifier, clients);
				sessions.add(session);
				provider.sessionOpened(session);
			} catch (IOException e)
			{
				if (transport != null)
					transport.close();
				if (!open)
					break;
			}
		}
	}

	/** Stops listening and closes every session this server made. */
	public void close()
	{
		open = false;
		if (provider != null)
			provider.close();
		Object[] made = sessions.toArray();
		for (int i = 0; i < made.length; i++)
			((TL1Session) made[i]).close();
		sessions.clear();
	}
}
