package com.adventnet.nms.poll;

import java.io.Serializable;

/**
 * A report to generate regularly: the Reporter class that makes it, the time it is next due
 * (timeVal, ms) and the hours between two reports (24 by default).
 */
public class ReportObject implements Serializable
{
	private String className;
	private long timeVal = 0;
	private int periodHours = 24;

	public ReportObject()
	{
	}

	public ReportObject(String className, long timeVal, int periodHours)
	{
		this.className = className;
		this.timeVal = timeVal;
		this.periodHours = periodHours;
	}

	public String getClassName() { return className; }
	public void setClassName(String value) { className = value; }
	public long getTimeVal() { return timeVal; }
	public void setTimeVal(long value) { timeVal = value; }
	public int getPeriodHours() { return periodHours; }
	public void setPeriodHours(int value) { periodHours = value; }

	/**
	 * The time of the next report after the one due at timeVal (one period later), or, with no
	 * time set yet, the next midnight.
	 */
	public long getNextReportGenTime()
	{
		if (timeVal <= 0)
		{
			return GetNextTime.getNextDaysTime();
		}
		long next = timeVal + periodHours * 3600000L;
		long now = System.currentTimeMillis();
		while (next <= now)
		{
			next += periodHours * 3600000L;
		}
		return next;
	}
}
