package com.adventnet.snmp.beans;

/**
 * Told by the beans when one of their SNMP properties (host, port, community, ...) changes.
 */
public interface SnmpPropertyListener extends java.util.EventListener {

    void snmpPropertyChanged(SnmpPropertyChangeEvent event);
}
