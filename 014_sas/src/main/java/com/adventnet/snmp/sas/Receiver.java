package com.adventnet.snmp.sas;

import com.adventnet.management.transport.SessionTransportProvider;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * Writes the session's answers to the client. As a thread it reads the SNMP datagrams that
 * arrive on the session's UDP socket and sends each to the client as one SAS_RECEIVED message:
 * type, host name length, host name, port, data. A host is named as the client named it when
 * it sent to that address.
 */
public class Receiver extends Thread
{
	SessionTransportProvider sock=null;
	DatagramSocket snmpsock=null;
	SASessionClient sessionClient=null;
	SASession session=null;
	boolean DEBUG=false;
	boolean closeSocket=false;

	Receiver(SessionTransportProvider sock, DatagramSocket snmpsock, SASessionClient sessionClient)
	{
		this.sock=sock;
		this.snmpsock=snmpsock;
		this.sessionClient=sessionClient;
		setDaemon(true);
	}

	public void run()
	{
		byte[] buffer=new byte[65535];
		while(!closeSocket)
		{
			DatagramPacket d=new DatagramPacket(buffer,buffer.length);
			try
			{
				snmpsock.receive(d);
			}
			catch(IOException e)
			{
				if(!closeSocket)
					session.sasLog.err("Error receiving on UDP socket: "+e);
				break;
			}
			if(closeSocket)
				break;
			byte[] data=new byte[d.getLength()];
			System.arraycopy(buffer,0,data,0,data.length);
			String ip=d.getAddress().getHostAddress();
			String name=(String)session.addrTable.get(ip);
			byte[] hostName=(name!=null?name:ip).getBytes();
			byte[] msg=concat(new byte[][] {convertIntToByteArray(SASession.SAS_RECEIVED),
				convertIntToByteArray(hostName.length),hostName,
				convertIntToByteArray(d.getPort()),data});
			try
			{
				synchronized(sock)
				{
					sock.write(msg,msg.length);
				}
			}
			catch(Exception e)
			{
				session.sasLog.err("Error sending received PDU to client: "+e);
				break;
			}
			if(DEBUG)
				session.sasLog.dbg("Received PDU from: "+ip+":"+d.getPort());
		}
		snmpsock.close();
	}

	static byte[] convertIntToByteArray(int val)
	{
		return new byte[] {(byte)(val>>>24),(byte)(val>>>16),(byte)(val>>>8),(byte)val};
	}

	static byte[] concat(byte[][] parts)
	{
		int len=0;
		for(int i=0;i<parts.length;i++)
			len+=parts[i].length;
		byte[] all=new byte[len];
		int pos=0;
		for(int i=0;i<parts.length;i++)
		{
			System.arraycopy(parts[i],0,all,pos,parts[i].length);
			pos+=parts[i].length;
		}
		return all;
	}

	/** Writes a type message followed by one message for each part, none in between. */
	void sendMessages(int type, byte[][] parts) throws IOException
	{
		byte[] typeHeader=convertIntToByteArray(type);
		synchronized(sock)
		{
			sock.write(typeHeader,typeHeader.length);
			for(int i=0;i<parts.length;i++)
				sock.write(parts[i],parts[i].length);
		}
	}

	/** Answers a SAS_CLIENT_CALL. */
	void sendData(byte[] data) throws IOException
	{
		sendData(SASession.SAS_CLIENT_RESPONSE,data);
	}

	/** Answers a request of the given type with the data. */
	void sendData(int type, byte[] data) throws IOException
	{
		sendMessages(type,new byte[][] {data==null?new byte[0]:data});
	}

	/** Answers a name or address lookup with the address and the host name. */
	void sendAddress(int type, String ipAddress, String host) throws IOException
	{
		sendMessages(type,new byte[][] {ipAddress.getBytes(),host.getBytes()});
	}

	/** Sends data the client did not ask for. */
	void sendAsyncData(byte[] data) throws IOException
	{
		sendData(SASession.SAS_ASYNC_RESPONSE,data);
	}
}
