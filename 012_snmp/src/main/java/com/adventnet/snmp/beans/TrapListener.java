package com.adventnet.snmp.beans;

/**
 * Told by a trap receiver bean of each trap it receives.
 */
public interface TrapListener extends java.util.EventListener {

    void receivedTrap(TrapEvent event);
}
