package com.adventnet.nms.extranet.remote.communication.fw.noc;

import com.adventnet.nms.extranet.remote.communication.fw.DataObject;
import com.adventnet.nms.extranet.remote.communication.fw.DataTransferID;
import com.adventnet.nms.extranet.remote.communication.fw.ModuleListener;
import com.adventnet.nms.extranet.remote.services.common.DistributedLogManager;

/**
 * Answers the ID requests that a DMS sends through its buffer (notification type 0, after a
 * reconnection) the way on-demand ones are answered, the answer going back through the DMS's
 * session.
 */
public class NocIDRequestListener implements ModuleListener
{
    private static NocIDRequestListener handle = null;

    private NocIDRequestListener()
    {
        try
        {
            SPPNOCHandler.getInstance().registerForNotification(DataTransferID.ID_REQUEST, this);
        }
        catch (Exception e)
        {
            DistributedLogManager.DISTERR.fail("[NocIDRequestListener] : not registered", e);
        }
    }

    public static synchronized NocIDRequestListener getInstance()
    {
        if (handle == null)
        {
            handle = new NocIDRequestListener();
        }
        return handle;
    }

    public void setRequest(DataObject dataObject)
    {
        if (dataObject.getElementData() == null)
        {
            return;
        }
        SPPNOCHandler handler = SPPNOCHandler.getInstance();
        org.w3c.dom.Element request = com.adventnet.nms.extranet.utils.common.XmlParseUtil.getFirstChild(dataObject.getElementData());
        if (request == null)
        {
            return;
        }
        DataObject answer = handler.processRegionIdRequest(request);
        if (answer != null)
        {
            handler.sendDataToPeer(dataObject.getRegionID(), answer, DataTransferID.ID_REQUEST, true);
        }
    }

    public int getModuleID()
    {
        return DataTransferID.ID_REQUEST;
    }

    public void shutDown()
    {
    }
}
