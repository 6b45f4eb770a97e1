// Stand-in for the TL1 library's message base type: a small working replacement.
package com.adventnet.tl1.message;

/** Any TL1 message: input command, acknowledgment, response or autonomous message. */
public abstract class TL1Message
{
	/** Line end used inside output messages. */
	static final String CRLF = "\r\n";

	/** Indent of header, response and text lines. */
	static final String INDENT = "   ";

	/** The message as it goes on the wire, terminator included. */
	public abstract StringBuffer encode();

	public String toString()
	{
		return encode().toString();
	}
}
