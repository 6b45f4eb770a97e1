package com.adventnet.nms.extranet.remote.communication.di.noc;

import com.adventnet.nms.extranet.remote.communication.di.AbstractTopoNotifier;
import com.adventnet.nms.extranet.remote.communication.fw.DataObject;
import com.adventnet.nms.extranet.remote.communication.fw.DataObjectUtil;
import com.adventnet.nms.extranet.remote.communication.fw.DataTransferID;
import com.adventnet.nms.extranet.remote.communication.fw.ModuleListener;
import com.adventnet.nms.extranet.remote.communication.fw.noc.SPPNOCHandler;
import com.adventnet.nms.extranet.remote.communication.fw.noc.SPPNOCSession;
import com.adventnet.nms.extranet.remote.services.common.DistributedLogManager;
import com.adventnet.nms.extranet.remote.services.noc.DistributedNocUtil;
import com.adventnet.nms.extranet.utils.common.XmlParseUtil;
import com.adventnet.nms.extranet.utils.server.NmsWrapperUtil;
import com.adventnet.nms.poll.Collector;
import com.adventnet.nms.poll.MultiplePolledData;
import com.adventnet.nms.poll.PollAPI;
import com.adventnet.nms.poll.PollConstants;
import com.adventnet.nms.poll.PollUnitObserver;
import com.adventnet.nms.poll.PolledData;
import com.adventnet.nms.poll.PollingObject;
import com.adventnet.nms.util.XMLNode;

import java.util.Properties;
import java.util.Vector;

/**
 * Central-server side of module 11 (polled data), the peer of the DMS's RegionalPollUnitObserver:
 * polled data added, modified or removed on a DMS is applied to the Central Server's poll module
 * (times moved to the Central Server's clock), and polled data changed here for an agent of a DMS
 * is sent to that DMS. A change applied from the peer is not sent back to it.
 */
public class NocPollUnitObserver implements ModuleListener, PollUnitObserver
{
    private static NocPollUnitObserver handle = null;
    private final Vector addCache = new Vector();
    private final Vector updateCache = new Vector();
    private final Vector deleteCache = new Vector();

    private NocPollUnitObserver()
    {
        try
        {
            SPPNOCHandler.getInstance().registerForNotification(DataTransferID.POLLED_DATA, this);
            PollAPI pollAPI = (PollAPI) NmsWrapperUtil.getAPI("PollAPI");
            if (pollAPI != null)
            {
                pollAPI.register(this);
            }
        }
        catch (Exception e)
        {
            DistributedLogManager.DISTERR.fail("[NocPollUnitObserver] : not registered", e);
        }
    }

    public static synchronized NocPollUnitObserver getInstance()
    {
        if (handle == null)
        {
            handle = new NocPollUnitObserver();
        }
        return handle;
    }

    public void setRequest(DataObject dataObject)
    {
        if (dataObject.getElementData() == null)
        {
            return;
        }
        Properties props = XmlParseUtil.getProperties(dataObject.getElementData());
        String region = props.getProperty("regionID", dataObject.getRegionID());
        String type = (String) props.remove("type");
        props.remove("regionID");
        if (dataObject.getElementData().getTagName().equals("PollingObject"))
        {
            DistributedLogManager.DISTOUT.log("[NocPollUnitObserver] : polling object " + props.getProperty("pollingObjectName")
                + " " + type + " on DMS " + region, 1);
            return;
        }
        String parentObj = props.getProperty("parentObj");
        if (parentObj != null && NocTopoListener.getInstance().isManagedObjectDeleted(parentObj))
        {
            return;
        }
        SPPNOCSession session = SPPNOCHandler.getInstance().getSession(region);
        long timeDiff = (session == null) ? 0 : session.getTimeDiff();
        String timeVal = props.getProperty("lastTimeValue");
        if (timeVal != null)
        {
            props.setProperty("lastTimeValue", String.valueOf(Long.parseLong(timeVal) + timeDiff));
        }
        PolledData pd = new PolledData();
        pd.setProperties((Properties) props.clone());
        if (pd.getIsMultiplePolledData())
        {
            pd = new MultiplePolledData();
            pd.setProperties((Properties) props.clone());
        }
        pd.setTimeVal(pd.getTimeVal() + timeDiff);
        DistributedNocUtil.getInstance().setRegionName(pd.getAgent(), region);
        String key = pd.getKey();
        try
        {
            if ("ADDED".equals(type))
            {
                addCache.addElement(key);
                Collector.pollmgr.addPoll(pd);
            }
            else if ("MODIFIED".equals(type))
            {
                PolledData old = Collector.pollmgr.getPolledData(key);
                if (old != null)
                {
                    pd.setSave(old.getSave());
                    updateCache.addElement(key);
                    Collector.pollmgr.modifyPoll(pd, false);
                }
            }
            else if ("REMOVED".equals(type))
            {
                deleteCache.addElement(key);
                Collector.pollmgr.removePoll(pd, false);
            }
        }
        catch (Exception e)
        {
            addCache.removeElement(key);
            updateCache.removeElement(key);
            deleteCache.removeElement(key);
            DistributedLogManager.DISTERR.fail("[NocPollUnitObserver] : " + type + " of " + key + " from " + region + " not applied", e);
        }
    }

    /**
     * Polled data added, modified or removed, of an agent of a DMS, goes to that DMS.
     */
    public void update(int notificationID, PolledData polledData)
    {
        String key = polledData.getKey();
        String type;
        Vector cache;
        if (notificationID == PollConstants.POLLED_DATA_ADDED)
        {
            type = "ADDED";
            cache = addCache;
        }
        else if (notificationID == PollConstants.POLLED_DATA_MODIFIED)
        {
            type = "MODIFIED";
            cache = updateCache;
        }
        else if (notificationID == PollConstants.POLLED_DATA_REMOVED)
        {
            type = "REMOVED";
            cache = deleteCache;
        }
        else
        {
            return;
        }
        if (cache.removeElement(key))
        {
            return;
        }
        String region = DistributedNocUtil.getInstance().getRegionName(polledData.getAgent());
        if (region == null)
        {
            return;
        }
        Properties props = polledData.getProperties();
        props.remove("id");
        props.setProperty("type", type);
        // times go in the Central Server's clock; the DMS moves them to its own
        SPPNOCHandler.getInstance().sendDataToPeer(region,
            DataObjectUtil.getDataObject(XmlParseUtil.createNodeFromProperties(props, "PolledData")), DataTransferID.POLLED_DATA);
    }

    public void update(int notificationID, PollingObject poller)
    {
    }

    public void update(XMLNode node)
    {
    }

    public void update(Vector newAddedPollingObjects)
    {
    }

    public int getModuleID()
    {
        return DataTransferID.POLLED_DATA;
    }

    public void shutDown()
    {
    }
}
