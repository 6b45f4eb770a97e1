package com.adventnet.management.transaction;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.transaction.HeuristicMixedException;
import javax.transaction.HeuristicRollbackException;
import javax.transaction.NotSupportedException;
import javax.transaction.RollbackException;
import javax.transaction.SystemException;

/**
 * Transactions of the server threads. begin lends the calling thread a transaction connection
 * of the ConnectionPool with auto-commit off; commit or rollback ends the work on it, returns it
 * and tells the TransactionHandlers registered for the thread. A transaction still open when
 * its timeout passes is rolled back and the thread marked timed out: its own commit then fails.
 * A begin inside a transaction throws NotSupportedException and the work joins the open
 * transaction: the commit or rollback that matches that begin only ends the inner level (a
 * rollback there undoes the whole transaction, and its outermost commit then fails).
 */
public class TransactionAPI
{
    /** Notifications inside a transaction are sent at once. */
    public static final int NOTIFY_IMMEDIATE = 1;
    /** Notifications inside a transaction are sent once it commits. */
    public static final int NOTIFY_TC = 2;

    private static TransactionAPI instance = null;

    private int transactionTimeout = 20000;
    private int notificationType = NOTIFY_TC;
    private Hashtable transactions = new Hashtable();
    private Timer timer = null;

    private class Transaction
    {
        Thread owner;
        Connection connection;
        Vector handlers = new Vector();
        int notificationType;
        int depth = 0;
        boolean rolledBack = false;
        TimerTask timeout;
    }

    public static synchronized TransactionAPI getInstance()
    {
        if (instance == null)
        {
            instance = new TransactionAPI();
        }
        return instance;
    }

    /**
     * Default timeout, in milliseconds, of the transactions begun without one.
     */
    public void setTransactionTimeout(int millis)
    {
        transactionTimeout = millis;
    }

    /**
     * NOTIFY_IMMEDIATE or NOTIFY_TC, for the transactions begun from now on.
     */
    public void setNotificationType(int type)
    {
        if (type != NOTIFY_IMMEDIATE && type != NOTIFY_TC)
        {
            throw new IllegalArgumentException("Invalid notification type " + type);
        }
        notificationType = type;
    }

    /**
     * The notification type of the thread's transaction, or the default one outside a transaction.
     */
    public int getNotificationType(Thread owner)
    {
        Transaction t = (Transaction)transactions.get(owner);
        return (t != null) ? t.notificationType : notificationType;
    }

    public boolean isInTransaction()
    {
        return transactions.get(Thread.currentThread()) != null;
    }

    public void begin() throws NotSupportedException, SystemException
    {
        begin(transactionTimeout);
    }

    /**
     * Begins a transaction of the calling thread that is rolled back after timeoutMillis; a
     * timeout of 0 or less never expires.
     */
    public void begin(int timeoutMillis) throws NotSupportedException, SystemException
    {
        Thread owner = Thread.currentThread();
        Transaction open = (Transaction)transactions.get(owner);
        if (open != null)
        {
            open.depth++;
            throw new NotSupportedException("Thread " + owner.getName() + " is already in a transaction");
        }
        ConnectionPool pool = ConnectionPool.getInstance();
        pool.clearTimedOut(owner);
        final Transaction t = new Transaction();
        t.owner = owner;
        t.notificationType = notificationType;
        try
        {
            t.connection = pool.lendTransConnection(transactionTimeout > 0 ? transactionTimeout : 20000);
        }
        catch (SQLException e)
        {
            SystemException se = new SystemException("Could not begin the transaction: " + e.getMessage());
            se.initCause(e);
            throw se;
        }
        transactions.put(owner, t);
        if (timeoutMillis > 0)
        {
            t.timeout = new TimerTask()
            {
                public void run()
                {
                    timedOut(t);
                }
            };
            timer().schedule(t.timeout, timeoutMillis);
        }
    }

    private synchronized Timer timer()
    {
        if (timer == null)
        {
            timer = new Timer("TransactionTimeout", true);
        }
        return timer;
    }

