package com.adventnet.agent.security;

import java.util.ArrayList;
import java.util.Hashtable;

/** A view: the access it grants per MBean (MBean name to MBeanAccessInfo) and the MBean server operations it allows (MBeanServerAccessInfo). */
public class ViewInfo
{
	private String viewName = null;

	private Hashtable mbeanAccessTable = null;

	private ArrayList mbeanServerInfo = null;

	public ViewInfo(String viewName, Hashtable mbeanAccessTable, ArrayList mbeanServerInfo)
	{
		this.viewName = viewName;
		this.mbeanAccessTable = mbeanAccessTable;
		this.mbeanServerInfo = mbeanServerInfo;
	}

	public String getViewName()
	{
		return viewName;
	}

	public Hashtable getMbeanAccessTable()
	{
		return mbeanAccessTable;
	}

	public ArrayList getMbeanServerInfo()
	{
		return mbeanServerInfo;
	}
}
