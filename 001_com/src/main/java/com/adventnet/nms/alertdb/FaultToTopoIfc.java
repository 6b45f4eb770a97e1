package com.adventnet.nms.alertdb;

/**
 * The way from the fault module to the topology: the class named "faultToTopo" in the
 * interfaces list sets the status of managed objects from the severity of their alerts.
 */
public interface FaultToTopoIfc
{
    void init(FaultMgr fmgr);

    /**
     * Sets the status of the managed object with the given key to the given severity.
     */
    void updateStatus(String key, int severity);
}
