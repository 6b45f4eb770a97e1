// Stand-in for the SNMP library's variable base type: a small working replacement that hands the protocol to SNMP4J.
package com.adventnet.snmp.snmp2;

import java.io.Serializable;
import java.math.BigInteger;

import org.snmp4j.smi.Counter32;
import org.snmp4j.smi.Counter64;
import org.snmp4j.smi.Gauge32;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.IpAddress;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.Opaque;
import org.snmp4j.smi.SMIConstants;
import org.snmp4j.smi.TimeTicks;
import org.snmp4j.smi.Variable;

/** A value of an SNMP variable binding; the subclasses hold one ASN.1 type each. */
public abstract class SnmpVar implements Serializable, Cloneable {

    /** The ASN.1 tag of this value (SnmpAPI.INTEGER, SnmpAPI.STRING ...). */
    public abstract byte getType();

    /** The value as a Java object (Integer, Long, String, int[] ...). */
    public abstract Object getVarObject();

    /** The value as an object suited to arithmetic (numbers as Integer/Long/BigInteger). */
    public Object toValue() {
        return getVarObject();
    }

    /** The BER contents octets of the value. */
    public byte[] toBytes() {
        try {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            toSnmp4j().encodeBER(out);
            org.snmp4j.asn1.BERInputStream in =
                new org.snmp4j.asn1.BERInputStream(java.nio.ByteBuffer.wrap(out.toByteArray()));
            in.read();
            int len = org.snmp4j.asn1.BER.decodeLength(in);
            byte[] b = new byte[len];
            in.read(b, 0, len);
            return b;
        } catch (java.io.IOException e) {
            return new byte[0];
        }
    }

    /** The value tagged with its type name, e.g. "INTEGER: 5". */
    public String toTagString() {
        return SnmpAPI.typeName(getType()) + ": " + toString();
    }

    /** The SNMP4J form of this value, used on the wire. */
    public abstract Variable toSnmp4j();

    public boolean equals(Object o) {
        return o instanceof SnmpVar && ((SnmpVar) o).getType() == getType()
            && toString().equals(o.toString());
    }

    public int hashCode() {
        return toString().hashCode();
    }

    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.toString());
        }
    }

    /**
     * Builds a value of the given type from its text: numbers in decimal, OIDs dotted (relative to
     * mib-2 without a leading dot), IP addresses dotted, strings as they are.
     */
    public static SnmpVar createVariable(String value, byte type) throws SnmpException {
        if (value == null) {
            throw new SnmpException("Null value for the variable");
        }
        String v = value.trim();
        try {
            switch (type) {
                case SnmpAPI.INTEGER:
                    return new SnmpInt(Integer.parseInt(v));
                case SnmpAPI.STRING:
                    return new SnmpString(value);
                case SnmpAPI.BITSTRING:
                    return new SnmpBitstring(value);
                case SnmpAPI.OBJID:
                    SnmpOID oid = new SnmpOID(v);
                    if (oid.toIntArray() == null) {
                        throw new SnmpException("Invalid OID format: " + value);
                    }
                    return oid;
                case SnmpAPI.IPADDRESS:
                    return new SnmpIpAddress(v);
                case SnmpAPI.COUNTER:
                    return new SnmpCounter(unsigned32(v));
                case SnmpAPI.GAUGE:
                    return new SnmpGauge(unsigned32(v));
                case SnmpAPI.UINTEGER32:
                    return new SnmpUnsignedInt(unsigned32(v));
                case SnmpAPI.TIMETICKS:
                    return new SnmpTimeticks(unsigned32(v));
                case SnmpAPI.OPAQUE:
                    return new SnmpOpaque(value);
                case SnmpAPI.COUNTER64:
                    BigInteger b = new BigInteger(v);
                    if (b.signum() < 0 || b.bitLength() > 64) {
                        throw new SnmpException("Value out of range for Counter64: " + value);
                    }
                    return new SnmpCounter64(b);
                case SnmpAPI.NULLOBJ:
                    return new SnmpNull();
                default:
                    throw new SnmpException("Unknown variable type: " + type);
            }
        } catch (IllegalArgumentException e) {
            throw new SnmpException("Invalid value for " + SnmpAPI.typeName(type) + ": " + value);
        }
    }

    private static long unsigned32(String v) throws SnmpException {
        long l = Long.parseLong(v);
        if (l < 0 || l > 0xFFFFFFFFL) {
            throw new SnmpException("Value out of range for unsigned 32-bit type: " + v);
        }
        return l;
    }

    /** Converts an SNMP4J value to this library's form. */
    public static SnmpVar fromSnmp4j(Variable v) {
        if (v == null) {
            return new SnmpNull();
        }
        switch (v.getSyntax()) {
            case SMIConstants.SYNTAX_INTEGER:
                return new SnmpInt(((Integer32) v).getValue());
            case SMIConstants.SYNTAX_OCTET_STRING:
                return new SnmpString(((OctetString) v).getValue());
            case SMIConstants.SYNTAX_OBJECT_IDENTIFIER:
                return new SnmpOID(((OID) v).getValue());
            case SMIConstants.SYNTAX_IPADDRESS:
                return new SnmpIpAddress(((IpAddress) v).toByteArray());
            case SMIConstants.SYNTAX_COUNTER32:
                return new SnmpCounter(((Counter32) v).getValue());
            case SMIConstants.SYNTAX_GAUGE32:
                return new SnmpGauge(((Gauge32) v).getValue());
            case SMIConstants.SYNTAX_TIMETICKS:
                return new SnmpTimeticks(((TimeTicks) v).getValue());
            case SMIConstants.SYNTAX_OPAQUE:
                return new SnmpOpaque(((Opaque) v).getValue());
            case SMIConstants.SYNTAX_COUNTER64:
                long c = ((Counter64) v).getValue();
                return new SnmpCounter64(new BigInteger(Long.toUnsignedString(c)));
            case SMIConstants.EXCEPTION_NO_SUCH_OBJECT:
                return new SnmpNull(SnmpAPI.NOSUCHOBJECTEXP);
            case SMIConstants.EXCEPTION_NO_SUCH_INSTANCE:
                return new SnmpNull(SnmpAPI.NOSUCHINSTANCEEXP);
            case SMIConstants.EXCEPTION_END_OF_MIB_VIEW:
                return new SnmpNull(SnmpAPI.ENDOFMIBVIEWEXP);
            default:
                return new SnmpNull();
        }
    }
}
