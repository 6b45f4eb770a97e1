package com.adventnet.nms.util;

import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * Watches the user's activity in the client. When there was none for LOCK_TIMEOUT minutes
 * (an applet parameter; none or 0: never) it tells its listeners "intimate", and they lock the
 * client and stop the controller. While stopped (locked), after TERMINATE_TIMEOUT more minutes
 * (none or 0: never) it tells them "terminate". restart starts the watch again.
 */
public class LockOutController
{
    private static LockOutController instance = null;

    private PropertyChangeSupport support = new PropertyChangeSupport(this);
    private volatile long lastActivity = System.currentTimeMillis();
    private volatile long stoppedAt = -1;
    private long lockTimeout;
    private long terminateTimeout;

    private LockOutController()
    {
        lockTimeout = minutes("LOCK_TIMEOUT"); //No I18N
        terminateTimeout = minutes("TERMINATE_TIMEOUT"); //No I18N
        Toolkit.getDefaultToolkit().addAWTEventListener(new AWTEventListener()
        {
            public void eventDispatched(AWTEvent event)
            {
                lastActivity = System.currentTimeMillis();
            }
        }, AWTEvent.KEY_EVENT_MASK | AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK | AWTEvent.MOUSE_WHEEL_EVENT_MASK);
        Thread watch = new Thread("LockOutController") //No I18N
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
        watch.setDaemon(true);
        watch.start();
    }

    private static long minutes(String parameter)
    {
        String value = (NmsClientUtil.applet != null) ? NmsClientUtil.applet.getParameter(parameter) : null;
        try
        {
            return (value == null) ? 0 : Long.parseLong(value.trim()) * 60000L;
        }
        catch(NumberFormatException e)
        {
            NmsClientUtil.err(NmsClientUtil.GetString("Invalid value of ") + parameter + " : " + value);
            return 0;
        }
    }

    public static synchronized LockOutController getInstance()
    {
        if(instance == null) instance = new LockOutController();
        return instance;
    }

    private void check()
    {
        long now = System.currentTimeMillis();
        if(stoppedAt < 0)
        {
            if(lockTimeout > 0 && now - lastActivity >= lockTimeout)
            {
                // the next notice comes after another idle period
                lastActivity = now;
                support.firePropertyChange("intimate", null, Long.valueOf(now)); //No I18N
            }
        }
        else if(terminateTimeout > 0 && now - stoppedAt >= terminateTimeout)
        {
            stoppedAt = now;
            support.firePropertyChange("terminate", null, Long.valueOf(now)); //No I18N
        }
    }

    public void addPropertyChangeListener(PropertyChangeListener listener)
    {
        support.removePropertyChangeListener(listener);
        support.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener)
    {
        support.removePropertyChangeListener(listener);
    }

    /** Stops watching for idleness (the client is locked). */
    public void stop()
    {
        stoppedAt = System.currentTimeMillis();
    }

    /** Watches again, from now. */
    public void restart()
    {
        lastActivity = System.currentTimeMillis();
        stoppedAt = -1;
    }
}
