// Stand-in for the GUI builder (host program): BuilderVariables, the builder's folders: jars (system property builder.jars, default "jars") and help ("help").
package com.adventnet.builder.framework.utils.constants;

import java.awt.Frame;
import java.io.File;

import javax.swing.JFrame;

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

	private static Frame topFrame = null;

	/** The builder's main window, the parent of its dialogs. */
	public static synchronized Frame getTopFrame()
	{
		if (topFrame == null)
		{
			topFrame = new JFrame("Builder");
		}
		return topFrame;
	}
}
