package com.adventnet.nms.extranet.remote.communication.datacustom;

import com.adventnet.nms.extranet.remote.communication.fw.DataObject;

/**
 * A user class, named for a module in conf/DataCustomization.xml, that changes the data of that
 * module (Event, Performance...) before it is sent to the peer or after it is received.
 */
public interface ModuleDataCustomizer
{
    /**
     * @param moduleName the module of the data
     * @param data the data
     * @param atCentral true at the Central Server (data received), false at the DMS (data sent)
     * @return the data to go on with; null drops it
     */
    DataObject getCustomizedData(String moduleName, DataObject data, boolean atCentral);
}
