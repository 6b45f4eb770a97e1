package com.adventnet.agent.tl1.security;

import java.util.Vector;

/**
 * The security entry of one command: its state (IS in service, OOS out of service) and the
 * command access privileges (CAP) a user needs one of.
 */
public class TL1CommandSecurity
{
	private String command = null;

	private String state = "IS";

	private Vector cap = new Vector();

	public String getCommand()
	{
		return command;
	}

	public void setCommand(String command)
	{
		this.command = command;
	}

	public String getState()
	{
		return state;
	}

	public void setState(String state)
	{
		this.state = state;
	}

	public Vector getCap()
	{
		return cap;
	}

	public void setCap(Vector cap)
	{
		this.cap = cap;
	}
}
