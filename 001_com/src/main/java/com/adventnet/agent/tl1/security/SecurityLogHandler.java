package com.adventnet.agent.tl1.security;

import com.adventnet.agent.tl1.TL1Agent;
import com.adventnet.utils.tl1.TL1Utils;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Vector;

/**
 * The security log: one line per security event, time,user,channel,event,status (YES when the
 * action succeeded, NO when it was refused), in the file given. It keeps the newest records only,
 * as many as the log size allows. The events stored are the invalid login attempt (EIUA) and the
 * edits of user (EUSP), channel (ECSP) and resource (ERSP) security.
 */
public class SecurityLogHandler
{
	private static final String[] STORED_EVENTS = { "EIUA", "EUSP", "ECSP", "ERSP" };

	private final String fileName;

	private final SecurityView view;

	private final Vector records = new Vector();

	private int logSize = 500;

	private String warningMessage = "Authorized users only: all actions are logged";

	public SecurityLogHandler(String fileName, SecurityView view)
	{
		this.fileName = fileName;
		this.view = view;
		try
		{
			RandomAccessFile raFile = new RandomAccessFile(fileName, "r");
			String line = null;
			while ((line = raFile.readLine()) != null)
			{
				if (line.trim().length() > 0)
					records.add(line);
			}
			raFile.close();
		} catch (IOException e)
		{
			// no log yet: it is made with the first event
		}
	}

	/** True when events of this type go into the log. */
	public boolean isEventStoreEnabled(String event)
	{
		for (int i = 0; i < STORED_EVENTS.length; i++)
		{
			if (STORED_EVENTS[i].equalsIgnoreCase(event))
				return true;
		}
		return false;
	}

	/** Logs one event of the user on the channel with its status. */
	public synchronized void createSecurityEvents(String user, String channel, String event,
			String status)
	{
		records.add(new StringBuffer().append(TL1Utils.getCurrentDateAndTime()).append(',')
				.append(user).append(',').append(channel).append(',').append(event).append(',')
				.append(status).toString());
		write();
	}

	/** The notice shown to a user at login. */
	public String getWarningMessage()
	{
		return warningMessage;
	}

	/** Sets how many records the log keeps; the oldest beyond that are dropped. */
	public synchronized void setSecurityLogSize(int size)
	{
		logSize = size;
		write();
	}

	private void write()
	{
		while (records.size() > logSize)
			records.remove(0);
		try
		{
			RandomAccessFile raFile = new RandomAccessFile(fileName, "rw");
			raFile.setLength(0);
			for (int i = 0; i < records.size(); i++)
				raFile.writeBytes(records.get(i) + "\n");
			raFile.close();
		} catch (IOException e)
		{
			TL1Agent.tl1Log.error("Error occured", e);
		}
	}
}
