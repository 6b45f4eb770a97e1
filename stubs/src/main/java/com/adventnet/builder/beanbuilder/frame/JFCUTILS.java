// Stand-in for the GUI builder (host program): JFCUTILS, the builder's shared state: settings, flash screen, open project and screen.
package com.adventnet.builder.beanbuilder.frame;

import com.adventnet.builder.beanbuilder.projecttree.NPanelNodeWrapper;
import com.adventnet.builder.beanbuilder.projecttree.ProjectNodeWrapper;

public class JFCUTILS
{
	public static BuilderProperty builderProperty = new BuilderProperty();

	public static FlashScreen flashScreen = new FlashScreen();

	public static NPanelNodeWrapper npanelNodeWrapper = null;

	public static String productName = "Builder";

	private static ProjectNodeWrapper currentProject = null;

	public static ProjectNodeWrapper getCurrentProjNodeWrapper()
	{
		return currentProject;
	}

	public static void setCurrentProjNodeWrapper(ProjectNodeWrapper project)
	{
		currentProject = project;
	}
}
