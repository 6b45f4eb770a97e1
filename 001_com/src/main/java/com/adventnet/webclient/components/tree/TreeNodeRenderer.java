package com.adventnet.webclient.components.tree;

import com.adventnet.webclient.ClientException;

import javax.swing.tree.TreeNode;

/**
 * Turns a node of a web tree into what the page draws for it: the tree gives
 * the renderer each node in turn and reads back its id, display name, icon,
 * link and link target.
 */
public interface TreeNodeRenderer
{
    public void setTreeNode(TreeNode node) throws ClientException;

    public String getID();

    public String getDisplayName();

    public String getImageIcon();

    public String getActionLink();

    public String getTarget();
}
