package com.adventnet.nms.util;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Loads a class afresh from a class path (directories and jars separated by the path
 * separator), so that a changed class is taken as it now is.
 */
public class NmsClassLoader
{
    public NmsClassLoader()
    {
    }

    public Class findClass(String className, String classpath) throws Exception
    {
        Vector urls = new Vector();
        StringTokenizer st = new StringTokenizer((classpath == null) ? "" : classpath, File.pathSeparator);
        while(st.hasMoreTokens())
        {
            String entry = st.nextToken().trim();
            if(entry.length() == 0) continue;
            File f = new File(entry);
            if(!f.isAbsolute()) f = new File(PureUtils.rootDir, entry);
            urls.addElement(f.toURI().toURL());
        }
        URL[] array = new URL[urls.size()];
        urls.copyInto(array);
        // a loader of its own each time, so the class is read again from the class path
        URLClassLoader loader = new URLClassLoader(array, NmsClassLoader.class.getClassLoader())
        {
            protected Class loadClass(String name, boolean resolve) throws ClassNotFoundException
            {
                synchronized(getClassLoadingLock(name))
                {
                    Class c = findLoadedClass(name);
                    if(c == null)
                    {
                        try
                        {
                            c = findClass(name);
                        }
                        catch(ClassNotFoundException e)
                        {
                            return super.loadClass(name, resolve);
                        }
                    }
                    if(resolve) resolveClass(c);
                    return c;
                }
            }
        };
        return loader.loadClass(className);
    }
}
