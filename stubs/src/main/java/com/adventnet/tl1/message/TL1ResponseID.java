// Stand-in for the TL1 library's response identifier: a small working replacement.
package com.adventnet.tl1.message;

/** The "M  CTAG COMPLETION-CODE" line of a response. */
public class TL1ResponseID
{
	private Object correlationTag = null;

	private String completionCode = null;

	public void setCorrelationTag(Object correlationTag)
	{
		this.correlationTag = correlationTag;
	}

	public Object getCorrelationTag()
	{
		return correlationTag;
	}

	public void setCompletionCode(String completionCode)
	{
		this.completionCode = completionCode;
	}

	public String getCompletionCode()
	{
		return completionCode;
	}

	public String toString()
	{
		return "M  " + (correlationTag == null ? "0" : correlationTag.toString()) + " "
				+ completionCode;
	}
}
