package com.adventnet.nms.util;

import com.adventnet.management.transaction.TransactionException;

import java.util.Hashtable;

/**
 * A lock many threads may hold for reading while none writes, and one thread alone for
 * writing. A thread takes one of the two, and gives it back with releaseLock. A thread that
 * already holds a lock takes it again without waiting (and gives it back as often).
 */
public class ReadWriteLock
{
    private int readers = 0;
    private Thread writer = null;
    private int writerHolds = 0;
    // thread -> Integer number of read holds
    private Hashtable readHolds = new Hashtable();

    public ReadWriteLock()
    {
    }

    public synchronized void getReadLock() throws TransactionException
    {
        Thread me = Thread.currentThread();
        if(writer == me)
        {
            writerHolds++;
            return;
        }
        if(!readHolds.containsKey(me))
        {
            boolean interrupted = false;
            while(writer != null) interrupted |= waitForChange();
            if(interrupted) Thread.currentThread().interrupt();
        }
        Integer holds = (Integer) readHolds.get(me);
        readHolds.put(me, Integer.valueOf((holds == null) ? 1 : holds.intValue() + 1));
        readers++;
    }

    public synchronized void getWriteLock() throws TransactionException
    {
        Thread me = Thread.currentThread();
        if(writer == me)
        {
            writerHolds++;
            return;
        }
        Integer own = (Integer) readHolds.get(me);
        int ownReads = (own == null) ? 0 : own.intValue();
        boolean interrupted = false;
        while(writer != null || readers > ownReads) interrupted |= waitForChange();
        if(interrupted) Thread.currentThread().interrupt();
        writer = me;
        writerHolds = 1;
    }

    /** Gives back the last lock the thread took. */
    public synchronized void releaseLock()
    {
        Thread me = Thread.currentThread();
        if(writer == me)
        {
            if(--writerHolds == 0) writer = null;
        }
        else
        {
            Integer holds = (Integer) readHolds.get(me);
            if(holds == null) return;
            if(holds.intValue() <= 1) readHolds.remove(me);
            else readHolds.put(me, Integer.valueOf(holds.intValue() - 1));
            readers--;
        }
        notifyAll();
    }

    /** Waits for a lock to be given back; true when the wait was interrupted (it is kept up). */
    private boolean waitForChange()
    {
        try
        {
            wait();
            return false;
        }
        catch(InterruptedException ie)
        {
            return true;
        }
    }
}
