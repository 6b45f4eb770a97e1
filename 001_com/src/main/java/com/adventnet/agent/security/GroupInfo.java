package com.adventnet.agent.security;

import java.util.ArrayList;

/** A group of the access control file and the names of the views its users get. */
public class GroupInfo
{
	private String groupName = null;

	private ArrayList views = null;

	public GroupInfo(String groupName, ArrayList views)
	{
		this.groupName = groupName;
		this.views = views;
	}

	public String getGroupName()
	{
		return groupName;
	}

	public ArrayList getViews()
	{
		return views;
	}
}
