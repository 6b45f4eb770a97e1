// Stand-in for the SNMP library's Unsigned32 value: a small working replacement that hands the protocol to SNMP4J.
package com.adventnet.snmp.snmp2;

/** A Unsigned32 value (unsigned 32 bits, kept in a long): a Gauge32 value of another type tag. */
public class SnmpUnsignedInt extends SnmpGauge {

    public SnmpUnsignedInt() {
        this(0L);
    }

    public SnmpUnsignedInt(long value) {
        super(value);
    }

    public SnmpUnsignedInt(Long value) {
        this(value.longValue());
    }

    public byte getType() {
        return SnmpAPI.UINTEGER32;
    }
}
