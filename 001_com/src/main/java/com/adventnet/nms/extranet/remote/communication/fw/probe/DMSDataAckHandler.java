package com.adventnet.nms.extranet.remote.communication.fw.probe;

import com.adventnet.nms.extranet.remote.communication.fw.DataObject;
import com.adventnet.nms.extranet.remote.communication.fw.DataTransferID;
import com.adventnet.nms.extranet.remote.communication.fw.ModuleListener;
import com.adventnet.nms.extranet.remote.services.common.DistributedLogManager;
import com.adventnet.nms.extranet.utils.common.XmlParseUtil;

import java.util.StringTokenizer;

/**
 * Takes the Central Server's acknowledgements (notification type 17, ACK_DATA_ID "H\tn" or
 * "L\tn") and deletes the batches up to n from the high or low priority buffer. While it exists
 * the batches sent stay until acknowledged.
 */
public class DMSDataAckHandler implements ModuleListener
{
    public static boolean initialized = false;
    private static DMSDataAckHandler handle = null;

    private DMSDataAckHandler()
    {
        try
        {
            SPPRegionalHandler.getInstance().getSession().registerForNotification(DataTransferID.DATA_ACK, this);
            initialized = true;
        }
        catch (Exception e)
        {
            DistributedLogManager.DISTERR.fail("[DMSDataAckHandler] : not registered", e);
        }
    }

    public static synchronized DMSDataAckHandler getInstance()
    {
        if (handle == null)
        {
            handle = new DMSDataAckHandler();
        }
        return handle;
    }

    public void setRequest(DataObject dataObject)
    {
        String ack = XmlParseUtil.getProperties(dataObject.getElementData()).getProperty("ACK_DATA_ID");
        if (ack == null)
        {
            return;
        }
        try
        {
            StringTokenizer st = new StringTokenizer(ack, "\t");
            String type = st.nextToken();
            int n = Integer.parseInt(st.nextToken());
            SPPRegionalSession session = SPPRegionalHandler.getInstance().getSession();
            if (type.equals("H"))
            {
                session.objHighPriority.deleteUpTo(n);
            }
            else
            {
                session.objLowPriority.deleteUpTo(n);
            }
            DistributedLogManager.DISTOUT.log("[DMSDataAckHandler] : acknowledged " + ack, 4);
        }
        catch (Exception e)
        {
            DistributedLogManager.DISTERR.fail("[DMSDataAckHandler] : bad acknowledgement " + ack, e);
        }
    }

    public int getModuleID()
    {
        return DataTransferID.DATA_ACK;
    }

    public void shutDown()
    {
    }
}
