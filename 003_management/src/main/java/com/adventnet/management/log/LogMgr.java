package com.adventnet.management.log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Creates the log users named in the logging parameters file, an XML file with a FILE element
 * per log file (attribute FileName, the file under logs/ of the directory given to init) holding
 * a KEY element per log user (attributes Name, LogLevel and Logging; Logging="false" lets only
 * failures through). The log users of one FILE share that file.
 */
public class LogMgr
{
    private static final String LOG_DIR = "logs";
    private static Hashtable logUsers = new Hashtable();
    private static Hashtable streams = new Hashtable();
    private static Vector relativeDirs = new Vector();
    private static StringBuffer headerInfo = new StringBuffer();

    public static void appendHeaderInfo(String info)
    {
        headerInfo.append(info);
    }

    public static String getHeaderInfo()
    {
        return headerInfo.toString();
    }

    public static synchronized void init(String dir, String paramFile) throws IOException
    {
        File conf = new File(paramFile);
        if (!conf.isAbsolute())
        {
            conf = new File(dir, paramFile);
        }
        Element root;
        try
        {
            root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(conf).getDocumentElement();
        }
        catch (Exception e)
        {
            throw new IOException("Cannot read " + conf + ": " + e);
        }
        NodeList files = root.getElementsByTagName("FILE");
        for (int i = 0; i < files.getLength(); i++)
        {
            Element file = (Element)files.item(i);
            String fileName = LOG_DIR + "/" + file.getAttribute("FileName");
            PrintStream ps = (PrintStream)streams.get(fileName);
            if (ps == null)
            {
                File logFile = new File(dir, fileName);
                if (logFile.getParentFile() != null)
                {
                    logFile.getParentFile().mkdirs();
                }
                ps = new PrintStream(new FileOutputStream(logFile, true), true);
                if (headerInfo.length() > 0)
                {
                    ps.println(headerInfo);
                }
                streams.put(fileName, ps);
                String parent = new File(fileName).getParent();
                if (parent != null && !relativeDirs.contains(parent))
                {
                    relativeDirs.addElement(parent);
                }
            }
            NodeList keys = file.getElementsByTagName("KEY");
            for (int j = 0; j < keys.getLength(); j++)
            {
                Element key = (Element)keys.item(j);
                String userName = key.getAttribute("Name");
                int level = 1;
                try
                {
                    level = Integer.parseInt(key.getAttribute("LogLevel").trim());
                }
                catch (NumberFormatException nfe)
                {
                    System.err.println("LogMgr: invalid level for " + userName + ", using 1");
                }
                if ("false".equalsIgnoreCase(key.getAttribute("Logging")))
                {
                    level = 0;
                }
                logUsers.put(userName, new DefaultLogUser(ps, level, userName));
            }
        }
    }

    public static LogUser getLogUser(String name)
    {
        return (LogUser)logUsers.get(name);
    }

    /**
     * The directories, relative to the init directory, that hold the log files.
     */
    public static Vector getRelativeLogDirectories()
    {
        return (Vector)relativeDirs.clone();
    }

    public static synchronized void stop()
    {
        for (Enumeration e = streams.elements(); e.hasMoreElements();)
        {
            ((PrintStream)e.nextElement()).close();
        }
        streams.clear();
        logUsers.clear();
    }
}
