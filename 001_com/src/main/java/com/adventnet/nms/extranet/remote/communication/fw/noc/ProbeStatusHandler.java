package com.adventnet.nms.extranet.remote.communication.fw.noc;

import com.adventnet.nms.extranet.remote.communication.fw.DataObject;
import com.adventnet.nms.extranet.remote.communication.fw.DataTransferID;
import com.adventnet.nms.extranet.remote.communication.fw.ModuleListener;
import com.adventnet.nms.extranet.remote.services.common.DistributedLogManager;
import com.adventnet.nms.extranet.utils.common.XmlParseUtil;

import java.util.Properties;

/**
 * Takes the DMSs' status messages (notification type 16) and writes the time of each to the
 * DMS's record as its last contact.
 */
public class ProbeStatusHandler implements ModuleListener
{
    private static ProbeStatusHandler handle = null;

    private ProbeStatusHandler()
    {
        try
        {
            SPPNOCHandler.getInstance().registerForNotification(DataTransferID.PROBE_STATUS, this);
        }
        catch (Exception e)
        {
            DistributedLogManager.DISTERR.fail("[ProbeStatusHandler] : not registered", e);
        }
    }

    public static synchronized ProbeStatusHandler getInstance()
    {
        if (handle == null)
        {
            handle = new ProbeStatusHandler();
        }
        return handle;
    }

    public void setRequest(DataObject dataObject)
    {
        Properties props = XmlParseUtil.getProperties(dataObject.getElementData());
        String region = props.getProperty("regionID", dataObject.getRegionID());
        SPPNOCSession session = SPPNOCHandler.getInstance().getSession(region);
        if (session == null)
        {
            return;
        }
        long time = System.currentTimeMillis();
        try
        {
            time = Long.parseLong(props.getProperty("time")) + session.getTimeDiff();
        }
        catch (Exception e)
        {
        }
        session.setLastUpdateTime(time, true);
        DistributedLogManager.DISTOUT.log("[ProbeStatusHandler] : DMS " + region + " is " + props.getProperty("status"), 4);
    }

    public int getModuleID()
    {
        return DataTransferID.PROBE_STATUS;
    }

    public void shutDown()
    {
    }
}
