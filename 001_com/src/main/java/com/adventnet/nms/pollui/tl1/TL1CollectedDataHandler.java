package com.adventnet.nms.pollui.tl1;

import com.adventnet.nms.pollui.Statistics;

import java.util.Properties;
import javax.swing.JApplet;

/**
 * Shows the graph of what the server collected for a TL1 statistic (the properties of its
 * PolledData), as for SNMP statistics: the collected-data key separates name, agent, oid and
 * owner with "__tab__".
 */
public class TL1CollectedDataHandler
{
	public TL1CollectedDataHandler(Properties pty, JApplet applet)
	{
		new Statistics(collectedKey(pty), graphName(pty), applet, pty.getProperty("isMultiplePolledData"));
	}

	static String collectedKey(Properties pty)
	{
		String key = pty.getProperty("name").trim() + "__tab__" + pty.getProperty("agent") + "__tab__" + pty.getProperty("oid").trim();
		String owner = pty.getProperty("ownerName");
		if (owner != null && !owner.equalsIgnoreCase("null") && !owner.trim().equals(""))
		{
			key += "__tab__" + owner;
		}
		return key;
	}

	static String graphName(Properties pty)
	{
		return pty.getProperty("name").trim() + " " + pty.getProperty("agent") + " " + pty.getProperty("oid").trim();
	}
}
