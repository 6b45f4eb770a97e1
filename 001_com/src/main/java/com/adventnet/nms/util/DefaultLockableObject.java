package com.adventnet.nms.util;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The lock objects the databases use unless another class is configured: one write lock or
 * any number of read locks at a time, waited for with a timeout.
 */
public class DefaultLockableObject implements LockableObject
{
    private static long nextId = 0;

    // lock id -> Integer lock type
    private Hashtable locks = new Hashtable();

    public DefaultLockableObject()
    {
    }

    private static synchronized Object newLockId()
    {
        return "LOCK-" + (++nextId); //No I18N
    }

    public synchronized Object lock(int lockType, int timeout) throws TimeoutException
    {
        long deadline = System.currentTimeMillis() + Math.max(0, timeout) * 1000L;
        while(!canLock(lockType))
        {
            long left = deadline - System.currentTimeMillis();
            if(left <= 0)
            {
                throw new TimeoutException(NmsUtil.GetString("Timed out waiting for the lock of the object"));
            }
            try
            {
                wait(left);
            }
            catch(InterruptedException ie)
            {
                Thread.currentThread().interrupt();
                throw new TimeoutException(NmsUtil.GetString("Interrupted while waiting for the lock of the object"));
            }
        }
        Object id = newLockId();
        locks.put(id, Integer.valueOf(lockType));
        return id;
    }

    private boolean canLock(int lockType)
    {
        if(locks.isEmpty()) return true;
        if(lockType >= WRITE_LOCK) return false;
        return !locks.contains(Integer.valueOf(WRITE_LOCK));
    }

    public synchronized void unlock(Object lockId)
    {
        if(lockId != null && locks.remove(lockId) != null) notifyAll();
    }

    public synchronized boolean checkWritePermission(Object lockId)
    {
        if(lockId == null) return false;
        Integer type = (Integer) locks.get(lockId);
        return type != null && type.intValue() >= WRITE_LOCK;
    }

    public synchronized int getCurrentLockType(Object lockId)
    {
        Integer type = (lockId == null) ? null : (Integer) locks.get(lockId);
        return (type == null) ? -1 : type.intValue();
    }

    public synchronized boolean isAnyLockPresent()
    {
        return !locks.isEmpty();
    }

    public synchronized void clearLock(int lockType)
    {
        for(Enumeration e = locks.keys(); e.hasMoreElements();)
        {
            Object id = e.nextElement();
            if(((Integer) locks.get(id)).intValue() == lockType) locks.remove(id);
        }
        notifyAll();
    }
}
