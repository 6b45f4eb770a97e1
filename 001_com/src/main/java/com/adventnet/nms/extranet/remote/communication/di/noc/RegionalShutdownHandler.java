package com.adventnet.nms.extranet.remote.communication.di.noc;

import com.adventnet.management.log.SystemUtil;
import com.adventnet.nms.extranet.remote.communication.fw.DataObject;
import com.adventnet.nms.extranet.remote.communication.fw.DataTransferID;
import com.adventnet.nms.extranet.remote.communication.fw.ModuleListener;
import com.adventnet.nms.extranet.remote.communication.fw.noc.SPPNOCHandler;
import com.adventnet.nms.extranet.remote.communication.fw.noc.SPPNOCSession;
import com.adventnet.nms.extranet.remote.services.common.DistributedLogManager;
import com.adventnet.nms.util.NmsUtil;

import java.util.Date;

/**
 * Takes a DMS's notice that it is shutting down (notification type 9): its session is dropped,
 * and made again when the DMS comes back.
 */
public class RegionalShutdownHandler implements ModuleListener
{
    private static RegionalShutdownHandler handle = null;

    private RegionalShutdownHandler()
    {
        try
        {
            SPPNOCHandler.getInstance().registerForNotification(DataTransferID.REGIONAL_SHUTDOWN, this);
        }
        catch (Exception e)
        {
            DistributedLogManager.DISTERR.fail("[RegionalShutdownHandler] : not registered", e);
        }
    }

    public static synchronized RegionalShutdownHandler getInstance()
    {
        if (handle == null)
        {
            handle = new RegionalShutdownHandler();
        }
        return handle;
    }

    public void setRequest(DataObject dataObject)
    {
        String region = dataObject.getRegionID();
        SPPNOCSession session = (SPPNOCSession) SPPNOCHandler.getInstance().getCommTable().get(region);
        if (session != null)
        {
            session.setLastUpdateTime(System.currentTimeMillis(), true);
            SPPNOCHandler.getInstance().removeSession(region);
        }
        SystemUtil.cout.println(NmsUtil.GetString("DMS ") + region + NmsUtil.GetString(" shut down at ") + new Date());
        DistributedLogManager.DISTOUT.log("[RegionalShutdownHandler] : DMS " + region + " shut down", 1);
    }

    public int getModuleID()
    {
        return DataTransferID.REGIONAL_SHUTDOWN;
    }

    public void shutDown()
    {
    }
}
