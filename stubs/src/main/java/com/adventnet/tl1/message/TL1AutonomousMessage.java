// Stand-in for the TL1 library's autonomous message: a small working replacement.
package com.adventnet.tl1.message;

import java.util.Vector;

/** An autonomous message: header, "ALARM-CODE ATAG VERB [MODIFIERS]", text lines, ';'. */
public class TL1AutonomousMessage extends TL1Message
{
	private String header = null;

	private String alarmCode = "A ";

	private String atag = "0";

	private String commandCode = "REPT";

	private final Vector lines = new Vector();

	public void setHeader(String header)
	{
		this.header = header;
	}

	/** Two characters: "*C", "**", "* " or "A ". */
	public void setAlarmCode(String alarmCode)
	{
		this.alarmCode = alarmCode;
	}

	public String getAlarmCode()
	{
		return alarmCode;
	}

	public void setAutonomousTag(String atag)
	{
		this.atag = atag;
	}

	public String getAutonomousTag()
	{
		return atag;
	}

	/** Verb and modifiers separated by spaces, e.g. "REPT ALM SECU". */
	public void setCommandCode(String commandCode)
	{
		this.commandCode = commandCode;
	}

	public String getCommandCode()
	{
		return commandCode;
	}

	/** Adds one text line, already quoted or commented as it should appear. */
	public void addTextLine(String line)
	{
		lines.add(line);
	}

	public StringBuffer encode()
	{
		StringBuffer buf = new StringBuffer().append(CRLF).append('\n').append(INDENT)
				.append(header == null ? "" : header).append(CRLF).append(alarmCode).append(' ')
				.append(atag).append(' ').append(commandCode);
		for (int i = 0; i < lines.size(); i++)
			buf.append(CRLF).append(INDENT).append(lines.get(i));
		return buf.append(CRLF).append(';');
	}
}
