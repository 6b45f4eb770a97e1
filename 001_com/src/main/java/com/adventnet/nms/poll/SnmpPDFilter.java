package com.adventnet.nms.poll;

import java.util.Hashtable;

/**
 * Leaves out, for a while, the PolledData of agents that answered none of the requests of their
 * last round: until the time given (the PollMgr gives one and a half periods, so the next round
 * of the agent is skipped), the poller sends them nothing. cleanUp forgets all.
 */
public class SnmpPDFilter
{
	/** agent -> Long time (ms) until which it is left out */
	private static Hashtable downAgents = new Hashtable();

	static void agentDown(String agent, long until)
	{
		if (agent != null)
		{
			downAgents.put(agent, Long.valueOf(until));
		}
	}

	static void agentUp(String agent)
	{
		if (agent != null)
		{
			downAgents.remove(agent);
		}
	}

	static boolean isFiltered(String agent)
	{
		Long until = (agent == null) ? null : (Long) downAgents.get(agent);
		if (until == null)
		{
			return false;
		}
		if (until.longValue() <= System.currentTimeMillis())
		{
			downAgents.remove(agent);
			return false;
		}
		return true;
	}

	public static void cleanUp()
	{
		downAgents.clear();
	}
}
