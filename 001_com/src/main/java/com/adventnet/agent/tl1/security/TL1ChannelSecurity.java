package com.adventnet.agent.tl1.security;

import java.util.Vector;

/**
 * The security entry of one channel (a session classifier such as TCP): its state (IS or OOS),
 * the number of invalid login attempts allowed (MXINV), how long the channel is then locked
 * (DURAL, HH-MM-SS), the idle timeout in minutes (TMOUT) and the channel access privileges
 * (CHAP).
 */
public class TL1ChannelSecurity
{
	private String channelId = null;

	private String state = "IS";

	private int mxinv = 3;

	private String dural = "00-01-00";

	private int tmout = 30;

	private Vector chap = new Vector();

	public String getChannelId()
	{
		return channelId;
	}

	public void setChannelId(String channelId)
	{
		this.channelId = channelId;
	}

	public String getState()
	{
		return state;
	}

	public void setState(String state)
	{
		this.state = state;
	}

	public int getMXINV()
	{
		return mxinv;
	}

	public void setMXINV(int mxinv)
	{
		this.mxinv = mxinv;
	}

	public String getDURAL()
	{
		return dural;
	}

	public void setDURAL(String dural)
	{
		this.dural = dural;
	}

	public int getTMOUT()
	{
		return tmout;
	}

	public void setTMOUT(int tmout)
	{
		this.tmout = tmout;
	}

	public Vector getChap()
	{
		return chap;
	}

	public void setChap(Vector chap)
	{
		this.chap = chap;
	}
}
