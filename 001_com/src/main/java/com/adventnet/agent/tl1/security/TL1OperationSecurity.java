package com.adventnet.agent.tl1.security;

import java.util.Hashtable;
import java.util.Vector;

/**
 * One operation security record of a view: its id, state (IS or OOS), the resource control
 * identities (RCI) it covers and its privileges, a table from privilege name to the list of
 * allowed values (FAP).
 */
public class TL1OperationSecurity
{
	private String operId = null;

	private String state = "IS";

	private Vector rciList = new Vector();

	private Hashtable fapList = null;

	public String getOperId()
	{
		return operId;
	}

	public void setOperId(String operId)
	{
		this.operId = operId;
	}

	public String getState()
	{
		return state;
	}

	public void setState(String state)
	{
		this.state = state;
	}

	public Vector getRciList()
	{
		return rciList;
	}

	public void setRciList(Vector rciList)
	{
		this.rciList = rciList;
	}

	/** The privileges, or null when the record has none. */
	public Hashtable getFapList()
	{
		return fapList;
	}

	public void setFapList(Hashtable fapList)
	{
		this.fapList = fapList;
	}
}
