package com.adventnet.nms.poll;

/**
 * Waits for the requests of one round of data collection for an agent: each request calls
 * setResult once when it is done (answered, failed or timed out); after the last one the
 * collected values are stored.
 */
public class DataCollector
{
	private int pending;
	private CollectedInfo info;
	private long time;
	private PollMgr mgr;

	DataCollector(int requests, CollectedInfo info, long time, PollMgr mgr)
	{
		this.pending = requests;
		this.info = info;
		this.time = time;
		this.mgr = mgr;
	}

	public void setResult()
	{
		boolean done;
		synchronized (this)
		{
			pending--;
			done = (pending == 0);
		}
		if (done)
		{
			mgr.storeCollectedInfo(info, time);
		}
	}
}
