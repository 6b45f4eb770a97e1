package com.adventnet.agent.logging;

import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A named log of the agent's modules (SNMP, HTML, CORBA ...). A message is written when its
 * level is at or below the logging level: 1 errors, 2 warnings, 3 information, 4 debug, 5
 * trace; 0 writes nothing. Errors and warnings go to standard error, the rest to standard
 * output, each line with the time and the log's name.
 */
public class Log
{
	public static final int ERROR=1;
	public static final int WARN=2;
	public static final int INFO=3;
	public static final int DEBUG=4;
	public static final int TRACE=5;

	String name=null;
	int level=WARN;

	Log(String name)
	{
		this.name=name;
	}

	public int getLoggingLevel()
	{
		return level;
	}

	public void setLoggingLevel(int level)
	{
		this.level=level;
	}

	void write(int msgLevel, String tag, String msg, Throwable t)
	{
		if(msgLevel>level)
			return;
		PrintStream ps=msgLevel<=WARN?System.err:System.out;
		synchronized(ps)
		{
			ps.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())+" "+name+" "+tag+": "+msg);
			if(t!=null)
				t.printStackTrace(ps);
		}
	}

	public void error(String msg)
	{
		write(ERROR,"ERROR",msg,null);
	}

	public void error(String msg, Throwable t)
	{
		write(ERROR,"ERROR",msg,t);
	}

	public void warn(String msg)
	{
		write(WARN,"WARN",msg,null);
	}

	public void info(String msg)
	{
		write(INFO,"INFO",msg,null);
	}

	public void debug(String msg)
	{
		write(DEBUG,"DEBUG",msg,null);
	}

	public void debug(String msg, Exception e)
	{
		write(DEBUG,"DEBUG",msg,e);
	}

	public void trace(String msg)
	{
		write(TRACE,"TRACE",msg,null);
	}
}
