// Stand-in for the SNMP library's client callback interface: a small working replacement that hands the protocol to SNMP4J.
package com.adventnet.snmp.snmp2;

/**
 * What a session calls back: authenticate each PDU it receives (traps, requests) against the
 * session's community; callback with each response (pdu null: the request timed out) or
 * received PDU; debugPrint with debug text.
 */
public interface SnmpClient {

    boolean authenticate(SnmpPDU pdu, String community);

    boolean callback(SnmpSession session, SnmpPDU pdu, int reqid);

    void debugPrint(String debugOutput);
}
