package com.adventnet.management.log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Creates the log users named in the logging parameters file. Each line of that file is
 * <code>LOGUSERNAME=logs/file.txt level</code>: the file is relative to the directory given
 * to init, and several log users may share one file.
 */
public class LogMgr
{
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
        Properties props = new Properties();
        InputStream in = new FileInputStream(conf);
        try
        {
            props.load(in);
        }
        finally
        {
            in.close();
        }
        for (Enumeration e = props.keys(); e.hasMoreElements();)
        {
            String userName = (String)e.nextElement();
            StringTokenizer tok = new StringTokenizer(props.getProperty(userName));
            if (!tok.hasMoreTokens())
            {
                continue;
            }
            String fileName = tok.nextToken();
            int level = 1;
            if (tok.hasMoreTokens())
            {
                try
                {
                    level = Integer.parseInt(tok.nextToken());
                }
                catch (NumberFormatException nfe)
                {
                    System.err.println("LogMgr: invalid level for " + userName + ", using 1");
                }
            }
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
            logUsers.put(userName, new DefaultLogUser(ps, level, userName));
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
