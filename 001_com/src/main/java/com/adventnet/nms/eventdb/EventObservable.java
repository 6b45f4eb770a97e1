package com.adventnet.nms.eventdb;

import java.util.Observable;
import java.util.Observer;

/**
 * Passes on what the EventMgr's notifier tells it (each event or batch of events) to its own
 * observers, so that listeners can register with it while the notifier stays private.
 */
public class EventObservable extends Observable implements Observer
{
    public EventObservable()
    {
    }

    public void update(Observable source, Object arg)
    {
        setChanged();
        notifyObservers(arg);
    }
}
