// Stand-in for the GUI builder (host program): ScreenTreeListener, told of the selection in the screen tree.
package com.adventnet.builder.tree.screentree;

import javax.swing.tree.TreeNode;

public interface ScreenTreeListener
{
	public void valueChanged(TreeNode changingNode, TreeNode selectedNode);
}
