package com.adventnet.management.util;

import java.lang.reflect.Method;

/**
 * Calls a client's callback method on a thread of its own, so that a slow or failing client
 * does not hold up the thread that delivers the results. Calls are made one at a time.
 */
public class ThreadSafeMethodInvoker implements Runnable
{
    private static final Object lock = new Object();
    private Method method;
    private Object target;
    private Object[] args;

    public ThreadSafeMethodInvoker(Method method, Object target, Object[] args)
    {
        this.method = method;
        this.target = target;
        this.args = args;
        Thread t = new Thread(this, "MethodInvoker");
        t.setDaemon(true);
        t.start();
    }

    public void run()
    {
        synchronized (lock)
        {
            try
            {
                method.invoke(target, args);
            }
            catch (Exception e)
            {
                System.err.println("ThreadSafeMethodInvoker: " + method.getName() + " failed: " + e);
            }
        }
    }
}
