// Stand-in for the GUI builder (host program): JarsLoadHandler, loads jars of beans into the palette and reports each step to a listener.
package com.adventnet.builder.beanspalette;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

/**
 * The jars are named comma separated, relative to the jars folder. A jar's beans are the class
 * entries its manifest marks "Java-Bean: True". After each jar the listener gets LOADSTATUS;
 * at the end JARSTRING, with the jars that were loaded.
 */
public class JarsLoadHandler
{
	private final ActionListener listener;

	private double progress = 0;

	private String status = "";

	private String jarString = "";

	JarsLoadHandler(ActionListener listener)
	{
		this.listener = listener;
	}

	public double getProgress()
	{
		return progress;
	}

	public String getStatusString()
	{
		return status;
	}

	public String getJarString()
	{
		return jarString;
	}

	void load(String jars, String jarsDir, BeansToolBarPanel palette)
	{
		String[] names = jars == null || jars.trim().length() == 0 ? new String[0] : jars.trim().split("\\s*,\\s*");
		ArrayList loaded = new ArrayList();
		for (int i = 0; i < names.length; i++)
		{
			File file = new File(names[i]);
			if (!file.isAbsolute())
			{
				file = new File(jarsDir, names[i]);
			}
			try (JarFile jar = new JarFile(file))
			{
				palette.getBuilderLoader().addURL(file.toURI().toURL());
				Manifest mf = jar.getManifest();
				for (Object o : mf == null ? new ArrayList() : mf.getEntries().entrySet())
				{
					Map.Entry e = (Map.Entry) o;
					String entry = (String) e.getKey();
					if ("True".equalsIgnoreCase(((Attributes) e.getValue()).getValue("Java-Bean")) && entry.endsWith(".class"))
					{
						palette.addBean(entry.substring(0, entry.length() - 6).replace('/', '.'));
					}
				}
				loaded.add(names[i]);
				status = "Loaded " + names[i];
			}
			catch (Exception e)
			{
				status = "Unable to load " + names[i] + ": " + e.getMessage();
			}
			progress = (i + 1) / (double) names.length;
			listener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "LOADSTATUS"));
		}
		jarString = String.join(",", loaded);
		listener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "JARSTRING"));
	}
}
