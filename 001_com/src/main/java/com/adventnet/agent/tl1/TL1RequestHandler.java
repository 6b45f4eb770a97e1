package com.adventnet.agent.tl1;

/**
 * Handles the TL1 commands it is registered for with the agent's command registry.
 */
public interface TL1RequestHandler
{
	/**
	 * The acknowledgment to send before the command is run: null, IP or PF lets doAction run; any
	 * other code (OK, NA, NG, RL) ends the request with the acknowledgment alone.
	 */
	String getAck(TL1AgentRequestInfo reqInfo);

	/**
	 * Runs the command. A null result means success with no response lines (COMPLD).
	 */
	TL1AgentResponseInfo doAction(TL1AgentRequestInfo reqInfo) throws TL1AgentException;
}
