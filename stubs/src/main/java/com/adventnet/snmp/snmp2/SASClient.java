// Replaces the SNMP library's SAS client: the client side of the SAServer (014_sas) protocol.
package com.adventnet.snmp.snmp2;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.Socket;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Talks to an SAServer over TCP, each message a 4-byte length and its bytes. A request is its
 * type (4 bytes) as one message followed by its arguments, one message each; only SAS_SEND goes
 * as a single message: type, host name length, host name, port, PDU. SNMP datagrams the server
 * receives for this session come back as SAS_RECEIVED messages of the same layout.
 */
public class SASClient
{
	static final int SAS_OPEN=1, SAS_SEND=2, SAS_RECEIVED=3, SAS_CLOSE=4, SAS_SAVE=5,
		SAS_ERROR=6, SAS_APPEND=7, SAS_DELETE_FILE=8, SAS_CREATE_DIR=9, SAS_DELETE_DIR=10,
		SAS_CLIENT_CALL=11, SAS_CLIENT_RESPONSE=12, SAS_ALIVE=13, SAS_NAME_LOOKUP=15,
		SAS_ADDRESS_LOOKUP=16;
	static final long TIMEOUT=5000;
	static int connected=0;

	Socket socket=null;
	DataInputStream in=null;
	DataOutputStream out=null;
	volatile boolean closed=false;
	LinkedBlockingQueue received=new LinkedBlockingQueue();
	LinkedBlockingQueue responses=new LinkedBlockingQueue();
	LinkedBlockingQueue errors=new LinkedBlockingQueue();

	/** Connects to the SAServer on host:port (the port its port file gives). */
	public SASClient(String host, int port) throws IOException
	{
		socket=new Socket(host,port);
		in=new DataInputStream(new BufferedInputStream(socket.getInputStream()));
		out=new DataOutputStream(socket.getOutputStream());
		synchronized(SASClient.class)
		{
			connected++;
		}
		Thread reader=new Thread(this::readMessages,"SASClient reader");
		reader.setDaemon(true);
		reader.start();
	}

	/** Files are read and written through the SAServer while a client is connected to one. */
	public static synchronized boolean isFileReadWrite()
	{
		return connected>0;
	}

	static byte[] intBytes(int val)
	{
		return new byte[] {(byte)(val>>>24),(byte)(val>>>16),(byte)(val>>>8),(byte)val};
	}

	static int toInt(byte[] b, int off)
	{
		return ((b[off]&0xFF)<<24)|((b[off+1]&0xFF)<<16)|((b[off+2]&0xFF)<<8)|(b[off+3]&0xFF);
	}

	synchronized void write(int type, byte[][] args) throws IOException
	{
		if(closed)
			throw new IOException("SAS connection closed");
		writeMessage(intBytes(type));
		for(int i=0;i<args.length;i++)
			writeMessage(args[i]);
		out.flush();
	}

	void writeMessage(byte[] data) throws IOException
	{
		out.writeInt(data.length);
		out.write(data);
	}

	byte[] readMessage() throws IOException
	{
		byte[] data=new byte[in.readInt()];
		in.readFully(data);
		return data;
	}

	void readMessages()
	{
		try
		{
			while(!closed)
			{
				byte[] msg=readMessage();
				int type=toInt(msg,0);
				if(type==SAS_RECEIVED)
				{
					int len=toInt(msg,4);
					String host=new String(msg,8,len);
					int port=toInt(msg,8+len);
					int off=12+len;
					received.put(new DatagramPacket(java.util.Arrays.copyOfRange(msg,off,msg.length),
						msg.length-off,InetAddress.getByName(host),port));
				}
				else if(type==SAS_CLIENT_RESPONSE)
					responses.put(readMessage());
				else if(type==SAS_ERROR)
					errors.put(new String(readMessage(),"8859_1"));
				else if(type==SAS_NAME_LOOKUP || type==SAS_ADDRESS_LOOKUP)
				{
					readMessage();
					readMessage();
				}
				else if(type!=SAS_ALIVE)
					readMessage();
			}
		}
		catch(Exception e)
		{
			if(!closed)
				errors.offer("SAS connection lost: "+e);
		}
	}

	Object take(LinkedBlockingQueue queue, long timeout) throws IOException
	{
		long end=System.currentTimeMillis()+timeout;
		try
		{
			while(true)
			{
				Object err=errors.poll();
				if(err!=null)
					throw new IOException((String)err);
				Object o=queue.poll(20,TimeUnit.MILLISECONDS);
				if(o!=null)
					return o;
				if(System.currentTimeMillis()>end)
					return null;
			}
		}
		catch(InterruptedException e)
		{
			throw new IOException("Interrupted");
		}
	}

	/**
	 * Asks the server to open this session's UDP socket on localPort (0: any port), bound to the
	 * given local host names (null: any address).
	 */
	public void open(int localPort, String[] hosts) throws IOException
	{
		int n=hosts==null?0:hosts.length;
		byte[][] args=new byte[2+n][];
		args[0]=intBytes(localPort);
		args[1]=intBytes(n);
		for(int i=0;i<n;i++)
			args[2+i]=hosts[i].getBytes();
		write(SAS_OPEN,args);
	}

	/** Has the server send the datagram (an encoded SNMP message) to host:port. */
	public synchronized void send(String host, int port, byte[] data) throws IOException
	{
		if(closed)
			throw new IOException("SAS connection closed");
		byte[] name=host.getBytes();
		byte[] msg=new byte[12+name.length+data.length];
		System.arraycopy(intBytes(SAS_SEND),0,msg,0,4);
		System.arraycopy(intBytes(name.length),0,msg,4,4);
		System.arraycopy(name,0,msg,8,name.length);
		System.arraycopy(intBytes(port),0,msg,8+name.length,4);
		System.arraycopy(data,0,msg,12+name.length,data.length);
		writeMessage(msg);
		out.flush();
	}

	/**
	 * Waits up to timeout milliseconds for the next datagram the server received for this
	 * session; null when none came. An error the server reported is thrown.
	 */
	public DatagramPacket receive(long timeout) throws IOException
	{
		return (DatagramPacket)take(received,timeout);
	}

	/** Hands the data to the server's client hooks and returns their answer (null on timeout). */
	public byte[] clientCall(byte[] data) throws IOException
	{
		write(SAS_CLIENT_CALL,new byte[][] {data});
		return (byte[])take(responses,TIMEOUT);
	}

	/** Saves the data as the file under the server's SASusers directory. */
	public void saveFile(String name, byte[] data) throws IOException
	{
		write(SAS_SAVE,new byte[][] {name.getBytes(),data});
	}

	/** Appends the data to the file under the server's SASusers directory. */
	public void appendFile(String name, byte[] data) throws IOException
	{
		write(SAS_APPEND,new byte[][] {name.getBytes(),data});
	}

	public void deleteFile(String name) throws IOException
	{
		write(SAS_DELETE_FILE,new byte[][] {name.getBytes()});
	}

	public void createDir(String name) throws IOException
	{
		write(SAS_CREATE_DIR,new byte[][] {name.getBytes()});
	}

	public void deleteDir(String name) throws IOException
	{
		write(SAS_DELETE_DIR,new byte[][] {name.getBytes()});
	}

	/** Ends the session on the server and the connection. */
	public void close()
	{
		if(closed)
			return;
		try
		{
			write(SAS_CLOSE,new byte[0][]);
		}
		catch(IOException e)
		{
		}
		closed=true;
		synchronized(SASClient.class)
		{
			connected--;
		}
		try
		{
			socket.close();
		}
		catch(IOException e)
		{
		}
	}
}
