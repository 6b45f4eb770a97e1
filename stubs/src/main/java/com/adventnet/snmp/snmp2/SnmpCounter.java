// Stand-in for the SNMP library's Counter32 value: a small working replacement that hands the protocol to SNMP4J.
package com.adventnet.snmp.snmp2;

import org.snmp4j.smi.Variable;

/** A Counter32 value (unsigned 32 bits, kept in a long). */
public class SnmpCounter extends SnmpVar {

    private long value;

    public SnmpCounter() {
        this(0L);
    }

    public SnmpCounter(long value) {
        this.value = value & 0xFFFFFFFFL;
    }

    public SnmpCounter(Long value) {
        this(value.longValue());
    }

    public long longValue() {
        return value;
    }

    public byte getType() {
        return SnmpAPI.COUNTER;
    }

    public Object getVarObject() {
        return Long.valueOf(value);
    }

    public Object toValue() {
        return Long.valueOf(value);
    }

    public Variable toSnmp4j() {
        return new org.snmp4j.smi.Counter32(value);
    }

    public String toString() {
        return String.valueOf(value);
    }
}
