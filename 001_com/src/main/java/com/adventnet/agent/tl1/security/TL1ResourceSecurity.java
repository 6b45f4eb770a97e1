package com.adventnet.agent.tl1.security;

import java.util.Vector;

/**
 * The security entry of one resource: its state (IS or OOS) and the resource access privileges
 * (RAP).
 */
public class TL1ResourceSecurity
{
	private String resource = null;

	private String state = "IS";

	private Vector rapList = new Vector();

	public String getResource()
	{
		return resource;
	}

	public void setResource(String resource)
	{
		this.resource = resource;
	}

	public String getState()
	{
		return state;
	}

	public void setState(String state)
	{
		this.state = state;
	}

	public Vector getRapList()
	{
		return rapList;
	}

	public void setRapList(Vector rapList)
	{
		this.rapList = rapList;
	}
}
