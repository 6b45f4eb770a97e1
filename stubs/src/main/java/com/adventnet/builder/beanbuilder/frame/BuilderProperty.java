// Stand-in for the GUI builder (host program): BuilderProperty, the builder's settings: the jars of beans to load (comma separated).
package com.adventnet.builder.beanbuilder.frame;

public class BuilderProperty
{
	private String jarsToLoad = "";

	public String getJarsToLoad()
	{
		return jarsToLoad;
	}

	public void setJarsToLoad(String jars)
	{
		jarsToLoad = jars;
	}
}
