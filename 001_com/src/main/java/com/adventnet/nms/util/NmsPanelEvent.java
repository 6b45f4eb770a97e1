package com.adventnet.nms.util;

import java.awt.Event;
import java.util.EventObject;

/**
 * An event a client panel fires to the main panel, carrying the AWT event that says what
 * is wanted (its id, e.g. 582 show a frame, 583 show a panel, and its argument).
 */
public class NmsPanelEvent extends EventObject
{
    private Event event;

    public NmsPanelEvent()
    {
        this(new Event(null, 0, null));
    }

    public NmsPanelEvent(Event event)
    {
        super((event.target != null) ? event.target : event);
        this.event = event;
    }

    public Event getEvent()
    {
        return event;
    }
}
