package com.adventnet.agent.tl1;

import com.adventnet.tl1.message.TL1AckMessage;

/**
 * Watches the requests queued in the agent's requestVector. A request answered or acknowledged
 * in time is dropped; one still unanswered after the agent's ack time gets an "IP" (in progress)
 * acknowledgment. Runs while the agent's ackFlag is set.
 */
public class AutoAcknowledge extends Thread
{
	private final TL1Agent agent;

	public AutoAcknowledge(TL1Agent agent)
	{
		super("TL1AutoAcknowledge");
		this.agent = agent;
		setDaemon(true);
	}

	public void run()
	{
		while (agent.ackFlag)
		{
			long now = System.currentTimeMillis();
			Object[] pending = agent.requestVector.toArray();
			for (int i = 0; i < pending.length; i++)
			{
				TL1AgentRequestInfo request = (TL1AgentRequestInfo) pending[i];
				if (request.getAckFlag())
				{
					agent.requestVector.remove(request);
				}
				else if (agent.ackSenderFlag && now - request.getReceivedTime() >= agent.getAckTime())
				{
					TL1AckMessage ack = new TL1AckMessage("IP");
					ack.setCorrelationTag(request.getCorrelationTag());
					request.setAckFlag(true);
					TL1Agent.sendMessage(request.getSession(), ack, null);
					agent.requestVector.remove(request);
				}
			}
			try
			{
				Thread.sleep(100);
			} catch (InterruptedException e)
			{
				return;
			}
		}
	}
}
