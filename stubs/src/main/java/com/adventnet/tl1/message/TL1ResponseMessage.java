// Stand-in for the TL1 library's response message: a small working replacement.
package com.adventnet.tl1.message;

import java.util.Vector;

/** A response: header, response identifier, response lines, ended by ';'. */
public class TL1ResponseMessage extends TL1Message
{
	private String header = null;

	private TL1ResponseID responseId = null;

	private final Vector lines = new Vector();

	/** The header line: SID, date and time. */
	public void setHeader(String header)
	{
		this.header = header;
	}

	public void setResponseId(TL1ResponseID responseId)
	{
		this.responseId = responseId;
	}

	public TL1ResponseID getResponseId()
	{
		return responseId;
	}

	/** Adds one response line, already quoted or commented as it should appear. */
	public void addResponseLine(String line)
	{
		lines.add(line);
	}

	public Vector getResponseLines()
	{
		return lines;
	}

	public StringBuffer encode()
	{
		StringBuffer buf = new StringBuffer().append(CRLF).append('\n').append(INDENT)
				.append(header == null ? "" : header).append(CRLF).append(responseId);
		for (int i = 0; i < lines.size(); i++)
			buf.append(CRLF).append(INDENT).append(lines.get(i));
		return buf.append(CRLF).append(';');
	}
}
