// Stand-in for the SNMP library's Gauge32 value: a small working replacement that hands the protocol to SNMP4J.
package com.adventnet.snmp.snmp2;

import org.snmp4j.smi.Variable;

/** A Gauge32 value (unsigned 32 bits, kept in a long). */
public class SnmpGauge extends SnmpVar {

    private long value;

    public SnmpGauge() {
        this(0L);
    }

    public SnmpGauge(long value) {
        this.value = value & 0xFFFFFFFFL;
    }

    public SnmpGauge(Long value) {
        this(value.longValue());
    }

    public long longValue() {
        return value;
    }

    public byte getType() {
        return SnmpAPI.GAUGE;
    }

    public Object getVarObject() {
        return Long.valueOf(value);
    }

    public Object toValue() {
        return Long.valueOf(value);
    }

    public Variable toSnmp4j() {
        return new org.snmp4j.smi.Gauge32(value);
    }

    public String toString() {
        return String.valueOf(value);
    }
}
