/*
 * Loads channel security entries from a comma-separated text file into a table keyed by channel
 * ID, and writes entries back to that file. Each line holds ID, state, MXINV, DURAL, TMOUT and
 * access privilege, in that order. The constructor reads the file and stores its name in a static
 * field, which the static writeIntoFile later uses to truncate and rewrite the file, so a handler
 * must be constructed before any write.
 */
package com.adventnet.agent.tl1.security;

import com.adventnet.agent.tl1.TL1Agent;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/** 
 * This class reads the channel security information from the given file and
 * load the channel view security object.
 *
 */

public class ChannelSecurityHandler {

	private static String fileName = null;

	/**
	 * Static file handle shared by reading and writing; it is reopened for each operation.
	 */
	private static RandomAccessFile raFile = null;

	private StringTokenizer tokenizer = null;

	private TL1ChannelSecurity channelSec = null;

	private Vector container = null;

	private Vector receiver = null;

	private Hashtable channelViewTable = null;

	private int value;

	/**
	 * An IOException while reading is logged, and the table keeps the lines read before it; a
	 * non-numeric MXINV or TMOUT field throws NumberFormatException, which is not caught here.
	 */
	public ChannelSecurityHandler(String fileName) {
		this.channelViewTable = new Hashtable();
		readFromFile(fileName);
	}

	/**
	 * This method is used for reading the channel security information in file
	 */
	private void readFromFile(String name) {
		try {
			fileName = name;
			raFile = new RandomAccessFile(name, "r");
			String channelView = null;

			// Each line holds one channel; a line with fewer than six fields is skipped.
			while ((channelView = raFile.readLine()) != null) {
				if (new StringTokenizer(channelView, ",").countTokens() < 6)
					continue;
				channelSec = createChannelSecurityObject(channelView);
				setChannelViewTable(channelSec);
			}
			raFile.close();
		} 
		catch (IOException e) 
		{
			 TL1Agent.tl1Log.error("Error occured", e);
		}

	}

	/**
	 * Creating channelSecurity object from the string
	 */

	private TL1ChannelSecurity createChannelSecurityObject(String channelStr) {
		// Fields after the sixth are ignored; the state is stored as text, and the sixth field is
		// split into the privilege list by SecurityView.makeVector.
		tokenizer = new StringTokenizer(channelStr, ",");
		channelSec = new TL1ChannelSecurity();
		container = new Vector();

		while (tokenizer.hasMoreElements()) {
			container.add(tokenizer.nextElement());
		}
		channelSec.setChannelId(container.elementAt(0).toString());
		channelSec.setState(container.get(1).toString());
		value = Integer.parseInt(container.elementAt(2).toString());
		channelSec.setMXINV(value);
		channelSec.setDURAL(container.elementAt(3).toString());
		value = Integer.parseInt(container.elementAt(4).toString());
		channelSec.setTMOUT(value);
		receiver = SecurityView.makeVector(container.elementAt(5).toString());
		channelSec.setChap(receiver);

		return channelSec;
	}

	/**
	 * A later line with the same channel ID replaces the earlier entry.
	 */
	public void setChannelViewTable(TL1ChannelSecurity security) {
		channelViewTable.put(security.getChannelId(), security);
	}

	public Hashtable getChannelViewTable() {
		return channelViewTable;
	}

	public static void writeIntoFile(Enumeration enumerator) {
		try
        {
			raFile = new RandomAccessFile(fileName, "rw");
			// Truncating to zero first means the file then holds only the entries from the
			// enumeration; any failure is logged, possibly leaving the file partly written.
			raFile.setLength(0);
			String newStr = null;
			
			while (enumerator.hasMoreElements()) 
			{
				TL1ChannelSecurity security = (TL1ChannelSecurity) enumerator.nextElement();
				// Fields are written in the order createChannelSecurityObject reads them, one line
				// per entry, so the file can be reloaded; writeBytes keeps only the low byte of
				// each character.
				newStr = security.getChannelId() + "," + security.getState().toString() + "," + Integer.valueOf(security.getMXINV()).toString() + "," + security.getDURAL() +"," + Integer.valueOf(security.getTMOUT()).toString() + "," + SecurityView.makeString(security.getChap());
				raFile.writeBytes(newStr + "\n");
			}
			raFile.close();
	    }
	    catch(Exception e)
	    {
			 TL1Agent.tl1Log.error("Error occured",e);
	    }
	}
	
}
