package com.adventnet.nms.extranet.remote.communication.di.probe;

import com.adventnet.management.log.SystemUtil;
import com.adventnet.nms.admin.ShutDownAPIImpl;
import com.adventnet.nms.extranet.remote.communication.fw.DataObject;
import com.adventnet.nms.extranet.remote.communication.fw.DataTransferID;
import com.adventnet.nms.extranet.remote.communication.fw.ModuleListener;
import com.adventnet.nms.extranet.remote.communication.fw.probe.NOCServerCommAPI;
import com.adventnet.nms.extranet.remote.services.common.DistributedLogManager;
import com.adventnet.nms.util.NmsUtil;

/**
 * Takes the Central Server's order to shut this DMS down (notification type 9, sent when the DMS
 * is deleted there) and shuts the DMS server down.
 */
public class RegionalShutdownListener implements ModuleListener
{
    private static RegionalShutdownListener handle = null;

    private RegionalShutdownListener()
    {
        try
        {
            NOCServerCommAPI.getInstance().registerForNotification(DataTransferID.REGIONAL_SHUTDOWN, this);
        }
        catch (Exception e)
        {
            DistributedLogManager.DISTERR.fail("[RegionalShutdownListener] : not registered", e);
        }
    }

    public static synchronized RegionalShutdownListener getInstance()
    {
        if (handle == null)
        {
            handle = new RegionalShutdownListener();
        }
        return handle;
    }

    public void setRequest(DataObject dataObject)
    {
        SystemUtil.cout.println("");
        SystemUtil.cout.println(NmsUtil.GetString("The Central Server asked this DMS to shut down."));
        DistributedLogManager.DISTOUT.log("[RegionalShutdownListener] : shutdown ordered by the Central Server", 1);
        new Thread("RegionalShutdown")
        {
            public void run()
            {
                try
                {
                    ShutDownAPIImpl.getInstance().shutDownNMSServer(true);
                }
                catch (Exception e)
                {
                    DistributedLogManager.DISTERR.fail("[RegionalShutdownListener] : shutdown failed", e);
                }
            }
        }.start();
    }

    public int getModuleID()
    {
        return DataTransferID.REGIONAL_SHUTDOWN;
    }

    public void shutDown()
    {
    }
}
