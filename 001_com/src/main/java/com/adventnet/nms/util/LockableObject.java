package com.adventnet.nms.util;

/**
 * The lock of one stored object. lock gives a lock id, which the holder shows to write the
 * object and gives back to unlock it. Lock type 3 is the write lock, which one holder has
 * alone; lower types are read locks, which many may hold while nobody writes.
 * The databases make their lock objects from a class name (DefaultLockableObject unless
 * configured), so an implementation needs a public constructor without arguments.
 */
public interface LockableObject
{
    int WRITE_LOCK = 3;

    /**
     * Takes a lock of the type, waiting at most timeout seconds (0: not at all) while the
     * object is locked against it.
     * @return the id of the lock taken
     */
    Object lock(int lockType, int timeout) throws TimeoutException;

    /** Gives back the lock of this id. */
    void unlock(Object lockId);

    /** Whether the lock of this id is the write lock of the object. */
    boolean checkWritePermission(Object lockId);

    /** The type of the lock of this id, or -1 when it holds none. */
    int getCurrentLockType(Object lockId);

    boolean isAnyLockPresent();

    /** Takes away every lock of the type, whoever holds it. */
    void clearLock(int lockType);
}
