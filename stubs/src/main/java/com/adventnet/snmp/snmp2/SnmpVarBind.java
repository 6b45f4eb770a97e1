// Stand-in for the SNMP library's variable binding: a small working replacement that hands the protocol to SNMP4J.
package com.adventnet.snmp.snmp2;

import java.io.Serializable;

/**
 * An OID with its value. The error index of a binding is the error the agent reported for it:
 * the PDU's error status for the binding the error index names, or for a v2 exception value its
 * tag (SnmpAPI.NOSUCHOBJECTEXP & 0xff = 128, NOSUCHINSTANCEEXP 129, ENDOFMIBVIEWEXP 130).
 */
public class SnmpVarBind implements Serializable, Cloneable {

    private SnmpOID oid;
    private SnmpVar variable;
    private int errindex;

    public SnmpVarBind() {
    }

    public SnmpVarBind(SnmpOID oid, SnmpVar variable) {
        this.oid = oid;
        setVariable(variable);
    }

    public SnmpOID getObjectID() {
        return oid;
    }

    public void setObjectID(SnmpOID oid) {
        this.oid = oid;
    }

    public SnmpVar getVariable() {
        return variable;
    }

    public void setVariable(SnmpVar variable) {
        this.variable = variable;
        if (variable != null) {
            byte t = variable.getType();
            if (t == SnmpAPI.NOSUCHOBJECTEXP || t == SnmpAPI.NOSUCHINSTANCEEXP || t == SnmpAPI.ENDOFMIBVIEWEXP) {
                errindex = t & 0xff;
            } else {
                errindex = 0;
            }
        }
    }

    public int getErrindex() {
        return errindex;
    }

    public void setErrindex(int errindex) {
        this.errindex = errindex;
    }

    /** "OID: value" with the value's type, e.g. "Object ID: .1.3.6.1.2.1.1.5.0\nSTRING: host". */
    public String toTagString() {
        return "Object ID: " + oid + "\n" + (variable == null ? "NULL" : variable.toTagString());
    }

    public String toString() {
        return oid + ": " + variable;
    }

    public Object clone() {
        SnmpVarBind vb = new SnmpVarBind(oid, variable);
        vb.errindex = errindex;
        return vb;
    }
}
