package com.adventnet.nms.util;

import java.util.Hashtable;

/**
 * The lock objects of a database, by object key. The lock objects are made from the class
 * named (DefaultLockableObject when none is). Callers synchronize on the table when they look
 * up and then add or remove.
 */
public class CommonLockTable extends Hashtable
{
    private String lockClassName = DefaultLockableObject.class.getName();

    private Class lockClass = null;

    public CommonLockTable()
    {
    }

    public CommonLockTable(String lockClassName)
    {
        if(lockClassName != null && lockClassName.trim().length() > 0) this.lockClassName = lockClassName.trim();
    }

    public Object get(String key)
    {
        return super.get(key);
    }

    public LockableObject getLockObject(String key)
    {
        return (key == null) ? null : (LockableObject) super.get(key);
    }

    public void putLockObject(String key, LockableObject lockObject)
    {
        if(key != null && lockObject != null) put(key, lockObject);
    }

    public void removeLockObject(String key)
    {
        if(key != null) remove(key);
    }

    /**
     * A new lock object for the key (not yet put in the table), or the one the table has;
     * null when the lock class cannot be instantiated.
     */
    public LockableObject createLockObject(String key)
    {
        LockableObject existing = getLockObject(key);
        if(existing != null) return existing;
        try
        {
            if(lockClass == null) lockClass = Class.forName(lockClassName);
            return (LockableObject) lockClass.newInstance();
        }
        catch(Exception e)
        {
            NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Unable to instantiate the lock class ") + lockClassName, e);
            return null;
        }
    }
}
