// Stand-in for the SNMP library's transport options: a small working replacement that hands the protocol to SNMP4J.
package com.adventnet.snmp.snmp2;

import java.io.Serializable;

/** The transport options of a session or PDU: where it talks to and from. */
public abstract class ProtocolOptions implements Serializable, Cloneable {

    /** A key that tells targets apart, e.g. "host:port". */
    public abstract String getSessionId();

    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.toString());
        }
    }
}
