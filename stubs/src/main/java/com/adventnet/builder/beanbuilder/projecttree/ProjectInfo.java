// Stand-in for the GUI builder (host program): ProjectInfo, a project's name, package and jars.
package com.adventnet.builder.beanbuilder.projecttree;

import java.util.LinkedHashSet;

public class ProjectInfo
{
	private final String projectName;

	private final String packageName;

	private final LinkedHashSet jars = new LinkedHashSet();

	public ProjectInfo(String projectName, String packageName)
	{
		this.projectName = projectName;
		this.packageName = packageName;
	}

	public String getProjectName()
	{
		return projectName;
	}

	public String getPackageName()
	{
		return packageName;
	}

	public void addToProjJarsHt(String url)
	{
		jars.add(url);
	}

	public String[] getAllJars()
	{
		return (String[]) jars.toArray(new String[0]);
	}
}
