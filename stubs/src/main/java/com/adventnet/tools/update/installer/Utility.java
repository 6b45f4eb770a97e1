// Stand-in for the update installer's (host program) Utility: parameters, bundles and images from the working directory or the classpath.
package com.adventnet.tools.update.installer;

import java.applet.Applet;
import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;

public class Utility
{
	private static final Properties params = new Properties();

	public static void parseAndSetParameters(String[] names, String[] args)
	{
		parse(names, args, params);
	}

	public static String getParameter(String name)
	{
		return params.getProperty(name);
	}

	static void parse(String[] names, String[] args, Properties into)
	{
		for (int i = 0; args != null && i + 1 < args.length; i++)
		{
			if (Arrays.asList(names).contains(args[i]))
			{
				into.setProperty(args[i], args[++i]);
			}
		}
	}

	/** The bundle "name" for a locale such as en_US; null when there is none. */
	public static BuilderResourceBundle getBundle(String name, String locale, Applet applet)
	{
		String[] parts = (locale == null ? "" : locale).split("_");
		Locale loc = parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
		try
		{
			return new BuilderResourceBundle(ResourceBundle.getBundle(name, loc, loader()));
		}
		catch (MissingResourceException e)
		{
			return null;
		}
	}

	/** The image at the path; null when there is none. */
	public static ImageIcon findImage(String path, Applet applet, boolean cache)
	{
		URL url = loader().getResource(path);
		return url == null ? null : new ImageIcon(url);
	}

	private static ClassLoader loader()
	{
		try
		{
			return new URLClassLoader(new URL[] {new File(".").toURI().toURL()}, Utility.class.getClassLoader());
		}
		catch (Exception e)
		{
			return Utility.class.getClassLoader();
		}
	}
}
