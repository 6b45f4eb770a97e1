package com.adventnet.agent.tl1;

/**
 * Counts of the messages the agent received and sent, by kind; read by SelfMonitor.
 */
public class MonitorData
{
	private int input;

	private int compld;

	private int prtl;

	private int delay;

	private int rtrv;

	private int deny;

	private int autonomous;

	private int acknowledge;

	public synchronized void incInput()
	{
		input++;
	}

	public synchronized void incCompld()
	{
		compld++;
	}

	public synchronized void incPRTL()
	{
		prtl++;
	}

	public synchronized void incDelay()
	{
		delay++;
	}

	public synchronized void incRTRV()
	{
		rtrv++;
	}

	public synchronized void incDeny()
	{
		deny++;
	}

	public synchronized void incAutonomous()
	{
		autonomous++;
	}

	public synchronized void incAcknowledge()
	{
		acknowledge++;
	}

	public synchronized int getInput()
	{
		return input;
	}

	public synchronized int getCompld()
	{
		return compld;
	}

	public synchronized int getPRTL()
	{
		return prtl;
	}

	public synchronized int getDelay()
	{
		return delay;
	}

	public synchronized int getRTRV()
	{
		return rtrv;
	}

	public synchronized int getDeny()
	{
		return deny;
	}

	public synchronized int getAutonomous()
	{
		return autonomous;
	}

	public synchronized int getAcknowledge()
	{
		return acknowledge;
	}
}
