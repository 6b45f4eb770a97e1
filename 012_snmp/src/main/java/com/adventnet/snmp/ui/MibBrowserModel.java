package com.adventnet.snmp.ui;

/**
 * The model a MIB browser works through: MIB loading, the target settings and the requests
 * (see {@link DefaultMibBrowserModel}).
 */
public interface MibBrowserModel {
}
