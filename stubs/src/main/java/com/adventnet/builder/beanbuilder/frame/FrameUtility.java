// Stand-in for the GUI builder (host program): FrameUtility, access to the builder's main frame.
package com.adventnet.builder.beanbuilder.frame;

import com.adventnet.builder.beanbuilder.projecttree.ProjectTree;

import javax.swing.JScrollPane;

public class FrameUtility
{
	private static final CommonFrame frame = new CommonFrame();
	private static final ProjectTree projectTree = new ProjectTree();

	public static CommonFrame getCommonFrameInterface()
	{
		return frame;
	}

	public static void updateInteractionPanel(JScrollPane panel)
	{
		frame.setInteractionPanel(panel);
	}

	public static ProjectTree getProjectTree()
	{
		return projectTree;
	}
}
