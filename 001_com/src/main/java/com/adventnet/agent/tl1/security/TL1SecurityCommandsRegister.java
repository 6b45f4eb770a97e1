package com.adventnet.agent.tl1.security;

import com.adventnet.agent.tl1.TL1Agent;
import com.adventnet.agent.tl1.TL1RequestHandler;

/**
 * Registers the security commands with the agent, for each kind of security that is on.
 */
public class TL1SecurityCommandsRegister
{
	private TL1Agent agent = null;

	public TL1SecurityCommandsRegister(TL1Agent agent)
	{
		this.agent = agent;
	}

	public void setSecurityFlags(boolean user, boolean chann, boolean command, boolean oper,
			boolean resource)
	{
		if (user)
			register(new UserSecurityCommands(agent), new String[] { "ACT-USER", "CANC-USER",
					"ENT-USER-SECU", "ED-USER-SECU", "DLT-USER-SECU", "RTRV-USER-SECU", "ED-PID" });
		if (chann)
			register(new ChannelSecurityCommands(agent), new String[] { "ENT-CID-SECU",
					"ED-CID-SECU", "DLT-CID-SECU", "RTRV-CID-SECU" });
		if (command)
			register(new CommandSecurityCommands(agent), new String[] { "ENT-CMD-SECU",
					"ED-CMD-SECU", "DLT-CMD-SECU", "RTRV-CMD-SECU" });
		if (oper)
			register(new OperationSecurityCommands(agent), new String[] { "ENT-SECU", "ED-SECU",
					"DLT-SECU", "RTRV-SECU" });
		if (resource)
			register(new ResourceSecurityCommands(agent), new String[] { "ENT-RSC-SECU",
					"ED-RSC-SECU", "DLT-RSC-SECU", "RTRV-RSC-SECU" });
	}

	private void register(TL1RequestHandler handler, String[] commands)
	{
		for (int i = 0; i < commands.length; i++)
			agent.registerWithCommandRegistry(commands[i], handler);
	}
}
