// Stand-in for the GUI builder (host program): CommonFrame, the builder's main frame: its tabs and its interaction panel.
package com.adventnet.builder.beanbuilder.frame;

import java.awt.Dimension;

import javax.swing.JScrollPane;

public class CommonFrame
{
	private int selectedTab = 0;

	private final Dimension mainTabSize = new Dimension(800, 600);

	private JScrollPane interactionPanel = null;

	public int getSelectedTab()
	{
		return selectedTab;
	}

	public void setSelectedTab(int tab)
	{
		selectedTab = tab;
	}

	public Dimension getMainTabSize()
	{
		return mainTabSize;
	}

	public JScrollPane getInteractionPanel()
	{
		return interactionPanel;
	}

	void setInteractionPanel(JScrollPane panel)
	{
		interactionPanel = panel;
	}

	/** Brings the main tab (the editor of the selected node) to the front. */
	public void setMainTabPane()
	{
		selectedTab = 0;
	}
}
