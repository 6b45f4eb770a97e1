package com.adventnet.snmp.sas;

/**
 * Told of every datagram that arrives on a port it registered for with a RegisterClient.
 */
public interface SocketListener
{
	public void receivedData(ProtocolDataUnit pdu);
}
