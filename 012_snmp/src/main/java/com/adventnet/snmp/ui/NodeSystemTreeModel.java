package com.adventnet.snmp.ui;

import com.adventnet.snmp.mibs.MibModule;
import com.adventnet.snmp.mibs.MibOperations;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * The MIB tree's model: under the root, one entry per loaded module; under a module its top
 * nodes, its traps and its textual conventions; under a node its children.
 */
public class NodeSystemTreeModel implements TreeModel {

    MibOperations mibOps;
    NodeData root = new NodeData("MIBs");
    Vector listeners = new Vector();

    public NodeSystemTreeModel(MibOperations mibOps) {
        this.mibOps = mibOps;
        reload();
    }

    /** Builds the module entries again from the modules loaded now. */
    void reload() {
        Vector modules = new Vector();
        for (Enumeration e = mibOps.getMibModules(); e.hasMoreElements();)
            modules.addElement(new NodeData((MibModule) e.nextElement()));
        root.children = modules;
        TreeModelEvent event = new TreeModelEvent(this, new TreePath(root));
        for (int i = 0; i < listeners.size(); i++)
            ((TreeModelListener) listeners.elementAt(i)).treeStructureChanged(event);
    }

    public Object getRoot() {
        return root;
    }

    public Object getChild(Object parent, int index) {
        return ((NodeData) parent).children().elementAt(index);
    }

    public int getChildCount(Object parent) {
        return ((NodeData) parent).children().size();
    }

    public boolean isLeaf(Object node) {
        return node != root && ((NodeData) node).children().size() == 0;
    }

    public void valueForPathChanged(TreePath path, Object newValue) {
    }

    public int getIndexOfChild(Object parent, Object child) {
        return ((NodeData) parent).children().indexOf(child);
    }

    public void addTreeModelListener(TreeModelListener l) {
        listeners.addElement(l);
    }

    public void removeTreeModelListener(TreeModelListener l) {
        listeners.removeElement(l);
    }
}
