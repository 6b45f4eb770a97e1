// Stand-in for the SNMP library's BITS value: a small working replacement that hands the protocol to SNMP4J.
package com.adventnet.snmp.snmp2;

/** A BITS (BIT STRING) value, carried as octets as SNMPv2 does. */
public class SnmpBitstring extends SnmpString {

    public SnmpBitstring() {
        super();
    }

    public SnmpBitstring(String s) {
        super(s);
    }

    public SnmpBitstring(byte[] b) {
        super(b);
    }

    public byte getType() {
        return SnmpAPI.BITSTRING;
    }

    public String toString() {
        return toByteString();
    }
}
