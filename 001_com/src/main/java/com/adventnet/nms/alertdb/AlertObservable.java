package com.adventnet.nms.alertdb;

import java.util.Observable;
import java.util.Observer;

/**
 * Passes on what the FaultMgr's notifier tells it (each alert or batch of alerts) to its own
 * observers, so that listeners can register with it while the notifier stays private.
 */
public class AlertObservable extends Observable implements Observer
{
    public AlertObservable()
    {
    }

    public void update(Observable source, Object arg)
    {
        setChanged();
        notifyObservers(arg);
    }
}
