package com.adventnet.snmp.beans;

/**
 * Registered with a bean to follow the SNMPv3 discovery and time synchronisation of its target.
 */
public interface V3HandShakeResultListener extends java.util.EventListener {
}
