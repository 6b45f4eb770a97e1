package com.adventnet.nms.extranet.remote.communication.fw.probe;

import com.adventnet.nms.extranet.remote.communication.fw.DataObjectUtil;
import com.adventnet.nms.extranet.remote.communication.fw.DataTransferID;
import com.adventnet.nms.extranet.utils.common.XmlParseUtil;

import java.util.Properties;

/**
 * Tells the Central Server every interval seconds (60 when not given) that this DMS is up
 * (notification type 16, high priority).
 */
public class ProbeStatusUpdater extends Thread
{
    private final long interval;

    public ProbeStatusUpdater(int seconds)
    {
        super("ProbeStatusUpdater");
        this.interval = ((seconds > 0) ? seconds : 60) * 1000L;
        setDaemon(true);
    }

    public void run()
    {
        NOCServerCommAPI api = NOCServerCommAPI.getInstance();
        while (!SPPRegionalSession.SHUTDOWN)
        {
            if (SPPRegionalSession.ID_REQUEST_STATUS)
            {
                Properties p = new Properties();
                p.setProperty("regionID", api.getRegionID());
                p.setProperty("status", "UP");
                p.setProperty("time", String.valueOf(System.currentTimeMillis()));
                p.setProperty("interval", String.valueOf(interval / 1000));
                api.sendData(DataObjectUtil.getDataObject(XmlParseUtil.createNodeFromProperties(p, "ProbeStatus")), DataTransferID.PROBE_STATUS, 1);
            }
            try
            {
                Thread.sleep(interval);
            }
            catch (InterruptedException e)
            {
                return;
            }
        }
    }
}
