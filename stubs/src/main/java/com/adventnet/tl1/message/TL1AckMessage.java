// Stand-in for the TL1 library's acknowledgment message: a small working replacement.
package com.adventnet.tl1.message;

/** An acknowledgment "CODE CTAG" ended by '<' (IP, PF, OK, NA, NG, RL). */
public class TL1AckMessage extends TL1Message
{
	private final String ackCode;

	private Object correlationTag = null;

	public TL1AckMessage(String ackCode)
	{
		this.ackCode = ackCode;
	}

	public String getAckCode()
	{
		return ackCode;
	}

	public void setCorrelationTag(Object correlationTag)
	{
		this.correlationTag = correlationTag;
	}

	public Object getCorrelationTag()
	{
		return correlationTag;
	}

	public StringBuffer encode()
	{
		return new StringBuffer().append(ackCode).append(' ')
				.append(correlationTag == null ? "0" : correlationTag.toString()).append(CRLF)
				.append('<');
	}
}
