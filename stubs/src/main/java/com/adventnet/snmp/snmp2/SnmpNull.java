// Stand-in for the SNMP library's NULL value: a small working replacement that hands the protocol to SNMP4J.
package com.adventnet.snmp.snmp2;

import org.snmp4j.smi.Null;
import org.snmp4j.smi.Variable;

/**
 * A NULL value; also the v2 exception values noSuchObject, noSuchInstance and endOfMibView
 * (type SnmpAPI.NOSUCHOBJECTEXP ...), which print "NULL" as plain NULL does.
 */
public class SnmpNull extends SnmpVar {

    private byte type = SnmpAPI.NULLOBJ;

    public SnmpNull() {
    }

    public SnmpNull(byte type) {
        this.type = type;
    }

    public byte getType() {
        return type;
    }

    public Object getVarObject() {
        return null;
    }

    public byte[] toBytes() {
        return new byte[0];
    }

    public Variable toSnmp4j() {
        switch (type) {
            case SnmpAPI.NOSUCHOBJECTEXP:
                return Null.noSuchObject;
            case SnmpAPI.NOSUCHINSTANCEEXP:
                return Null.noSuchInstance;
            case SnmpAPI.ENDOFMIBVIEWEXP:
                return Null.endOfMibView;
            default:
                return new Null();
        }
    }

    public String toString() {
        return "NULL";
    }
}
