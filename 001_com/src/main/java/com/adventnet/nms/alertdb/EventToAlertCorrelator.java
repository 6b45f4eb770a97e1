package com.adventnet.nms.alertdb;

import com.adventnet.nms.eventdb.Event;

import java.util.Hashtable;
import java.util.Properties;

/**
 * Decides which alert an event belongs to and what it does to it. The class named
 * "eventCorrelator" in the interfaces list is used; DefaultEventToAlertCorrelator when none
 * is named.
 */
public interface EventToAlertCorrelator
{
    void init();

    /**
     * The alert properties the correlator needs from the store for getAlert; an empty or
     * null table means none.
     */
    Hashtable getNeededAlertProps();

    /**
     * The stored alert the event belongs to, built from its stored properties when they are
     * given, or null when there is none.
     */
    Alert getAlert(Event event, Properties alertProps);

    /**
     * A new alert for an event that has no alert yet, or null for none.
     */
    Alert createNewAlert(Event event);

    /**
     * The alert as the event changes it, or null when the event does not change it.
     */
    Alert createUpdatedAlert(Event event, Alert oldAlert);
}