    private void timedOut(Transaction t)
    {
        if (transactions.remove(t.owner) != t)
        {
            return;
        }
        ConnectionPool pool = ConnectionPool.getInstance();
        pool.markTimedOut(t.owner);
        try
        {
            t.connection.rollback();
        }
        catch (SQLException e)
        {
            System.err.println("TransactionAPI: rollback of a timed out transaction failed " + e);
        }
        pool.returnTransConnection(t.owner);
        notifyHandlers(t, false);
    }

    /**
     * The calling thread's transaction, taken off the table unless the call ends an inner level;
     * null for an inner level.
     */
    private Transaction end(boolean rollback) throws RollbackException
    {
        Thread owner = Thread.currentThread();
        Transaction t = (Transaction)transactions.get(owner);
        if (t != null && t.depth > 0)
        {
            t.depth--;
            if (rollback && !t.rolledBack)
            {
                t.rolledBack = true;
                try
                {
                    t.connection.rollback();
                }
                catch (SQLException e)
                {
                    System.err.println("TransactionAPI: rollback failed " + e);
                }
            }
            return null;
        }
        if (transactions.remove(owner) != t && t != null)
        {
            throw new RollbackException("The transaction of " + owner.getName() + " timed out and was rolled back");
        }
        if (t == null)
        {
            if (ConnectionPool.getInstance().clearTimedOut(owner))
            {
                throw new RollbackException("The transaction of " + owner.getName() + " timed out and was rolled back");
            }
            throw new IllegalStateException("Thread " + owner.getName() + " is not in a transaction");
        }
        if (t.timeout != null)
        {
            t.timeout.cancel();
        }
        return t;
    }

    public void commit() throws HeuristicMixedException, HeuristicRollbackException, RollbackException, SystemException
    {
        Transaction t = end(false);
        if (t == null)
        {
            return;
        }
        if (t.rolledBack)
        {
            ConnectionPool.getInstance().returnTransConnection(t.owner);
            notifyHandlers(t, false);
            throw new RollbackException("The transaction was rolled back by an inner rollback");
        }
        try
        {
            t.connection.commit();
        }
        catch (SQLException e)
        {
            try
            {
                t.connection.rollback();
            }
            catch (SQLException ignored)
            {
            }
            ConnectionPool.getInstance().returnTransConnection(t.owner);
            notifyHandlers(t, false);
            throw (SystemException) new SystemException("Commit failed, the transaction is rolled back").initCause(e);
        }
        ConnectionPool.getInstance().returnTransConnection(t.owner);
        notifyHandlers(t, true);
    }

    /**
     * Rolls back the calling thread's transaction; reason tells why, and is logged.
     */
    public void rollback(String reason) throws UserTransactionException
    {
        Transaction t;
        try
        {
            t = end(true);
        }
        catch (RollbackException e)
        {
            // the timeout already rolled it back
            return;
        }
        if (t == null)
        {
            System.err.println("TransactionAPI: rollback: " + reason);
            return;
        }
        System.err.println("TransactionAPI: rollback: " + reason);
        try
        {
            t.connection.rollback();
        }
        catch (SQLException e)
        {
            throw new UserTransactionException("Rollback failed: " + reason, e);
        }
        finally
        {
            ConnectionPool.getInstance().returnTransConnection(t.owner);
            notifyHandlers(t, false);
        }
    }

    /**
     * Registers handler to be told when the transaction of owner ends; nothing is done when
     * owner is not in a transaction.
     */
    public void addTransactionHandler(TransactionHandler handler, Thread owner)
    {
        Transaction t = (Transaction)transactions.get(owner);
        if (t != null && !t.handlers.contains(handler))
        {
            t.handlers.addElement(handler);
        }
    }

    private void notifyHandlers(Transaction t, boolean committed)
    {
        for (int i = 0; i < t.handlers.size(); i++)
        {
            TransactionHandler h = (TransactionHandler)t.handlers.elementAt(i);
            try
            {
                if (committed)
                {
                    h.notifyCommit(t.owner);
                }
                else
                {
                    h.notifyRollback(t.owner);
                }
            }
            catch (RuntimeException e)
            {
                System.err.println("TransactionAPI: handler failed " + e);
            }
        }
    }
}
