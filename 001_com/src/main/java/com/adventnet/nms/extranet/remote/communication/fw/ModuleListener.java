package com.adventnet.nms.extranet.remote.communication.fw;

/**
 * A module that takes the data of one notification type from the peer (DMS or Central Server).
 */
public interface ModuleListener
{
    /** Handles one DataObject of the notification type the listener registered for. */
    void setRequest(DataObject dataObject);

    /** The notification type (module id) of the listener. */
    int getModuleID();

    void shutDown();
}
