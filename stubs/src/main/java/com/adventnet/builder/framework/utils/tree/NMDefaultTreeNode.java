// Stand-in for the GUI builder (host program): NMDefaultTreeNode, a node of the builder's project tree holding a node wrapper.
package com.adventnet.builder.framework.utils.tree;

import javax.swing.tree.DefaultMutableTreeNode;

public class NMDefaultTreeNode extends DefaultMutableTreeNode
{
	public NMDefaultTreeNode(Object userObject)
	{
		super(userObject);
	}
}
