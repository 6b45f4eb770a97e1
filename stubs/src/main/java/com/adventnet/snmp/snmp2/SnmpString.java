// Stand-in for the SNMP library's OCTET STRING value: a small working replacement that hands the protocol to SNMP4J.
package com.adventnet.snmp.snmp2;

import java.nio.charset.StandardCharsets;

import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.Variable;

/** An OCTET STRING value; text is held as ISO-8859-1 so that every byte survives. */
public class SnmpString extends SnmpVar {

    protected byte[] value;

    public SnmpString() {
        this(new byte[0]);
    }

    public SnmpString(String s) {
        this(s == null ? new byte[0] : s.getBytes(StandardCharsets.ISO_8859_1));
    }

    public SnmpString(byte[] b) {
        value = b == null ? new byte[0] : b.clone();
    }

    public byte getType() {
        return SnmpAPI.STRING;
    }

    public Object getVarObject() {
        return toString();
    }

    public byte[] toBytes() {
        return value.clone();
    }

    public Variable toSnmp4j() {
        return new OctetString(value);
    }

    /** The octets as text. */
    public String toString() {
        return new String(value, StandardCharsets.ISO_8859_1);
    }

    /** The octets in hex, separated by spaces, e.g. "00 0a ff". */
    public String toByteString() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < value.length; i++) {
            if (i > 0) {
                sb.append(' ');
            }
            sb.append(String.format("%02x", value[i] & 0xff));
        }
        return sb.toString();
    }

    /** Whether every octet is printable text (or tab/newline/CR), so toString() reads well. */
    public boolean isPrintable() {
        for (int i = 0; i < value.length; i++) {
            int c = value[i] & 0xff;
            if (c < 32 && c != 9 && c != 10 && c != 13 && !(c == 0 && i == value.length - 1)) {
                return false;
            }
            if (c >= 127 && c < 160) {
                return false;
            }
        }
        return true;
    }
}
