package com.adventnet.nms.eventdb;

import java.util.Properties;
import java.util.Vector;

/**
 * The way from the event module to the topology: the class named "eventToTopo" in the
 * interfaces list answers topology queries for the EventMgr (e.g. the managed objects of a
 * group, asked with the key "groupNames").
 */
public interface EventToTopoIfc
{
    void init(EventMgr emgr);

    /**
     * The names of the managed objects matching the given properties.
     */
    Vector getObjectNamesWithProps(Properties criteria);
}
