// Stand-in for the TL1 library's TCP server transport: a small working replacement.
package com.adventnet.tl1.transport.tcp;

import com.adventnet.tl1.transport.ConnectionDownException;
import com.adventnet.tl1.transport.TL1ServerTransportProvider;
import com.adventnet.tl1.transport.TL1Transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.util.Hashtable;

/** Listens on the TCP port given as the "PORT" parameter; each accepted socket is a transport. */
public class TcpServerTransportImpl implements TL1ServerTransportProvider
{
	private ServerSocket serverSocket = null;

	public void open(Hashtable parameters) throws ConnectionDownException
	{
		Object port = (parameters == null) ? null : parameters.get("PORT");
		if (port == null)
			throw new ConnectionDownException("No PORT given for the TCP transport");
		try
		{
			serverSocket = new ServerSocket(Integer.parseInt(port.toString().trim()));
		} catch (IOException | NumberFormatException e)
		{
			throw new ConnectionDownException("Cannot listen on port " + port, e);
		}
	}

	public TL1Transport accept() throws IOException
	{
		ServerSocket listener = serverSocket;
		if (listener == null)
			return null;
		try
		{
			return new SocketTransport(listener.accept());
		} catch (SocketException e)
		{
			if (listener.isClosed())
				return null;
			throw e;
		}
	}

	public void close()
	{
		try
		{
			if (serverSocket != null)
				serverSocket.close();
		} catch (IOException e)
		{
			// already closed
		}
	}

	static class SocketTransport implements TL1Transport
	{
		private final Socket socket;

		SocketTransport(Socket socket)
		{
			this.socket = socket;
		}

		public InputStream getInputStream() throws IOException
		{
			return socket.getInputStream();
		}

		public OutputStream getOutputStream() throws IOException
		{
			return socket.getOutputStream();
		}

		public void close()
		{
			try
			{
				socket.close();
			} catch (IOException e)
			{
				// already closed
			}
		}
	}
}
