// Stand-in for the SNMP library's exception: a small working replacement that hands the protocol to SNMP4J.
package com.adventnet.snmp.snmp2;

public class SnmpException extends Exception {

    public SnmpException() {
        super();
    }

    public SnmpException(String msg) {
        super(msg);
    }
}
