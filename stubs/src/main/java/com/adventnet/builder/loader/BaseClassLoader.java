// Stand-in for the GUI builder (host program): BaseClassLoader, loads classes from the builder's jars and folders.
package com.adventnet.builder.loader;

import java.net.URL;
import java.net.URLClassLoader;

public class BaseClassLoader extends URLClassLoader
{
	public BaseClassLoader(URL[] urls, ClassLoader parent)
	{
		super(urls, parent);
	}

	public void addURL(URL url)
	{
		super.addURL(url);
	}
}
