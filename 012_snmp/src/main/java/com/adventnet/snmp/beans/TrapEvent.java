package com.adventnet.snmp.beans;

import com.adventnet.snmp.snmp2.SnmpPDU;

import java.util.EventObject;

/**
 * A trap or inform received by a trap receiver bean (the source).
 */
public class TrapEvent extends EventObject {

    SnmpPDU trapPDU;

    public TrapEvent(Object source, SnmpPDU trapPDU) {
        super(source);
        this.trapPDU = trapPDU;
    }

    public SnmpPDU getTrapPDU() {
        return trapPDU;
    }
}
