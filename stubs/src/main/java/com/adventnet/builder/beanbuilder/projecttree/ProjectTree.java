// Stand-in for the GUI builder (host program): ProjectTree, the builder's tree of the open projects.
package com.adventnet.builder.beanbuilder.projecttree;

import com.adventnet.builder.framework.utils.tree.NMDefaultTreeNode;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;

public class ProjectTree
{
	private final NMDefaultTreeNode root = new NMDefaultTreeNode("Projects");
	private final JTree tree = new JTree(new DefaultTreeModel(root));

	public JTree getTree()
	{
		return tree;
	}

	public NMDefaultTreeNode getRoot()
	{
		return root;
	}
}
