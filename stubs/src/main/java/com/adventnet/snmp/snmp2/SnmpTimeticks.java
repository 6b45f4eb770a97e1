// Stand-in for the SNMP library's TimeTicks value: a small working replacement that hands the protocol to SNMP4J.
package com.adventnet.snmp.snmp2;

import org.snmp4j.smi.Variable;

/** A TimeTicks value (unsigned 32 bits, kept in a long). */
public class SnmpTimeticks extends SnmpVar {

    private long value;

    public SnmpTimeticks() {
        this(0L);
    }

    public SnmpTimeticks(long value) {
        this.value = value & 0xFFFFFFFFL;
    }

    public SnmpTimeticks(Long value) {
        this(value.longValue());
    }

    public long longValue() {
        return value;
    }

    public byte getType() {
        return SnmpAPI.TIMETICKS;
    }

    public Object getVarObject() {
        return Long.valueOf(value);
    }

    public Object toValue() {
        return Long.valueOf(value);
    }

    public Variable toSnmp4j() {
        return new org.snmp4j.smi.TimeTicks(value);
    }

    /** The ticks (hundredths of a second) as "d days, hh:mm:ss.cc". */
    public String toString() {
        long t = value;
        long days = t / 8640000L;
        t %= 8640000L;
        long h = t / 360000L, m = (t / 6000L) % 60, s = (t / 100L) % 60, c = t % 100;
        return days + (days == 1 ? " day, " : " days, ")
            + String.format("%02d:%02d:%02d.%02d", h, m, s, c);
    }
}
