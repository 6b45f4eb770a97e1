// Stand-in for the SNMP library's USM user entry: a small working replacement that hands the protocol to SNMP4J.
package com.adventnet.snmp.snmp2.usm;

import java.io.Serializable;

import com.adventnet.snmp.snmp2.SnmpAPI;
import com.adventnet.snmp.snmp2.SnmpEngineEntry;

/**
 * A USM user at one engine: name, security name, authentication protocol (SnmpAPI.NO_AUTH,
 * MD5_AUTH, SHA_AUTH), passwords, and the engine it is for.
 */
public class USMUserEntry implements Serializable {

    private byte[] userName;
    private byte[] engineID;
    private byte[] securityName;
    private int authProtocol = SnmpAPI.NO_AUTH;
    private byte[] authPassword;
    private byte[] privPassword;
    private SnmpEngineEntry engineEntry;

    public USMUserEntry(byte[] userName, byte[] engineID) {
        this.userName = userName;
        this.engineID = engineID;
        this.securityName = userName;
    }

    public byte[] getUserName() {
        return userName;
    }

    public byte[] getEngineID() {
        return engineID;
    }

    public void setEngineID(byte[] id) {
        engineID = id;
    }

    public byte[] getSecurityName() {
        return securityName;
    }

    public void setSecurityName(byte[] name) {
        securityName = name;
    }

    public int getAuthProtocol() {
        return authProtocol;
    }

    public void setAuthProtocol(int p) {
        authProtocol = p;
    }

    public byte[] getAuthPassword() {
        return authPassword;
    }

    public void setAuthPassword(byte[] p) {
        authPassword = p;
    }

    public byte[] getPrivPassword() {
        return privPassword;
    }

    public void setPrivPassword(byte[] p) {
        privPassword = p;
    }

    /** NOAUTH_NOPRIV, AUTH_NOPRIV or AUTH_PRIV, from the protocol and passwords set. */
    public byte getSecurityLevel() {
        if (authProtocol == SnmpAPI.NO_AUTH || authPassword == null || authPassword.length == 0) {
            return SnmpAPI.NOAUTH_NOPRIV;
        }
        return privPassword == null || privPassword.length == 0 ? SnmpAPI.AUTH_NOPRIV : SnmpAPI.AUTH_PRIV;
    }

    public SnmpEngineEntry getEngineEntry() {
        return engineEntry;
    }

    public void setEngineEntry(SnmpEngineEntry e) {
        engineEntry = e;
        if (e != null && e.getEngineID() != null) {
            engineID = e.getEngineID();
        }
    }
}
