package com.adventnet.nms.topodb;

import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;

/**
 * Saves the state of the topology database in the background. A save asked for while one is
 * waiting or running is done once more after it, so many changes in a row cost few saves.
 */
public class SaveDB implements Runnable
{
	private TopoDB topodb;
	/** Set when a save is asked for; the saving thread clears it when it starts saving. */
	public boolean scheduleSave = true;

	public SaveDB(TopoDB topodb)
	{
		this.topodb = topodb;
		Thread t = new Thread(this, "SaveTopoDB");
		t.setDaemon(true);
		t.start();
	}

	/** Wakes the saving thread. */
	public synchronized void schedule()
	{
		notifyAll();
	}

	public void run()
	{
		while (true)
		{
			synchronized (this)
			{
				while (!scheduleSave)
				{
					try
					{
						wait();
					}
					catch (InterruptedException e)
					{
						return;
					}
				}
				scheduleSave = false;
			}
			try
			{
				topodb.saveTopoDBState();
			}
			catch (Exception e)
			{
				NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception in saveTopoDBState: ") + e, e);
			}
		}
	}
}
