package com.adventnet.agent.tl1.security;

import java.util.Vector;

/**
 * The security entry of one user: the MD5-crypt password ($salt$hash), state (IS or OOS), the
 * channels the user may log in on, the user access privileges (UAP) and the aging rules, all in
 * days: PAGE (password aging interval), PCND (days to change the password once aged) or PCNN
 * (logins allowed once aged), POINT (password obsolescence interval) and UOUT (user id
 * timeout). Each rule also holds the second since the epoch at which it runs out.
 */
public class TL1UserSecurity
{
	private String userName = null;

	private String encryptedPassword = null;

	private String state = "IS";

	private Vector channels = new Vector();

	private Vector uap = new Vector();

	private Vector lstoi = new Vector();

	private int page = 30;

	private long pageSeconds;

	private int pcnd = 7;

	private long pcndSeconds;

	private int pcnn = 0;

	private boolean isPcnn = false;

	private int pcnnAvailable = 0;

	private int point = 0;

	private long pointSeconds;

	private int uout = 90;

	private long uoutSeconds;

	private String lastLoginTime = "NoLogin";

	private int invalidAttempts = 0;

	public String getUserName()
	{
		return userName;
	}

	public void setUserName(String userName)
	{
		this.userName = userName;
	}

	public String getEncryptedPassword()
	{
		return encryptedPassword;
	}

	public void setEncryptedPassword(String encryptedPassword)
	{
		this.encryptedPassword = encryptedPassword;
	}

	public String getState()
	{
		return state;
	}

	public void setState(String state)
	{
		this.state = state;
	}

	public Vector getChannels()
	{
		return channels;
	}

	public void setChannels(Vector channels)
	{
		this.channels = channels;
	}

	public Vector getUap()
	{
		return uap;
	}

	public void setUap(Vector uap)
	{
		this.uap = uap;
	}

	/** Which terminals (lstoi) the user is tied to. */
	public Vector getLstoi()
	{
		return lstoi;
	}

	public void setLstoi(Vector lstoi)
	{
		this.lstoi = lstoi;
	}

	public int getPage()
	{
		return page;
	}

	public void setPage(int page)
	{
		this.page = page;
	}

	public long getPageSeconds()
	{
		return pageSeconds;
	}

	public void setPageSeconds(long pageSeconds)
	{
		this.pageSeconds = pageSeconds;
	}

	public int getPcnd()
	{
		return pcnd;
	}

	public void setPcnd(int pcnd)
	{
		this.pcnd = pcnd;
	}

	public long getPcndSeconds()
	{
		return pcndSeconds;
	}

	public void setPcndSeconds(long pcndSeconds)
	{
		this.pcndSeconds = pcndSeconds;
	}

	public int getPcnn()
	{
		return pcnn;
	}

	public void setPcnn(int pcnn)
	{
		this.pcnn = pcnn;
	}

	/** True when aging is counted in logins (PCNN) rather than days (PCND). */
	public boolean isPcnn()
	{
		return isPcnn;
	}

	public void setIsPcnn(boolean isPcnn)
	{
		this.isPcnn = isPcnn;
	}

	public int getPcnnAvailable()
	{
		return pcnnAvailable;
	}

	public void setPcnnAvailable(int pcnnAvailable)
	{
		this.pcnnAvailable = pcnnAvailable;
	}

	public int getPoint()
	{
		return point;
	}

	public void setPoint(int point)
	{
		this.point = point;
	}

	public long getPointSeconds()
	{
		return pointSeconds;
	}

	public void setPointSeconds(long pointSeconds)
	{
		this.pointSeconds = pointSeconds;
	}

	public int getUout()
	{
		return uout;
	}

	public void setUout(int uout)
	{
		this.uout = uout;
	}

	public long getUoutSeconds()
	{
		return uoutSeconds;
	}

	public void setUoutSeconds(long uoutSeconds)
	{
		this.uoutSeconds = uoutSeconds;
	}

	public String getLastLoginTime()
	{
		return lastLoginTime;
	}

	public void setLastLoginTime(String lastLoginTime)
	{
		this.lastLoginTime = lastLoginTime;
	}

	public int getInvalidAttempts()
	{
		return invalidAttempts;
	}

	public void incInvalidAttempts()
	{
		invalidAttempts++;
	}

	public void clearInvalidAttempts()
	{
		invalidAttempts = 0;
	}

	void setInvalidAttempts(int invalidAttempts)
	{
		this.invalidAttempts = invalidAttempts;
	}
}
