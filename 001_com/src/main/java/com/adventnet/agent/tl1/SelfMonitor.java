package com.adventnet.agent.tl1;

import java.util.Hashtable;

/**
 * Answers the self-monitoring commands from the agent's MonitorData: GET-SM-MSGOUT (responses
 * sent, by completion code), GET-SM-MSGIN (input messages), GET-SM-ALRMSENT (autonomous
 * messages), GET-SM-MSGACK (acknowledgments) and GET-SM-MSGDA (delayed activations).
 */
public class SelfMonitor implements TL1RequestHandler
{
	private TL1Agent agent = null;

	public SelfMonitor(TL1Agent agent)
	{
		this.agent = agent;
	}

	public String getAck(TL1AgentRequestInfo reqInfo)
	{
		return null;
	}

	public TL1AgentResponseInfo doAction(TL1AgentRequestInfo reqInfo) throws TL1AgentException
	{
		if (reqInfo.getAccessId() != null)
			throw new TL1AgentException("Should not have aid ", 51);
		MonitorData data = agent.getMonitorDataReference();
		String command = reqInfo.getCommandCode().toUpperCase();
		String[] keys = null;
		int[] values = null;
		if (command.equals("GET-SM-MSGOUT"))
		{
			keys = new String[] { "COMPLD", "PRTL", "DELAY", "RTRV", "DENY" };
			values = new int[] { data.getCompld(), data.getPRTL(), data.getDelay(), data.getRTRV(),
					data.getDeny() };
		}
		else if (command.equals("GET-SM-MSGIN"))
		{
			keys = new String[] { "MSGIN" };
			values = new int[] { data.getInput() };
		}
		else if (command.equals("GET-SM-ALRMSENT"))
		{
			keys = new String[] { "ALRMSENT" };
			values = new int[] { data.getAutonomous() };
		}
		else if (command.equals("GET-SM-MSGACK"))
		{
			keys = new String[] { "MSGACK" };
			values = new int[] { data.getAcknowledge() };
		}
		else if (command.equals("GET-SM-MSGDA"))
		{
			keys = new String[] { "MSGDA" };
			values = new int[] { data.getDelay() };
		}
		else
			throw new TL1AgentException("Invalid command", 44);

		Hashtable line = new Hashtable();
		boolean[] nameEqualsValue = new boolean[keys.length];
		for (int i = 0; i < keys.length; i++)
		{
			line.put(keys[i], String.valueOf(values[i]));
			nameEqualsValue[i] = true;
		}
		TL1AgentResponseInfo info = new TL1AgentResponseInfo();
		info.setResponseLineTypes(new String[] { "Quoted" });
		info.setResponseLines(new Hashtable[] { line });
		info.setResponseKeys(keys);
		info.setNameEqualsValue(nameEqualsValue);
		return info;
	}
}
