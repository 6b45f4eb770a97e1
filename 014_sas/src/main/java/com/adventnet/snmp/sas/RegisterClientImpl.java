package com.adventnet.snmp.sas;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Opens one UDP socket per registered port, with a thread that hands each datagram to all the
 * listeners of that port. The socket is closed when its last listener deregisters.
 */
public class RegisterClientImpl implements RegisterClient
{
	Hashtable ports=new Hashtable(); // Integer port -> PortReader

	public synchronized void registerForPort(int port, SocketListener listener) throws Exception
	{
		PortReader reader=(PortReader)ports.get(new Integer(port));
		if(reader==null)
		{
			reader=new PortReader(new DatagramSocket(port));
			ports.put(new Integer(port),reader);
			reader.start();
		}
		if(!reader.listeners.contains(listener))
			reader.listeners.addElement(listener);
	}

	public synchronized void deRegister(SocketListener listener)
	{
		Enumeration e=ports.keys();
		while(e.hasMoreElements())
		{
			Object port=e.nextElement();
			PortReader reader=(PortReader)ports.get(port);
			reader.listeners.removeElement(listener);
			if(reader.listeners.isEmpty())
			{
				ports.remove(port);
				reader.socket.close();
			}
		}
	}

	class PortReader extends Thread
	{
		DatagramSocket socket=null;
		Vector listeners=new Vector();

		PortReader(DatagramSocket socket)
		{
			this.socket=socket;
			setDaemon(true);
		}

		public void run()
		{
			byte[] buffer=new byte[65535];
			while(!socket.isClosed())
			{
				DatagramPacket d=new DatagramPacket(buffer,buffer.length);
				try
				{
					socket.receive(d);
				}
				catch(IOException e)
				{
					return;
				}
				byte[] data=new byte[d.getLength()];
				System.arraycopy(buffer,0,data,0,data.length);
				ProtocolDataUnit pdu=new ProtocolDataUnit(data,d.getAddress(),d.getPort(),
					socket.getLocalPort());
				Vector v=(Vector)listeners.clone();
				for(int i=0;i<v.size();i++)
					((SocketListener)v.elementAt(i)).receivedData(pdu);
			}
		}
	}
}
