/*
 * Fills the interaction tab's right-hand area with either the selected bean's interaction panel or
 * a help page, using one static scroll pane shared by every instance. The constructor gives that
 * pane to the frame, and each tree selection goes through selected.
 */
package com.adventnet.builder.beanbuilder;

import com.adventnet.builder.beanbuilder.frame.FrameUtility;
import com.adventnet.builder.beanbuilder.frame.JFCUTILS;
import com.adventnet.builder.buildergui.BeanUserObject;
import com.adventnet.builder.framework.utils.constants.BuilderVariables;
import com.adventnet.builder.tree.screentree.ScreenTreeListener;
import com.adventnet.builder.utils.browser.HtmlView;

import javax.swing.JScrollPane;
import javax.swing.tree.TreeNode;

public class ScreenTreeImpl implements ScreenTreeListener
{
	/**
	 * Created on the first help display and reused afterwards.
	 */
	private static HtmlView htmlView=null;
	private static JScrollPane scrollPane=new JScrollPane();
	
	public static void selected(Object selectedObject)
	{
		BeanUserObject buser;
		// Selections made while any tab other than the one at index 2 is showing are ignored.
		if(FrameUtility.getCommonFrameInterface().getSelectedTab()==2)
		{
			if(selectedObject instanceof BeanUserObject)
			{
				buser=(BeanUserObject)selectedObject;
				// Adding to the viewport replaces its single view, so the pane shows only the
				// newest panel.
				scrollPane.getViewport().add(buser.getConnectionsHandler().getInteractionPanel());
			}
			else
				showHelpOnRight();
		}
	}//selected --
	
	private static void showHelpOnRight()
	{
		if(htmlView==null)
			htmlView=new HtmlView(BuilderVariables.getHelpFile("interaction"),JFCUTILS.productName);
		scrollPane.getViewport().add(htmlView.getJEditorPane());
	}//----
	
	public ScreenTreeImpl()
	{
		FrameUtility.updateInteractionPanel(scrollPane);
	}//----
	
	public void valueChanged(TreeNode changingNode,TreeNode selectedNode)
	{
		// The previously selected node is ignored; only the new selection matters.
		selected(selectedNode);
	}//valueChanged --	
}//class --
