package com.adventnet.snmp.ui;

import com.adventnet.snmp.mibs.MibModule;
import com.adventnet.snmp.mibs.MibNode;
import com.adventnet.snmp.mibs.MibTC;
import com.adventnet.snmp.mibs.MibTrap;

import java.util.Vector;

/**
 * An entry of the MIB tree: a MIB node, a trap, a textual convention, or a grouping entry (a
 * module, or the traps or conventions of a module) that has no MIB node. Its children are made
 * once, when first asked for.
 */
public class NodeData {

    MibNode node;
    MibTrap mibTrap;
    MibTC mibTC;
    MibModule module;
    String label;
    /** For a grouping entry of a module: its traps or its conventions. */
    Vector members;
    Vector children;

    NodeData(String label) {
        this.label = label;
    }

    NodeData(MibModule module) {
        this.module = module;
        this.label = module.getName();
    }

    NodeData(MibNode node) {
        this.node = node;
        this.label = node.getLabel();
    }

    NodeData(MibTrap trap) {
        this.mibTrap = trap;
        this.label = trap.getName();
    }

    NodeData(MibTC tc) {
        this.mibTC = tc;
        this.label = tc.getName();
    }

    NodeData(String label, Vector members) {
        this.label = label;
        this.members = members;
    }

    public boolean isMibTrap() {
        return mibTrap != null;
    }

    public boolean isMibTC() {
        return mibTC != null;
    }

    Vector children() {
        if (children != null)
            return children;
        children = new Vector();
        if (node != null) {
            Vector list = node.getChildList();
            for (int i = 0; i < list.size(); i++)
                children.addElement(new NodeData((MibNode) list.elementAt(i)));
        } else if (module != null) {
            Vector roots = module.getRootNodes();
            for (int i = 0; i < roots.size(); i++)
                children.addElement(new NodeData((MibNode) roots.elementAt(i)));
            if (module.getTraps().size() > 0)
                children.addElement(new NodeData("Traps", module.getTraps()));
            if (module.getTextualConventions().size() > 0)
                children.addElement(new NodeData("Textual Conventions", module.getTextualConventions()));
        } else if (members != null) {
            for (int i = 0; i < members.size(); i++) {
                Object m = members.elementAt(i);
                children.addElement(m instanceof MibTrap ? new NodeData((MibTrap) m) : new NodeData((MibTC) m));
            }
        }
        return children;
    }

    public String toString() {
        return label;
    }
}
