package com.adventnet.snmp.sas;

import java.net.InetAddress;

/**
 * A datagram received on a registered port: its data, where it came from and the local port.
 */
public class ProtocolDataUnit
{
	byte[] data=null;
	InetAddress remoteAddress=null;
	int remotePort=0;
	int localPort=0;

	public ProtocolDataUnit(byte[] data, InetAddress remoteAddress, int remotePort, int localPort)
	{
		this.data=data;
		this.remoteAddress=remoteAddress;
		this.remotePort=remotePort;
		this.localPort=localPort;
	}

	public byte[] getData()
	{
		return data;
	}

	public InetAddress getRemoteAddress()
	{
		return remoteAddress;
	}

	public int getRemotePort()
	{
		return remotePort;
	}

	public int getLocalPort()
	{
		return localPort;
	}
}
