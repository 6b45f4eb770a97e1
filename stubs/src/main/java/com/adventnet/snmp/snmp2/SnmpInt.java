// Stand-in for the SNMP library's INTEGER value: a small working replacement that hands the protocol to SNMP4J.
package com.adventnet.snmp.snmp2;

import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.Variable;

/** An INTEGER (Integer32) value. */
public class SnmpInt extends SnmpVar {

    private int value;

    public SnmpInt() {
        this(0);
    }

    public SnmpInt(int value) {
        this.value = value;
    }

    public SnmpInt(short value) {
        this.value = value;
    }

    public SnmpInt(long value) {
        this.value = (int) value;
    }

    public int intValue() {
        return value;
    }

    public byte getType() {
        return SnmpAPI.INTEGER;
    }

    public Object getVarObject() {
        return Integer.valueOf(value);
    }

    public Object toValue() {
        return Integer.valueOf(value);
    }

    public Variable toSnmp4j() {
        return new Integer32(value);
    }

    public String toString() {
        return String.valueOf(value);
    }
}
