// Stand-in for the GUI builder (host program): ProxyLoader, the loader of a project's beans at design time.
package com.adventnet.builder.loader;

import java.net.URL;

public class ProxyLoader extends BaseClassLoader
{
	public ProxyLoader(URL[] urls, ClassLoader parent)
	{
		super(urls, parent);
	}
}
