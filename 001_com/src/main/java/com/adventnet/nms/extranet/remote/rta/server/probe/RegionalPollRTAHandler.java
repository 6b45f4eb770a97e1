package com.adventnet.nms.extranet.remote.rta.server.probe;

import com.adventnet.nms.extranet.remote.operations.server.probe.UpdatePollingConf;
import com.adventnet.nms.extranet.remote.services.common.DistributedLogManager;
import com.adventnet.nms.extranet.rta.fw.server.ConfUpdnHandler;
import com.adventnet.nms.extranet.rta.fw.server.ConfUpdnListener;
import com.adventnet.nms.util.PureUtils;
import com.adventnet.nms.util.XMLDataWriter;
import com.adventnet.nms.util.XMLNode;

import java.io.File;
import java.util.Properties;

/**
 * DMS listener of the run-time polling configuration (key "Polling"): the new configuration is
 * written as conf/Polling.conf.bkp and applied through UpdatePollingConf.
 */
public class RegionalPollRTAHandler implements ConfUpdnListener
{
    private static RegionalPollRTAHandler handle = null;

    private RegionalPollRTAHandler()
    {
        ConfUpdnHandler.getInstance().registerForNotification("Polling", this);
    }

    public static synchronized RegionalPollRTAHandler getInstance()
    {
        if (handle == null)
        {
            handle = new RegionalPollRTAHandler();
        }
        return handle;
    }

    public void fireConfUpdate(Properties props, XMLNode conf)
    {
        if (conf == null)
        {
            return;
        }
        try
        {
            new XMLDataWriter(PureUtils.rootDir + "conf" + File.separator + "Polling.conf.bkp", conf);
            new UpdatePollingConf("conf" + File.separator + "Polling.conf.bkp");
        }
        catch (Exception e)
        {
            DistributedLogManager.DISTERR.fail("[RegionalPollRTAHandler] : polling configuration not applied", e);
        }
    }
}
