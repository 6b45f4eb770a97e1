package com.adventnet.agent.tl1;

import java.util.Hashtable;

/**
 * What a handler answers: the completion code (null means COMPLD) and the response lines. Each
 * line is a Hashtable from response key to value; the keys are written in the order of
 * responseKeys, as NAME=value where nameEqualsValue is true, separated by responseDelimiters
 * (the delimiter before key k is responseDelimiters[k-1], "," when none is given). Line types are
 * "Quoted", "Unquoted" or "Comment". Command code and alarm code are used by autonomous messages.
 */
public class TL1AgentResponseInfo
{
	private String completionCode = null;

	private String commandCode = null;

	private String alarmCode = null;

	private String[] responseLineTypes = null;

	private Hashtable[] responseLines = null;

	private boolean[] nameEqualsValue = null;

	private String[] responseKeys = null;

	private String[] responseDelimiters = null;

	public String getCompletionCode()
	{
		return completionCode;
	}

	public void setCompletionCode(String completionCode)
	{
		this.completionCode = completionCode;
	}

	public String getCommandCode()
	{
		return commandCode;
	}

	public void setCommandCode(String commandCode)
	{
		this.commandCode = commandCode;
	}

	public String getAlarmCode()
	{
		return alarmCode;
	}

	public void setAlarmCode(String alarmCode)
	{
		this.alarmCode = alarmCode;
	}

	public String[] getResponseLineTypes()
	{
		return responseLineTypes;
	}

	public void setResponseLineTypes(String[] responseLineTypes)
	{
		this.responseLineTypes = responseLineTypes;
	}

	public Hashtable[] getResponseLines()
	{
		return responseLines;
	}

	public void setResponseLines(Hashtable[] responseLines)
	{
		this.responseLines = responseLines;
	}

	public boolean[] getNameEqualsValue()
	{
		return nameEqualsValue;
	}

	public void setNameEqualsValue(boolean[] nameEqualsValue)
	{
		this.nameEqualsValue = nameEqualsValue;
	}

	public String[] getResponseKeys()
	{
		return responseKeys;
	}

	public void setResponseKeys(String[] responseKeys)
	{
		this.responseKeys = responseKeys;
	}

	public String[] getResponseDelimiters()
	{
		return responseDelimiters;
	}

	public void setResponseDelimiters(String[] responseDelimiters)
	{
		this.responseDelimiters = responseDelimiters;
	}
}
