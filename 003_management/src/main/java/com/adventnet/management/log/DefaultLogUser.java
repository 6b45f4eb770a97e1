package com.adventnet.management.log;

import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * LogUser writing to a stream, or to the standard output (messages) and the standard
 * error (failures) when no stream is given. Only messages whose level is at most m_level
 * are written.
 */
public class DefaultLogUser implements LogUser
{
    public int m_level;
    private PrintStream stream;
    private String name;

    /**
     * @param stream where the messages go; null for the standard streams
     * @param level the highest level written
     * @param name written before each message, when not null
     */
    public DefaultLogUser(PrintStream stream, int level, String name)
    {
        this.stream = stream;
        this.m_level = level;
        this.name = name;
    }

    private String prefix()
    {
        String time = new SimpleDateFormat("MMM dd, yyyy HH:mm:ss").format(new Date());
        return (name == null) ? "[" + time + "] " : "[" + time + "] " + name + ": ";
    }

    public void log(String message, int level)
    {
        if (level > m_level)
        {
            return;
        }
        PrintStream out = (stream != null) ? stream : System.out;
        out.println(prefix() + message);
        out.flush();
    }

    public void fail(String message, Object cause)
    {
        PrintStream out = (stream != null) ? stream : System.err;
        out.println(prefix() + message + ((cause == null || cause instanceof Throwable) ? "" : " " + cause));
        if (cause instanceof Throwable)
        {
            ((Throwable)cause).printStackTrace(out);
        }
        out.flush();
    }

    /**
     * Writes the exception with its stack trace when level is not above the level of this log.
     */
    public void logException(Throwable e, int level)
    {
        if (level > m_level)
        {
            return;
        }
        PrintStream out = (stream != null) ? stream : System.err;
        out.println(prefix() + e);
        e.printStackTrace(out);
        out.flush();
    }

    void close()
    {
        if (stream != null)
        {
            stream.close();
        }
    }
}
