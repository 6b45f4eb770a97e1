package com.adventnet.agent.tl1;

import com.adventnet.tl1.TL1Session;
import com.adventnet.tl1.message.TL1InputMessage;

/**
 * One input message processed on a scheduler thread when the agent runs in asynchronous mode.
 */
public class TL1AsyncHandler implements Runnable
{
	private final TL1Agent agent;

	private final TL1Session session;

	private final TL1InputMessage message;

	public TL1AsyncHandler(TL1Agent agent, TL1Session session, TL1InputMessage message)
	{
		this.agent = agent;
		this.session = session;
		this.message = message;
	}

	public void run()
	{
		agent.processMessage(session, message, (byte) 1, null);
	}
}
