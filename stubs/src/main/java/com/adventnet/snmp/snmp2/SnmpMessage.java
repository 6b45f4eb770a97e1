// Stand-in for the SNMP library's message interface: a small working replacement that hands the protocol to SNMP4J.
package com.adventnet.snmp.snmp2;

/** A whole SNMP message: header fields around one PDU. */
public interface SnmpMessage {

    SnmpPDU getPDU();

    int getVersion();
}
