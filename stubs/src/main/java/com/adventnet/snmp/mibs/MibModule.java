// Stand-in for the SNMP library's MIB module: a small working replacement with its own MIB reader.
package com.adventnet.snmp.mibs;

import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import com.adventnet.snmp.snmp2.SnmpOID;

/** One loaded MIB module: its nodes, textual conventions, traps and imports. */
public class MibModule {

    String name;
    String filename;
    MibOperations ops;
    final LinkedHashMap nodes = new LinkedHashMap();   // label -> MibNode defined here
    final LinkedHashMap tcs = new LinkedHashMap();     // name -> MibTC
    final Vector traps = new Vector();
    Map imports = new LinkedHashMap();                // symbol -> module name
    String description;

    public String getName() {
        return name;
    }

    /** The file the module was read from. */
    public String getFilename() {
        return filename;
    }

    public String getDescription() {
        return description;
    }

    /** The node this module defines with that name, or null. */
    public MibNode getMibNodeByName(String label) {
        return (MibNode) nodes.get(label);
    }

    /** The node by name (as getMibNodeByName) or by dotted numeric OID, if this module defines it. */
    public MibNode getMibNode(String s) {
        MibNode n = getMibNodeByName(s);
        if (n == null && s != null && s.length() > 0 && (Character.isDigit(s.charAt(0)) || s.charAt(0) == '.')) {
            n = getMibNode(new SnmpOID(s));
        }
        return n;
    }

    /** The node this module defines at that OID (exactly), or null. */
    public MibNode getMibNode(SnmpOID oid) {
        if (oid == null || oid.toIntArray() == null) {
            return null;
        }
        String s = oid.toString();
        for (java.util.Iterator it = nodes.values().iterator(); it.hasNext();) {
            MibNode n = (MibNode) it.next();
            if (n.getNumberedOIDString().equals(s)) {
                return n;
            }
        }
        return null;
    }

    /** The nodes of this module whose parent this module does not define: its subtrees' tops. */
    public Vector getRootNodes() {
        Vector v = new Vector();
        for (java.util.Iterator it = nodes.values().iterator(); it.hasNext();) {
            MibNode n = (MibNode) it.next();
            if (n.parent == null || n.parent.module != this) {
                v.addElement(n);
            }
        }
        return v;
    }

    /** The first of the root nodes (the module's own top node), or null for a module without nodes. */
    public MibNode getRootNode() {
        Vector v = getRootNodes();
        return v.isEmpty() ? null : (MibNode) v.elementAt(0);
    }

    /** All nodes this module defines, in file order. */
    public Enumeration getDefinedNodes() {
        return new Vector(nodes.values()).elements();
    }

    public Vector getTraps() {
        return traps;
    }

    public MibTrap getTrap(String name) {
        for (int i = 0; i < traps.size(); i++) {
            if (((MibTrap) traps.elementAt(i)).name.equals(name)) {
                return (MibTrap) traps.elementAt(i);
            }
        }
        return null;
    }

    public Vector getTextualConventions() {
        return new Vector(tcs.values());
    }

    public MibTC getMibTC(String name) {
        return (MibTC) tcs.get(name);
    }

    /** The names of the modules this one imports from. */
    public Vector getImportedModules() {
        Vector v = new Vector();
        for (java.util.Iterator it = imports.values().iterator(); it.hasNext();) {
            Object m = it.next();
            if (!v.contains(m)) {
                v.addElement(m);
            }
        }
        return v;
    }

    public String toString() {
        return name;
    }
}
