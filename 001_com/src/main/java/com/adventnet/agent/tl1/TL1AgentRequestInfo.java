package com.adventnet.agent.tl1;

import com.adventnet.tl1.TL1Session;
import com.adventnet.tl1.message.TL1GeneralBlock;

import java.util.Vector;

/**
 * The parts of a received TL1 input command, with the session it came on. The ack flag tells
 * whether the request has already been acknowledged or answered.
 */
public class TL1AgentRequestInfo
{
	private final TL1Session session;

	private final String commandCode;

	private final String targetId;

	private final Vector accessId;

	private final Object correlationTag;

	private final TL1GeneralBlock generalBlock;

	private final Vector[] messagePayload;

	private final long receivedTime = System.currentTimeMillis();

	private volatile boolean ackFlag = false;

	public TL1AgentRequestInfo(TL1Session session, String commandCode, String targetId,
			Vector accessId, Object correlationTag, TL1GeneralBlock generalBlock,
			Vector[] messagePayload)
	{
		this.session = session;
		this.commandCode = commandCode;
		this.targetId = targetId;
		this.accessId = accessId;
		this.correlationTag = correlationTag;
		this.generalBlock = generalBlock;
		this.messagePayload = messagePayload;
	}

	public TL1Session getSession()
	{
		return session;
	}

	public String getCommandCode()
	{
		return commandCode;
	}

	public String getTargetId()
	{
		return targetId;
	}

	/** The AID items, or null when the command has no AID. */
	public Vector getAccessId()
	{
		return accessId;
	}

	public Object getCorrelationTag()
	{
		return correlationTag;
	}

	public TL1GeneralBlock getGeneralBlock()
	{
		return generalBlock;
	}

	/** One Vector of values per payload block, or null when the command has no payload. */
	public Vector[] getMessagePayload()
	{
		return messagePayload;
	}

	/** When the request arrived, in milliseconds since the epoch. */
	public long getReceivedTime()
	{
		return receivedTime;
	}

	public void setAckFlag(boolean ackFlag)
	{
		this.ackFlag = ackFlag;
	}

	public boolean getAckFlag()
	{
		return ackFlag;
	}
}
