package com.adventnet.tools.sum.transport;

import com.adventnet.tools.sum.protocol.SUMPDU;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.Socket;
import java.net.SocketTimeoutException;

/**
 * A TCP session with the peer. Each packet travels as a 4-byte big-endian length and that many
 * bytes. read() gives null when the socket's read timeout passes, and SUMPDU.CLOSE_SESSION itself
 * when the peer has closed the connection.
 */
public class SUMSessionInterface
{
	private Socket socket;

	private DataInputStream in;

	private DataOutputStream out;

	private byte[] header = new byte[4];

	private int headerRead;

	private byte[] pending;

	private int pendingRead;

	public SUMSessionInterface(Socket socket) throws IOException
	{
		this.socket = socket;
		in = new DataInputStream(socket.getInputStream());
		out = new DataOutputStream(socket.getOutputStream());
	}

	public byte[] read() throws SUMTransportException
	{
		try
		{
			while (pending == null)
			{
				int n = in.read(header, headerRead, 4 - headerRead);
				if (n < 0)
				{
					throw new EOFException();
				}
				headerRead += n;
				if (headerRead == 4)
				{
					int len = ((header[0] & 0xff) << 24) | ((header[1] & 0xff) << 16) | ((header[2] & 0xff) << 8) | (header[3] & 0xff);
					headerRead = 0;
					pending = new byte[len];
					pendingRead = 0;
				}
			}
			while (pendingRead < pending.length)
			{
				int n = in.read(pending, pendingRead, pending.length - pendingRead);
				if (n < 0)
				{
					throw new EOFException();
				}
				pendingRead += n;
			}
			byte[] data = pending;
			pending = null;
			return data;
		}
		catch (SocketTimeoutException e)
		{
			return null;
		}
		catch (EOFException e)
		{
			return SUMPDU.CLOSE_SESSION;
		}
		catch (IOException e)
		{
			if (socket.isClosed())
			{
				return SUMPDU.CLOSE_SESSION;
			}
			throw new SUMTransportException("Unable to read from " + socket.getRemoteSocketAddress() + ": " + e.getMessage());
		}
	}

	public synchronized void write(byte[] data, int len) throws SUMTransportException
	{
		try
		{
			out.writeInt(len);
			out.write(data, 0, len);
			out.flush();
		}
		catch (IOException e)
		{
			throw new SUMTransportException("Unable to write to " + socket.getRemoteSocketAddress() + ": " + e.getMessage());
		}
	}

	public void close() throws IOException
	{
		socket.close();
	}

	public String toString()
	{
		return "SUMSession[" + socket.getRemoteSocketAddress() + "]";
	}
}
