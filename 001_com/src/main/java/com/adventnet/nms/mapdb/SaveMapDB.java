package com.adventnet.nms.mapdb;

import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;

/**
 * Saves the state of the map store in the background. A save asked for while one is waiting
 * or running is done once more after it.
 */
public class SaveMapDB implements Runnable
{
	private MapManager mgr;
	/** Set when a save is asked for; the saving thread clears it when it starts saving. */
	public boolean scheduleSave = false;

	public SaveMapDB(MapManager mgr)
	{
		this.mgr = mgr;
		Thread t = new Thread(this, "SaveMapDB");
		t.setDaemon(true);
		t.start();
	}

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
				mgr.saveMapManagerState();
			}
			catch (Exception e)
			{
				NmsLogMgr.MAPERR.fail(NmsUtil.GetString("Exception while saving the maps: ") + e, e);
			}
		}
	}
}
