package com.adventnet.management.scheduler;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Runs tasks at their times on a pool of worker threads. The scheduler thread moves each task
 * whose time has come to ready_tasks and wakes a worker, which runs it. Schedulers are made by
 * name with createScheduler and started with start(); the number of workers of a name comes
 * from the thread configuration file (lines "name count") unless given. getScheduler(name)
 * returns the scheduler last made with that name.
 */
public class Scheduler extends Thread
{
    public static boolean STOP_ALL = false;
    public static boolean SUSPEND_ALL = false;
    public static int TOTAL_THREADS = 0;

    public boolean STOP_THIS = false;
    public int NUM_THREADS_STOPPED = 0;
    public int activeThreads = 0;
    public int idleThreads = 0;

    /** Tasks whose time has come, in the order they are to run. */
    Vector ready_tasks = new Vector();

    private static Hashtable schedulers = new Hashtable();
    private static String confFile = null;

    private String descriptor;
    private int numThreads;
    private int index;
    private static int count = 0;
    private WorkerThread[] workers;
    /** Waiting tasks and their times, kept in time order. */
    private Vector tasks = new Vector();
    private Vector times = new Vector();

    private Scheduler(String name, int numThreads)
    {
        super("Scheduler-" + name);
        this.descriptor = name;
        this.numThreads = (numThreads > 0) ? numThreads : 1;
        this.index = count++;
        setDaemon(true);
    }

    /**
     * The file giving the number of threads of each scheduler name.
     */
    public static void setConfFile(String file)
    {
        confFile = file;
    }

    private static int threadsFromConf(String name)
    {
        if (confFile == null)
        {
            return 1;
        }
        try
        {
            BufferedReader in = new BufferedReader(new FileReader(confFile));
            try
            {
                String line;
                while ((line = in.readLine()) != null)
                {
                    StringTokenizer tok = new StringTokenizer(line);
                    if (tok.countTokens() >= 2 && !line.trim().startsWith("#") && tok.nextToken().equals(name))
                    {
                        return Integer.parseInt(tok.nextToken());
                    }
                }
            }
            finally
            {
                in.close();
            }
        }
        catch (IOException e)
        {
            System.err.println("Scheduler: cannot read " + confFile + ": " + e);
        }
        catch (NumberFormatException e)
        {
            System.err.println("Scheduler: invalid thread count for " + name + " in " + confFile);
        }
        return 1;
    }

    /**
     * A new scheduler of that name, with the number of threads the configuration file gives.
     */
    public static Scheduler createScheduler(String name)
    {
        return createScheduler(name, threadsFromConf(name));
    }

    /**
     * A new scheduler with numThreads workers; getScheduler(name) returns it from now on.
     */
    public static synchronized Scheduler createScheduler(String name, int numThreads)
    {
        Scheduler s = new Scheduler(name, numThreads);
        schedulers.put(name, s);
        return s;
    }

    public static Scheduler getScheduler(String name)
    {
        return (Scheduler)schedulers.get(name);
    }

    public static Vector getSchedulerList()
    {
        return new Vector(schedulers.values());
    }

    public String getDescriptor()
    {
        return descriptor;
    }

    public int getIndex()
    {
        return index;
    }

    public int getNumThreads()
    {
        return numThreads;
    }

    public int getActiveThreads()
    {
        return activeThreads;
    }

    public int getIdleThreads()
    {
        return idleThreads;
    }

    /**
     * Tasks waiting for their time or for a worker.
     */
    public synchronized int getNumTasks()
    {
        return tasks.size() + ready_tasks.size();
    }

    public void scheduleTask(Runnable task, Date time)
    {
        scheduleTask(task, time.getTime());
    }

    /**
     * Runs task once time (milliseconds since 1970) has come.
     */
    public synchronized void scheduleTask(Runnable task, long time)
    {
        if (task == null)
        {
            return;
        }
        int i = 0;
        while (i < times.size() && ((Long)times.elementAt(i)).longValue() <= time)
        {
            i++;
        }
        tasks.insertElementAt(task, i);
        times.insertElementAt(Long.valueOf(time), i);
        notifyAll();
    }

