// Stand-in for the SNMP library's SNMP engine entry: a small working replacement that hands the protocol to SNMP4J.
package com.adventnet.snmp.snmp2;

import java.io.Serializable;

/** A remote SNMP engine: where it is, its engine ID, boots and time as last learned. */
public class SnmpEngineEntry implements Serializable {

    private String remoteHost;
    private int remotePort;
    private byte[] engineID;
    private int engineBoots;
    private int engineTime;

    public SnmpEngineEntry(String remoteHost, int remotePort) {
        this.remoteHost = remoteHost;
        this.remotePort = remotePort;
    }

    public String getRemoteHost() {
        return remoteHost;
    }

    public int getRemotePort() {
        return remotePort;
    }

    public byte[] getEngineID() {
        return engineID;
    }

    public void setEngineID(byte[] id) {
        engineID = id;
    }

    public int getEngineBoots() {
        return engineBoots;
    }

    public void setEngineBoots(int b) {
        engineBoots = b;
    }

    public int getEngineTime() {
        return engineTime;
    }

    public void setEngineTime(int t) {
        engineTime = t;
    }

    public String getKey() {
        return SnmpEngineTable.key(remoteHost, remotePort);
    }
}
