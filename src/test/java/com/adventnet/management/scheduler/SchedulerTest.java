package com.adventnet.management.scheduler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class SchedulerTest
{
    @Test
    void runsTasksAtTheirTimesAndNotRemovedOnes() throws Exception
    {
        Scheduler.setConfFile("conf/threads.conf");
        Scheduler s = Scheduler.createScheduler("test-scheduler", 2);
        s.start();
        try
        {
            final Vector order = new Vector();
            final CountDownLatch done = new CountDownLatch(2);
            long now = System.currentTimeMillis();
            Runnable late = () -> { order.add("late@" + (System.currentTimeMillis() - now)); done.countDown(); };
            Runnable early = () -> { order.add("early"); done.countDown(); };
            Runnable removed = () -> order.add("removed");
            s.scheduleTask(late, now + 400);
            s.scheduleTask(early, now + 50);
            s.scheduleTask(removed, now + 200);
            s.removeTask(removed);
            assertTrue(done.await(5, TimeUnit.SECONDS));
            Thread.sleep(300);
            assertEquals(2, order.size(), order.toString());
            assertEquals("early", order.get(0));
            long lateAt = Long.parseLong(((String)order.get(1)).substring(5));
            assertTrue(lateAt >= 400, "ran too early: " + lateAt);
            assertTrue(Scheduler.getScheduler("test-scheduler") == s);
        }
        finally
        {
            s.stopThis();
            s.cleanUp();
        }
    }

    @Test
    void threadCountComesFromTheConfFile()
    {
        Scheduler.setConfFile("conf/threads.conf");
        Scheduler s = Scheduler.createScheduler("config");
        try
        {
            assertEquals(2, s.getNumThreads());
        }
        finally
        {
            s.cleanUp();
        }
    }
}
