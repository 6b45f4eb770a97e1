package com.adventnet.nms.util;

import com.adventnet.nms.startclient.MainPanel;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

/**
 * What the client screens may ask of the main panel's navigation tree: the tree itself
 * (its nodes are XMLNodes) and the ID of the node being viewed.
 */
public class NmsUiAPI
{
    /** The navigation tree of the client, or null before the main panel is up. */
    public static JTree getNmsTree()
    {
        MainPanel panel = NmsClientUtil.getMainPanel();
        return (panel == null) ? null : panel.tree;
    }

    /** The ID of the selected node of the tree, or null when none is selected. */
    public static String getCurrentNodeId()
    {
        JTree tree = getNmsTree();
        if(tree == null) return null;
        TreePath path = tree.getSelectionPath();
        if(path == null) return null;
        Object node = path.getLastPathComponent();
        if(node instanceof XMLNode) return ((XMLNode) node).getAttribute("ID");
        return String.valueOf(node);
    }
}
