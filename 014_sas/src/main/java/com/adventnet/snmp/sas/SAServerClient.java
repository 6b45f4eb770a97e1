package com.adventnet.snmp.sas;

import com.adventnet.snmp.snmp2.SnmpPDU;

import java.net.InetAddress;

/**
 * Hooks of the whole SAServer (option -server_client): told of the server start and of every
 * session, it may change the UDP port a session asks for (-1 rejects it), each PDU sent and
 * each client call.
 */
public interface SAServerClient
{
	public void init(String dir, String webServerRoot);

	public void initSession(InetAddress address, int port, SASession session);

	public int open(int port);

	public SnmpPDU requestPDU(SnmpPDU pdu);

	public byte[] clientCall(byte[] data);

	public void closeSession(InetAddress address, int port);
}
