package com.adventnet.utils;

import java.applet.Applet;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Runs tasks at the times they are scheduled for, on its own thread, in time order. A task is
 * run once per scheduling; a task that repeats schedules itself again. Schedulers are named:
 * createScheduler gives the living scheduler of that name, or a new one.
 */
public class Scheduler implements Runnable {

    static Hashtable schedulers = new Hashtable();

    String name;
    Thread thread;
    /** Pending tasks and their times, kept in time order. */
    Vector tasks = new Vector();
    Vector times = new Vector();
    boolean stopped = false;

    Scheduler(String name) {
        this.name = name;
    }

    public static synchronized Scheduler createScheduler(String name) {
        Scheduler s = (Scheduler) schedulers.get(name);
        if (s == null || (s.thread != null && !s.isAlive())) {
            s = new Scheduler(name);
            schedulers.put(name, s);
        }
        return s;
    }

    /** The same for a scheduler used inside an applet. */
    public static synchronized Scheduler createScheduler(Applet applet, String name) {
        return createScheduler(name);
    }

    public synchronized void start() {
        if (thread != null && thread.isAlive())
            return;
        stopped = false;
        thread = new Thread(this, name);
        thread.setDaemon(true);
        thread.start();
    }

    public boolean isAlive() {
        return thread != null && thread.isAlive();
    }

    public synchronized void scheduleTask(Runnable task, Date when) {
        int i = 0;
        while (i < times.size() && !((Date) times.elementAt(i)).after(when))
            i++;
        tasks.insertElementAt(task, i);
        times.insertElementAt(when, i);
        notifyAll();
    }

    /** Takes every pending run of the task off the schedule. */
    public synchronized void removeTask(Runnable task) {
        for (int i = tasks.size() - 1; i >= 0; i--) {
            if (tasks.elementAt(i) == task) {
                tasks.removeElementAt(i);
                times.removeElementAt(i);
            }
        }
    }

    public void run() {
        while (!stopped) {
            Runnable task;
            synchronized (this) {
                if (tasks.isEmpty()) {
                    try {
                        wait();
                    } catch (InterruptedException e) {
                        return;
                    }
                    continue;
                }
                long wait = ((Date) times.elementAt(0)).getTime() - System.currentTimeMillis();
                if (wait > 0) {
                    try {
                        wait(wait);
                    } catch (InterruptedException e) {
                        return;
                    }
                    continue;
                }
                task = (Runnable) tasks.elementAt(0);
                tasks.removeElementAt(0);
                times.removeElementAt(0);
            }
            try {
                task.run();
            } catch (RuntimeException e) {
                LogManager.logErrorMessage(name + " : " + e);
            }
        }
    }
}
