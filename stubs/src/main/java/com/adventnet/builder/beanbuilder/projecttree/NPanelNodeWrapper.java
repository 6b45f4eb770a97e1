// Stand-in for the GUI builder (host program): NPanelNodeWrapper, a screen in the project tree: its name, model, method editors and title.
package com.adventnet.builder.beanbuilder.projecttree;

import com.adventnet.builder.buildergui.ScreenModel;

import java.util.Vector;

import javax.swing.JOptionPane;

public class NPanelNodeWrapper
{
	private String name;

	private final int type;

	private final ProjectNodeWrapper project;

	private final ScreenModel screenModel = new ScreenModel();

	private final Vector methodEditors = new Vector();

	private boolean generateSource = false;

	private String title;

	public NPanelNodeWrapper(String name, int type, ProjectNodeWrapper project)
	{
		this.name = name;
		this.type = type;
		this.project = project;
		title = name;
	}

	/** The builder renames the node before telling the screen's plug-in. */
	public void setName(String name)
	{
		this.name = name;
		setTitle();
	}

	public String toString()
	{
		return name;
	}

	public int getType()
	{
		return type;
	}

	public ProjectNodeWrapper getProjectNodeWrapper()
	{
		return project;
	}

	public ScreenModel getScreenModel()
	{
		return screenModel;
	}

	public Vector getMethodEditorInterfaceVec()
	{
		return methodEditors;
	}

	public void setGenerateSource(boolean value)
	{
		generateSource = value;
	}

	public boolean isGenerateSource()
	{
		return generateSource;
	}

	/** Refreshes the tab title from the screen's name. */
	public void setTitle()
	{
		title = name;
	}

	public void setTitle(String fileName)
	{
		title = fileName;
	}

	public String getTitle()
	{
		return title;
	}

	public void showPropertyForm()
	{
		JOptionPane.showMessageDialog(null, name + " (type " + type + ")", "Screen Properties", JOptionPane.INFORMATION_MESSAGE);
	}
}
