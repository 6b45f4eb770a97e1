/*
 * Loads command security entries from a comma-separated file into a table keyed by command name,
 * and writes entries back to that file. Each line holds a command, a state and a capability list.
 * The constructor reads the file once, and the static writeIntoFile reuses the file name recorded
 * by the last read, so a handler must be constructed before any write.
 */
package com.adventnet.agent.tl1.security;

import com.adventnet.agent.tl1.TL1Agent;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class CommandSecurityHandler
{
	private  static String fileName=null;
	private  static RandomAccessFile raFile=null;
	private StringTokenizer tokenizer=null;
	private TL1CommandSecurity comSec=null;
	private Vector container=null;
	private Vector receiver=null;
	private Hashtable commandViewTable=null;
	private int value;

	public CommandSecurityHandler(String fileName)
	{
		commandViewTable=new Hashtable();
		readFromFile(fileName);
	}

	private void readFromFile(String name)
	{
		try
		{
			fileName=name;
			raFile=new RandomAccessFile(name,"r");
			String commandView=null;
			while((commandView=raFile.readLine())!=null)
			{
				// Lines with fewer than three comma-separated fields are skipped; fields past the
				// third are ignored.
				if(new StringTokenizer(commandView,",").countTokens()<3)
				{
					continue;
				}
				TL1CommandSecurity commandSec=createCommandSecurityObject(commandView);
				// A later line for the same command replaces the earlier entry.
				setCommandViewTable(commandSec);
			}
			raFile.close();
		}
		catch(IOException e)
		{
			// A read error is logged, and the table keeps the lines loaded before it.
			TL1Agent.tl1Log.error("Error occured", e);
		}
	}

	private TL1CommandSecurity createCommandSecurityObject(String command)
	{
		tokenizer=new StringTokenizer(command,",");
		comSec=new TL1CommandSecurity();
		container=new Vector();
		while(tokenizer.hasMoreElements())
		{
			container.add(tokenizer.nextElement());
		}
		comSec.setCommand(container.elementAt(0).toString());
		comSec.setState(container.get(1).toString());
		receiver= SecurityView.makeVector(container.elementAt(2).toString());
		comSec.setCap(receiver);
		return comSec;
	}

	public void setCommandViewTable(TL1CommandSecurity security)
	{
		commandViewTable.put(security.getCommand(),security);
	}

	public Hashtable getCommandViewTable()
	{
		return commandViewTable;
	}

	public static void writeIntoFile(Enumeration enumerator)
	{
		try
		{
			//Contents of the command security file are cleared before rewriting.
			raFile=new RandomAccessFile(fileName,"rw");
			raFile.setLength(0);

			while (enumerator.hasMoreElements())
			{
				TL1CommandSecurity security=(TL1CommandSecurity)enumerator.nextElement();
				// Produces the same command,state,caps layout that readFromFile parses, one entry
				// per line.
				String newStr = new StringBuffer().append(security.getCommand()).append(",").append(security.getState().toString()).append(",").append(SecurityView.makeString(security.getCap())).toString();
				raFile.writeBytes(new StringBuffer().append(newStr).append("\n").toString());
			}
			raFile.close();
		}
		catch (Exception e)
		{
			TL1Agent.tl1Log.error("Error occured", e);
		}
	}
}
