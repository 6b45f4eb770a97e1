// Stand-in for the SNMP library's Opaque value: a small working replacement that hands the protocol to SNMP4J.
package com.adventnet.snmp.snmp2;

import org.snmp4j.smi.Opaque;
import org.snmp4j.smi.Variable;

/** An Opaque value: octets wrapped as an application type. */
public class SnmpOpaque extends SnmpString {

    public SnmpOpaque() {
        super();
    }

    public SnmpOpaque(String s) {
        super(s);
    }

    public SnmpOpaque(byte[] b) {
        super(b);
    }

    public byte getType() {
        return SnmpAPI.OPAQUE;
    }

    public Variable toSnmp4j() {
        return new Opaque(value);
    }
}
