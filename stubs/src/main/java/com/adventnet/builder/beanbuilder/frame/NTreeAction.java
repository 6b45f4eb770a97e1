// Stand-in for the GUI builder (host program): NTreeAction, actions on the project tree.
package com.adventnet.builder.beanbuilder.frame;

import com.adventnet.builder.framework.utils.tree.NMDefaultTreeNode;

import java.util.Enumeration;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

public class NTreeAction
{
	/** Selects (and with scroll, shows) the node holding the wrapper. */
	public static void selectNode(Object wrapper, boolean scroll)
	{
		JTree tree = FrameUtility.getProjectTree().getTree();
		NMDefaultTreeNode root = FrameUtility.getProjectTree().getRoot();
		for (Enumeration e = root.depthFirstEnumeration(); e.hasMoreElements();)
		{
			NMDefaultTreeNode node = (NMDefaultTreeNode) e.nextElement();
			if (node.getUserObject() == wrapper)
			{
				TreePath path = new TreePath(node.getPath());
				tree.setSelectionPath(path);
				if (scroll)
				{
					tree.scrollPathToVisible(path);
				}
				return;
			}
		}
	}
}
