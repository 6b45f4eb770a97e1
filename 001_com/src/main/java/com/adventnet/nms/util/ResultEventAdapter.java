package com.adventnet.nms.util;

import java.util.Vector;

/**
 * Keeps the listeners of result events and hands each event to all of them, in the order
 * they registered.
 */
public class ResultEventAdapter
{
    private Vector listeners = new Vector();

    public void register(ResultEventListener listener)
    {
        if(listener != null && !listeners.contains(listener)) listeners.addElement(listener);
    }

    public void fireResultEvent(ResultEventObject event)
    {
        Object[] current = listeners.toArray();
        for(int i = 0; i < current.length; i++)
        {
            try
            {
                ((ResultEventListener) current[i]).callBack(event);
            }
            catch(Exception e)
            {
                System.err.println(NmsClientUtil.GetString("Exception in handling a result event ") + e);
            }
        }
    }
}
