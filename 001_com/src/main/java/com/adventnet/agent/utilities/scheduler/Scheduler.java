package com.adventnet.agent.utilities.scheduler;

import java.util.Date;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs scheduled tasks on a fixed number of worker threads. The scheduler thread itself waits for
 * the next task to come due and hands it to a worker.
 */
public class Scheduler extends Thread
{
	private final Vector tasks = new Vector();

	private final Vector times = new Vector();

	private final ExecutorService workers;

	private volatile boolean running = true;

	private Scheduler(final String name, int threads)
	{
		super(name);
		setDaemon(true);
		workers = Executors.newFixedThreadPool(threads, new ThreadFactory()
		{
			private int count = 0;

			public synchronized Thread newThread(Runnable r)
			{
				Thread t = new Thread(r, name + "-" + (++count));
				t.setDaemon(true);
				return t;
			}
		});
	}

	/** A new, not yet started scheduler with the given name and number of worker threads. */
	public static Scheduler createScheduler(String name, int threads)
	{
		return new Scheduler(name, threads);
	}

	/** Runs task at the given time, or as soon as a worker is free when time is null. */
	public void scheduleTask(Runnable task, Date time)
	{
		synchronized (tasks)
		{
			tasks.add(task);
			times.add(new Long(time == null ? 0 : time.getTime()));
			tasks.notifyAll();
		}
	}

	public void run()
	{
		while (running)
		{
			Runnable due = null;
			synchronized (tasks)
			{
				long now = System.currentTimeMillis();
				long next = Long.MAX_VALUE;
				for (int i = 0; i < times.size(); i++)
				{
					long at = ((Long) times.get(i)).longValue();
					if (at <= now)
					{
						due = (Runnable) tasks.remove(i);
						times.remove(i);
						break;
					}
					next = Math.min(next, at);
				}
				if (due == null)
				{
					try
					{
						tasks.wait(next == Long.MAX_VALUE ? 0 : next - now);
					} catch (InterruptedException e)
					{
						return;
					}
					continue;
				}
			}
			workers.execute(due);
		}
	}

	/** Drops the pending tasks, stops the workers and ends the scheduler thread. */
	public void cleanUp()
	{
		running = false;
		synchronized (tasks)
		{
			tasks.clear();
			times.clear();
			tasks.notifyAll();
		}
		workers.shutdownNow();
	}
}
