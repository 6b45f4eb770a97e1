// Stand-in for the SNMP library's security provider: a small working replacement that hands the protocol to SNMP4J.
package com.adventnet.snmp.snmp2;

import com.adventnet.snmp.snmp2.usm.USMUserTable;

/** The security models of an API by number; model 3 (USM) has the USM user table. */
public class SecurityProvider {

    private final SnmpAPI api;

    SecurityProvider(SnmpAPI api) {
        this.api = api;
    }

    /** The table of the given security model: USMUserTable for 3, else null. */
    public Object getTable(int securityModel) {
        return securityModel == SnmpAPI.USM_SECURITY_MODEL ? api.getUSMTable() : null;
    }

    public USMUserTable getUSMTable() {
        return api.getUSMTable();
    }

    public SnmpEngineTable getEngineTable() {
        return api.getSnmpEngineTable();
    }
}