    /**
     * Removes a task that has not started yet.
     */
    public synchronized void removeTask(Runnable task)
    {
        int i = tasks.indexOf(task);
        if (i >= 0)
        {
            tasks.removeElementAt(i);
            times.removeElementAt(i);
        }
        ready_tasks.removeElement(task);
    }

    /**
     * The next ready task, taken off the ready list, or null.
     */
    public synchronized Runnable getNextTask()
    {
        if (ready_tasks.size() == 0 || SUSPEND_ALL)
        {
            return null;
        }
        return (Runnable)ready_tasks.remove(0);
    }

    public void run()
    {
        workers = new WorkerThread[numThreads];
        for (int i = 0; i < numThreads; i++)
        {
            workers[i] = new WorkerThread(this, descriptor + "-" + i);
            workers[i].setDaemon(true);
            synchronized (Scheduler.class)
            {
                TOTAL_THREADS++;
            }
            idleThreads++;
            workers[i].start();
        }
        while (!STOP_ALL && !STOP_THIS)
        {
            synchronized (this)
            {
                long now = System.currentTimeMillis();
                while (times.size() > 0 && ((Long)times.elementAt(0)).longValue() <= now)
                {
                    times.removeElementAt(0);
                    ready_tasks.addElement(tasks.remove(0));
                }
                if (ready_tasks.size() > 0 && !SUSPEND_ALL)
                {
                    wakeWorkers();
                }
                long wait = (times.size() > 0) ? ((Long)times.elementAt(0)).longValue() - now : 1000;
                try
                {
                    wait(Math.max(1, Math.min(wait, 1000)));
                }
                catch (InterruptedException e)
                {
                }
            }
        }
        wakeWorkers();
    }

    private void wakeWorkers()
    {
        if (workers == null)
        {
            return;
        }
        for (int i = 0; i < workers.length; i++)
        {
            workers[i].wakeUp();
        }
    }

    /**
     * Stops this scheduler and its workers once their current tasks end.
     */
    public synchronized void stopThis()
    {
        STOP_THIS = true;
        notifyAll();
        wakeWorkers();
    }

    /**
     * Drops the tasks not yet run and forgets the scheduler's name.
     */
    public synchronized void cleanUp()
    {
        tasks.removeAllElements();
        times.removeAllElements();
        ready_tasks.removeAllElements();
        synchronized (Scheduler.class)
        {
            if (schedulers.get(descriptor) == this)
            {
                schedulers.remove(descriptor);
            }
        }
    }

    /**
     * Stops every scheduler; true once all their workers have ended (waiting at most 10 seconds).
     */
    public static boolean stopAll()
    {
        STOP_ALL = true;
        Vector list = getSchedulerList();
        for (int i = 0; i < list.size(); i++)
        {
            Scheduler s = (Scheduler)list.elementAt(i);
            synchronized (s)
            {
                s.notifyAll();
                s.wakeWorkers();
            }
        }
        long end = System.currentTimeMillis() + 10000;
        while (TOTAL_THREADS > 0 && System.currentTimeMillis() < end)
        {
            try
            {
                Thread.sleep(50);
            }
            catch (InterruptedException e)
            {
                break;
            }
        }
        return TOTAL_THREADS <= 0;
    }

    /**
     * Holds back the ready tasks of every scheduler until resumeAll.
     */
    public static boolean suspendAll()
    {
        SUSPEND_ALL = true;
        return true;
    }

    public static boolean resumeAll()
    {
        SUSPEND_ALL = false;
        Vector list = getSchedulerList();
        for (int i = 0; i < list.size(); i++)
        {
            Scheduler s = (Scheduler)list.elementAt(i);
            synchronized (s)
            {
                s.notifyAll();
                s.wakeWorkers();
            }
        }
        return true;
    }
}
