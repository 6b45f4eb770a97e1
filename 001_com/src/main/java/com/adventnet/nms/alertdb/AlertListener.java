package com.adventnet.nms.alertdb;

/**
 * Told of each operation done on alerts (added or updated by events, picked up, cleared,
 * deleted, annotated), once registered through AlertAPI.addAlertListener.
 */
public interface AlertListener
{
    void listenAlert(AlertActionInformer informer);
}
