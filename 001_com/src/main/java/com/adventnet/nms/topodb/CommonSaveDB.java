package com.adventnet.nms.topodb;

/**
 * Saves the state of a store in the background. A save asked for while one is waiting or
 * running is done once more after it, so many changes in a row cost few saves. The topology
 * database's and the map store's savers are such savers.
 */
public abstract class CommonSaveDB implements Runnable
{
	/** Set when a save is asked for; the saving thread clears it when it starts saving. */
	public boolean scheduleSave;
	private String threadName;

	/** scheduleSave tells whether a save is asked for from the start. */
	protected CommonSaveDB(String threadName, boolean scheduleSave)
	{
		this.threadName = threadName;
		this.scheduleSave = scheduleSave;
	}

	/** Starts the saving thread; the subclass calls it once it is ready to save. */
	protected void start()
	{
		Thread t = new Thread(this, threadName);
		t.setDaemon(true);
		t.start();
	}

	/** Saves the state, logging what goes wrong. */
	protected abstract void save();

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
			save();
		}
	}
}
