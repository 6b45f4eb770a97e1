package com.adventnet.management.transport;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

/**
 * A session over a TCP socket. Every message goes as a 4-byte length (network order) followed
 * by that many bytes.
 */
public class TcpSessionTransportImpl implements SessionTransportProvider
{
	Socket socket=null;
	DataInputStream in=null;
	DataOutputStream out=null;

	public TcpSessionTransportImpl(Socket socket) throws IOException
	{
		this.socket=socket;
		in=new DataInputStream(new BufferedInputStream(socket.getInputStream()));
		out=new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
	}

	public byte[] read() throws IOException
	{
		int len=in.readInt();
		if(len<0)
			throw new IOException("Invalid message length: "+len);
		byte[] chunk=new byte[Math.min(len,8192)];
		ByteArrayOutputStream buf=new ByteArrayOutputStream(chunk.length);
		int remaining=len;
		while(remaining>0)
		{
			int n=in.read(chunk,0,Math.min(remaining,chunk.length));
			if(n<0)
				throw new EOFException();
			buf.write(chunk,0,n);
			remaining-=n;
		}
		return buf.toByteArray();
	}

	public synchronized void write(byte[] data, int len) throws IOException
	{
		out.writeInt(len);
		out.write(data,0,len);
		out.flush();
	}

	public void close() throws IOException
	{
		socket.close();
	}

	/** The address of the client at the other end. */
	public InetAddress getAddress()
	{
		return socket.getInetAddress();
	}

	/** The port of the client at the other end. */
	public int getPort()
	{
		return socket.getPort();
	}

	/** The host name of the client at the other end. */
	public String getHostName()
	{
		return socket.getInetAddress().getHostName();
	}

	public String toString()
	{
		return "TcpSession["+socket.getInetAddress().getHostAddress()+":"+socket.getPort()+"]";
	}
}
