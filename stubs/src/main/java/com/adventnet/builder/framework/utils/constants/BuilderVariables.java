// Stand-in for the GUI builder (host program): BuilderVariables, the builder's folders: jars (system property builder.jars, default "jars") and help ("help").
package com.adventnet.builder.framework.utils.constants;

import java.io.File;

public class BuilderVariables
{
	public static String getBuilderJarsDirectory()
	{
		return System.getProperty("builder.jars", "jars");
	}

	public static Object getHelpFile(String topic)
	{
		return "help" + File.separator + topic + ".html";
	}
}
