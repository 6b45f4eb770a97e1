package com.adventnet.nms.netwatch;

import com.adventnet.management.scheduler.Scheduler;

/**
 * Holds the scheduler the discovery runs its delayed searches on (e.g. the discovery of an
 * IPv6 multicast group).
 */
public class NetSearcher
{
	public static Scheduler scheduler = createScheduler();

	private static Scheduler createScheduler()
	{
		Scheduler s = Scheduler.createScheduler("NetSearcher");
		s.start();
		return s;
	}
}
