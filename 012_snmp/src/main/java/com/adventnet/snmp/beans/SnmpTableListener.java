package com.adventnet.snmp.beans;

/**
 * Told by a table bean when the rows it holds change.
 */
public interface SnmpTableListener extends java.util.EventListener {

    void tableChanged(SnmpTableEvent event);
}
