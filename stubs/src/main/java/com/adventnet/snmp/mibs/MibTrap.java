// Stand-in for the SNMP library's trap definition: a small working replacement with its own MIB reader.
package com.adventnet.snmp.mibs;

import java.util.Vector;

/**
 * A notification defined in a MIB: a v1 TRAP-TYPE (enterprise and specific number) or a v2
 * NOTIFICATION-TYPE (its OID), with the names of the objects it carries.
 */
public class MibTrap {

    String name;
    String enterprise;
    int value;
    String oid;
    Vector variables = new Vector();
    String status;
    String description;
    String reference;
    MibModule module;

    public String getName() {
        return name;
    }

    /** The ENTERPRISE name of a v1 trap (null for a v2 notification). */
    public String getEnterprise() {
        return enterprise;
    }

    /** The specific trap number of a v1 trap, or the last sub-identifier of a notification. */
    public int getValue() {
        return value;
    }

    /** The notification's OID (dotted, leading dot) for a v2 notification, else null. */
    public String getOID() {
        return oid;
    }

    public boolean isV2Notification() {
        return oid != null;
    }

    /** The names of the VARIABLES / OBJECTS. */
    public Vector getVariables() {
        return variables;
    }

    public String getStatus() {
        return status;
    }

    public String getDescription() {
        return description;
    }

    public String getReference() {
        return reference;
    }

    public MibModule getModule() {
        return module;
    }

    public String toString() {
        return name;
    }
}
