package com.adventnet.snmp.ui;

import com.adventnet.snmp.mibs.MibException;
import com.adventnet.snmp.mibs.MibModule;
import com.adventnet.snmp.mibs.MibNode;
import com.adventnet.snmp.mibs.MibOperations;

import java.awt.BorderLayout;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

/**
 * The tree of the loaded MIBs (see {@link NodeSystemTreeModel}): loads and unloads modules and
 * gives and sets the selected node.
 */
public class MibTree extends JPanel {

    MibOperations mibOps;
    /** In the global view the modules' trees are shown merged; this tree shows one entry a module. */
    boolean isGlobalView = false;
    NodeSystemTreeModel model;
    JTree tree;

    public MibTree(MibOperations mibOps) {
        super(new BorderLayout());
        this.mibOps = mibOps;
        model = new NodeSystemTreeModel(mibOps);
        tree = new JTree(model);
        tree.setRootVisible(false);
        tree.setShowsRootHandles(true);
        add(new JScrollPane(tree), BorderLayout.CENTER);
    }

    public JTree getTree() {
        return tree;
    }

    public boolean isGlobalView() {
        return isGlobalView;
    }

    /** Loads the MIB files (names separated by spaces) and shows them. */
    public void addMibs(String mibs) throws MibException, IOException {
        mibOps.loadMibModules(mibs);
        updateMibTree();
    }

    /** Unloads the module of that name (a blank name: every module). */
    public void deleteMib(String name) {
        if (name.trim().length() == 0) {
            Vector all = new Vector();
            for (Enumeration e = mibOps.getMibModules(); e.hasMoreElements();)
                all.addElement(e.nextElement());
            for (int i = 0; i < all.size(); i++)
                mibOps.unloadMibModule((MibModule) all.elementAt(i));
        } else {
            MibModule module = mibOps.getMibModule(name);
            if (module != null)
                mibOps.unloadMibModule(module);
        }
        updateMibTree();
    }

    /** The files of the loaded modules, separated by spaces. */
    public String getMibModule() {
        StringBuffer sb = new StringBuffer();
        for (Enumeration e = mibOps.getMibModules(); e.hasMoreElements();) {
            if (sb.length() > 0)
                sb.append(' ');
            sb.append(((MibModule) e.nextElement()).getFilename());
        }
        return sb.toString();
    }

    /** The module the selection is in, or null. */
    public MibModule getSelectedMibModule() {
        TreePath path = tree.getSelectionPath();
        if (path == null || path.getPathCount() < 2)
            return null;
        return ((NodeData) path.getPathComponent(1)).module;
    }

    /** The MIB node selected, or null. */
    public MibNode getSelectedMibNode() {
        TreePath path = tree.getSelectionPath();
        return path == null ? null : ((NodeData) path.getLastPathComponent()).node;
    }

    /** Selects the node, opening the tree down to it. */
    public void setSelectedMibNode(MibNode node) {
        Vector chain = new Vector();
        for (MibNode n = node; n != null; n = n.getParent())
            chain.insertElementAt(n, 0);
        NodeData root = (NodeData) model.getRoot();
        for (int m = 0; m < root.children().size(); m++) {
            NodeData module = (NodeData) root.children().elementAt(m);
            if (module.module != node.getModule())
                continue;
            Vector path = new Vector();
            path.addElement(root);
            path.addElement(module);
            NodeData at = module;
            int i = 0;
            while (at.node != node && i < chain.size()) {
                NodeData next = null;
                for (int c = 0; c < at.children().size() && next == null; c++) {
                    NodeData child = (NodeData) at.children().elementAt(c);
                    for (int k = i; k < chain.size() && next == null; k++) {
                        if (child.node == chain.elementAt(k)) {
                            next = child;
                            i = k + 1;
                        }
                    }
                }
                if (next == null)
                    break;
                path.addElement(next);
                at = next;
            }
            if (at.node == node) {
                TreePath treePath = new TreePath(path.toArray());
                tree.setSelectionPath(treePath);
                tree.scrollPathToVisible(treePath);
                return;
            }
        }
    }

    public void updateMibTree() {
        model.reload();
    }
}
