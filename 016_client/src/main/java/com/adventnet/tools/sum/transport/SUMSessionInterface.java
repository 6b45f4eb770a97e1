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
			int len = in.readInt();
			byte[] data = new byte[len];
			in.readFully(data);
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
