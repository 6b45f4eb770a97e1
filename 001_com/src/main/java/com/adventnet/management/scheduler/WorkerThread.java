/*
 * Runs scheduler tasks on a named thread: it waits on its own monitor until tasks are ready and
 * nothing is suspended, takes the next task, runs it, and repeats until a global or per-scheduler
 * stop flag is set; wakeUp ends the wait early.
 */
package com.adventnet.management.scheduler;

/**
 * This is the thread that will pick up and execute runnable tasks
 *
 */
class WorkerThread extends Thread 
{
    Scheduler scheduler = null;
    
    public WorkerThread(Scheduler s, String name)
    {
        super(name);
        scheduler = s;
    }
    
    synchronized void wakeUp()
    {
        notifyAll();
    }

    // waits on this thread until tasks are ready or a stop is requested
    synchronized void waitUntilAsked()
    {
       // checking the size of the ready_tasks
            while ( ((scheduler.ready_tasks.size() == 0) || (Scheduler.SUSPEND_ALL == true)) && !Scheduler.STOP_ALL && !scheduler.STOP_THIS)
            {
                try
                {
                    // The one-hour timeout makes the loop re-check its conditions even if no
                    // wakeUp arrives.
                    wait(3600*1000L);
                }
                catch (InterruptedException ie)
                {
                }
            }
    }

    public void run()
    {
        Runnable nextTask = null;
        
        while(!Scheduler.STOP_ALL && !scheduler.STOP_THIS)
        {
            try
            {
                waitUntilAsked();
                nextTask = scheduler.getNextTask();

                // A null task is skipped and the loop goes back to waiting.
                if(nextTask != null)
                {
                    scheduler.activeThreads++;
                    scheduler.idleThreads--;
                    // The finally block restores both counters even when the task throws.
                    try
                    {
                        nextTask.run();
                    }
                    finally
                    {
                        scheduler.activeThreads--;
                        scheduler.idleThreads++;
                    }
                }
            }
            catch(Throwable t)
            {
                // Catching Throwable keeps this worker looping after a failing task.
                System.err.println(new StringBuffer().append("Exception running task: ").append(t).toString());
                t.printStackTrace();
            }
        }
        // Reached only once a stop flag ends the loop.
        scheduler.NUM_THREADS_STOPPED ++;
        Scheduler.TOTAL_THREADS --;
        
    }
}
