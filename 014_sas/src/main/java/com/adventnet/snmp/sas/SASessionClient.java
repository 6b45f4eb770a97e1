package com.adventnet.snmp.sas;

import com.adventnet.snmp.snmp2.SnmpPDU;

import java.net.InetAddress;

/**
 * Hooks of one session (option -session_client, one instance per session): it may change the
 * UDP port asked for (-1 rejects it), each PDU sent and each client call, and answers the
 * request types the session does not know.
 */
public interface SASessionClient
{
	public void init(InetAddress address, int port, SASession session);

	public int open(int port);

	public SnmpPDU requestPDU(SnmpPDU pdu);

	public byte[] clientCall(byte[] data);

	public byte[] userCall(int type, byte[] data);

	public void closeSession();
}
