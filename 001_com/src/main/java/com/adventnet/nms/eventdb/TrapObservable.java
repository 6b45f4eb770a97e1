package com.adventnet.nms.eventdb;

import java.util.Observable;

/**
 * Passes each trap PDU the TrapInput receives on to its observers (before the trap is
 * parsed into an event).
 */
public class TrapObservable extends Observable
{
    public TrapObservable()
    {
    }

    void forward(Object trapPDU)
    {
        setChanged();
        notifyObservers(trapPDU);
    }
}
