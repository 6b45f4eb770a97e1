package com.adventnet.management.transaction;

/**
 * Told when the transaction of a thread ends.
 */
public interface TransactionHandler
{
    public void notifyCommit(Thread owner);

    public void notifyRollback(Thread owner);
}
