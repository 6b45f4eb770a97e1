package com.adventnet.nms.alertdb;

/**
 * A class listed in conf/propagation.filters. After the managed object of an alert has been
 * updated with the alert's status, the FaultMgr calls applyPropagation with the alert's
 * MiniAlert, so the filter can carry the status on to other objects.
 */
public interface PropagationFilter
{
    void applyPropagation(MiniAlert miniAlert);
}
