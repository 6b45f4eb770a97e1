package com.adventnet.nms.eventdb;

import com.adventnet.nms.alertdb.Alert;

/**
 * A user's filter class, run by a custom filter action (UserFilter) of an event or alert
 * filter. Returning null drops the event or alert.
 */
public interface FilterClient
{
    void init();

    Event filter(Event event);

    Alert filter(Alert alert);
}
