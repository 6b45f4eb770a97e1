// Stand-in for the TL1 library's session: a small working replacement.
package com.adventnet.tl1;

import com.adventnet.tl1.message.TL1InputMessage;
import com.adventnet.tl1.message.TL1Message;
import com.adventnet.tl1.parser.TL1Parser;
import com.adventnet.tl1.parser.TL1ParserException;
import com.adventnet.tl1.transport.TL1Transport;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Vector;

/**
 * One TL1 conversation over a transport. Incoming text is cut into messages at each ';' outside
 * double quotes, parsed, and handed to the clients of the server that made the session.
 */
public class TL1Session
{
	private final TL1API api;

	private final TL1Parser parser = new TL1Parser();

	private TL1Transport transport = null;

	private OutputStream out = null;

	private String sessionClassifier = null;

	private Vector clients = null;

	private volatile boolean connected = false;

	public TL1Session(TL1API api)
	{
		this.api = api;
	}

	public TL1Parser getParser()
	{
		return parser;
	}

	/** The kind of channel the session came in on, e.g. "TCP" or "CRAFT". */
	public String getSessionClassifier()
	{
		return sessionClassifier;
	}

	public boolean isConnected()
	{
		return connected;
	}

	/**
	 * Sends the message text. With holdBack false it is flushed at once; with true it waits in
	 * the buffer for the next flushing send or the close.
	 */
	public synchronized void send(StringBuffer message, boolean holdBack) throws IOException
	{
		if (!connected)
			throw new IOException("Session is not connected");
		out.write(message.toString().getBytes(StandardCharsets.ISO_8859_1));
		if (!holdBack)
			out.flush();
	}

	public void close()
	{
		synchronized (this)
		{
			if (!connected)
				return;
			connected = false;
			try
			{
				out.flush();
			} catch (IOException e)
			{
				// the peer is gone
			}
		}
		transport.close();
		api.removeSession(this);
	}

	/** Binds the session to an open transport and starts reading from it. */
	void attach(TL1Transport transport, String classifier, Vector clients) throws IOException
	{
		this.transport = transport;
		this.sessionClassifier = classifier;
		this.clients = clients;
		this.out = new BufferedOutputStream(transport.getOutputStream());
		final InputStream in = transport.getInputStream();
		connected = true;
		api.addSession(this);
		Thread reader = new Thread("TL1Session-" + classifier)
		{
			public void run()
			{
				read(in);
			}
		};
		reader.setDaemon(true);
		reader.start();
	}

	private void read(InputStream in)
	{
		StringBuffer text = new StringBuffer();
		boolean quoted = false;
		try
		{
			int c;
			while ((c = in.read()) != -1)
			{
				if (c == '"')
					quoted = !quoted;
				if (text.length() == 0 && Character.isWhitespace((char) c))
					continue;
				text.append((char) c);
				if (c == ';' && !quoted)
				{
					dispatch(text.toString());
					text.setLength(0);
				}
			}
		} catch (IOException e)
		{
			// connection dropped
		}
		close();
	}

	private void dispatch(String raw)
	{
		Object[] listeners = clients.toArray();
		for (int i = 0; i < listeners.length; i++)
			((TL1Client) listeners[i]).rawcallback(this, raw);
		TL1Message message = null;
		try
		{
			message = parser.createTL1Message(raw);
		} catch (TL1ParserException e)
		{
			for (int i = 0; i < listeners.length; i++)
				((TL1Client) listeners[i]).error(this, TL1Client.PARSE_ERROR, null, e);
			return;
		}
		String ctag = ((TL1InputMessage) message).getCorrelationTag();
		for (int i = 0; i < listeners.length; i++)
			((TL1Client) listeners[i]).callback(this, ctag, message);
	}
}
