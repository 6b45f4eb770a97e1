package com.adventnet.nms.util;

import com.adventnet.nms.failover.FailOverEvent;
import com.adventnet.nms.failover.FailOverListener;

import java.util.Vector;

/**
 * Tells failover listeners, in a thread of its own, that the client is about to switch to
 * another front end server (type 100) or has tried to (type 101).
 */
public class FailOverNotifier extends Thread
{
    static final int PRE_NOTIFICATION = 100;
    static final int POST_NOTIFICATION = 101;

    private int type;
    private Vector listeners;
    private FailOverEvent event;
    private int socketType;

    public FailOverNotifier()
    {
        this(POST_NOTIFICATION, new Vector(), null, -1);
    }

    /**
     * @param socketType the connection the event is about (0 main, 1 generic, 2 both)
     */
    public FailOverNotifier(int type, Vector listeners, FailOverEvent event, int socketType)
    {
        super("FailOverNotifier-" + socketType); //No I18N
        this.type = type;
        this.listeners = (listeners != null) ? listeners : new Vector();
        this.event = event;
        this.socketType = socketType;
    }

    public void run()
    {
        for(int i = 0; i < listeners.size(); i++)
        {
            Object listener = listeners.elementAt(i);
            if(!(listener instanceof FailOverListener)) continue;
            try
            {
                if(type == PRE_NOTIFICATION)
                {
                    ((FailOverListener) listener).preFailOverNotification(event);
                }
                else
                {
                    ((FailOverListener) listener).postFailOverNotification(event);
                }
            }
            catch(Exception e)
            {
                System.err.println(NmsClientUtil.GetString("Exception in a failover listener ") + listener + " : " + e);
            }
        }
    }
}
