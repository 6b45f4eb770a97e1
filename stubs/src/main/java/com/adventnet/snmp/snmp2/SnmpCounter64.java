// Stand-in for the SNMP library's Counter64 value: a small working replacement that hands the protocol to SNMP4J.
package com.adventnet.snmp.snmp2;

import java.math.BigInteger;

import org.snmp4j.smi.Counter64;
import org.snmp4j.smi.Variable;

/** A Counter64 value (unsigned 64 bits). */
public class SnmpCounter64 extends SnmpVar {

    private BigInteger value;

    public SnmpCounter64() {
        this(BigInteger.ZERO);
    }

    public SnmpCounter64(BigInteger value) {
        this.value = value;
    }

    public SnmpCounter64(long value) {
        this(new BigInteger(Long.toUnsignedString(value)));
    }

    public BigInteger toBigInteger() {
        return value;
    }

    public byte getType() {
        return SnmpAPI.COUNTER64;
    }

    public Object getVarObject() {
        return value;
    }

    public Object toValue() {
        return value;
    }

    public Variable toSnmp4j() {
        return new Counter64(value.longValue());
    }

    public String toString() {
        return value.toString();
    }
}
