package com.adventnet.nms.extranet.remote.rta.server.noc;

import com.adventnet.nms.extranet.remote.services.common.DistributedLogManager;
import com.adventnet.nms.extranet.rta.fw.server.ConfUpdnHandler;
import com.adventnet.nms.extranet.rta.fw.server.ConfUpdnListener;
import com.adventnet.nms.util.PureUtils;
import com.adventnet.nms.util.XMLDataWriter;
import com.adventnet.nms.util.XMLNode;

import java.io.File;
import java.io.IOException;
import java.util.Properties;

/**
 * Central-server listener of the run-time polling configuration (key "Polling"): keeps the DMS's
 * new Polling.conf as conf/probe/ID/Polling.conf, the copy a DMS downloads when it starts afresh.
 */
public class NOCPollingRTAConfHandler implements ConfUpdnListener
{
    private static NOCPollingRTAConfHandler handle = null;

    private NOCPollingRTAConfHandler()
    {
        ConfUpdnHandler.getInstance().registerForNotification("Polling", this);
    }

    public static synchronized NOCPollingRTAConfHandler getInstance()
    {
        if (handle == null)
        {
            handle = new NOCPollingRTAConfHandler();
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
            String probeDir = PureUtils.rootDir + "conf" + File.separator + "probe";
            File file = new File(probeDir + File.separator + props.getProperty("ID") + File.separator + "Polling.conf");
            if (!file.getCanonicalPath().startsWith(new File(probeDir).getCanonicalPath() + File.separator))
            {
                throw new IOException("Configuration file is outside the probe directory: " + file);
            }
            file.getParentFile().mkdirs();
            new XMLDataWriter(file.getPath(), conf);
            DistributedLogManager.DISTOUT.log("[NOCPollingRTAConfHandler] : " + file + " updated", 1);
        }
        catch (Exception e)
        {
            DistributedLogManager.DISTERR.fail("[NOCPollingRTAConfHandler] : polling configuration of " + props.getProperty("ID") + " not kept", e);
        }
    }
}
