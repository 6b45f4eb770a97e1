// Stand-in for the SNMP library's access control provider: a small working replacement that hands the protocol to SNMP4J.
package com.adventnet.snmp.snmp2;

import com.adventnet.snmp.snmp2.vacm.SnmpVacm;

/** The access control models of an API by number; model 3 is the VACM (RFC 3415). */
public class ACMProvider {

    private final SnmpVacm vacm = new SnmpVacm();

    /** The VACM for 3, else null. */
    public Object getAccessControlModel(int model) {
        return model == 3 ? vacm : null;
    }
}
