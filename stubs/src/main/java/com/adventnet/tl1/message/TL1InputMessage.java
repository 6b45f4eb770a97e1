// Stand-in for the TL1 library's input command message: a small working replacement.
package com.adventnet.tl1.message;

import java.util.Vector;

/**
 * An input command VERB[-MOD1[-MOD2]]:[TID]:[AID]:CTAG[:[GENERAL-BLOCK][:payload...]]; as made by
 * TL1Parser. toString() gives the text as received.
 */
public class TL1InputMessage extends TL1Message
{
	private final String text;

	private final String commandCode;

	private final String targetId;

	private final Vector accessId;

	private final String correlationTag;

	private final TL1GeneralBlock generalBlock;

	private final Vector[] payload;

	public TL1InputMessage(String text, String commandCode, String targetId, Vector accessId,
			String correlationTag, TL1GeneralBlock generalBlock, Vector[] payload)
	{
		this.text = text;
		this.commandCode = commandCode;
		this.targetId = targetId;
		this.accessId = accessId;
		this.correlationTag = correlationTag;
		this.generalBlock = generalBlock;
		this.payload = payload;
	}

	/** VERB-MOD1-MOD2 as written. */
	public String getCommandCode()
	{
		return commandCode;
	}

	/** The TID, or null when empty. */
	public String getTargetId()
	{
		return targetId;
	}

	/** The comma-separated AID items, or null when the AID block is empty. */
	public Vector getAccessId()
	{
		return accessId;
	}

	/** The CTAG, or null when the message has none. */
	public String getCorrelationTag()
	{
		return correlationTag;
	}

	/** The general block, or null when empty. */
	public TL1GeneralBlock getGeneralBlock()
	{
		return generalBlock;
	}

	/** One Vector of comma-separated values per payload block, or null without payload. */
	public Vector[] getPayload()
	{
		return payload;
	}

	public StringBuffer encode()
	{
		return new StringBuffer(text);
	}

	public String toString()
	{
		return text;
	}
}
