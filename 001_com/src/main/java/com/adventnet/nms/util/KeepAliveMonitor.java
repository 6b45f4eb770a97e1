package com.adventnet.nms.util;

import java.util.Vector;

/**
 * Watches the registered KeepAliveObjects: one whose keep alives stopped is taken off the list
 * and run (in a thread of its own). The check runs every second once started.
 */
public class KeepAliveMonitor
{
    private static final Vector objects = new Vector();

    private static Thread monitor = null;

    public static void register(KeepAliveObject object)
    {
        if(object != null && !objects.contains(object)) objects.addElement(object);
    }

    public static void deRegister(KeepAliveObject object)
    {
        objects.removeElement(object);
    }

    public static synchronized void startMonitor()
    {
        if(monitor != null && monitor.isAlive()) return;
        monitor = new Thread("KeepAliveMonitor") //No I18N
        {
            public void run()
            {
                while(true)
                {
                    try
                    {
                        Thread.sleep(1000);
                    }
                    catch(InterruptedException ie)
                    {
                        return;
                    }
                    check();
                }
            }
        };
        monitor.setDaemon(true);
        monitor.start();
    }

    private static void check()
    {
        long now = System.currentTimeMillis();
        Object[] current = objects.toArray();
        for(int i = 0; i < current.length; i++)
        {
            KeepAliveObject object = (KeepAliveObject) current[i];
            if(!object.isExpired(now)) continue;
            deRegister(object);
            Thread t = new Thread(object, "KeepAliveExpired - " + object); //No I18N
            t.setDaemon(true);
            t.start();
        }
    }
}
