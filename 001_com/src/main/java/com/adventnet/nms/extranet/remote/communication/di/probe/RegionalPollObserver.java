package com.adventnet.nms.extranet.remote.communication.di.probe;

import com.adventnet.nms.extranet.remote.communication.fw.DataObject;
import com.adventnet.nms.extranet.remote.communication.fw.DataObjectUtil;
import com.adventnet.nms.extranet.remote.communication.fw.DataTransferID;
import com.adventnet.nms.extranet.remote.communication.fw.ModuleListener;
import com.adventnet.nms.extranet.remote.communication.fw.probe.NOCServerCommAPI;
import com.adventnet.nms.extranet.remote.services.common.DistributedLogManager;
import com.adventnet.nms.extranet.utils.common.XmlParseUtil;
import com.adventnet.nms.extranet.utils.server.NmsWrapperUtil;
import com.adventnet.nms.poll.CollectedData;
import com.adventnet.nms.poll.PollAPI;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.Base64;
import java.util.Properties;

/**
 * DMS side of the collected data: answers the Central Server's requests for the values collected
 * here (notification type 3) with them (notification type 7).
 */
public class RegionalPollObserver implements ModuleListener
{
    private static RegionalPollObserver handle = null;

    private RegionalPollObserver()
    {
        try
        {
            NOCServerCommAPI.getInstance().registerForNotification(DataTransferID.COLLECT_DATA, this);
        }
        catch (Exception e)
        {
            DistributedLogManager.DISTERR.fail("[RegionalPollObserver] : not registered", e);
        }
    }

    public static synchronized RegionalPollObserver getInstance()
    {
        if (handle == null)
        {
            handle = new RegionalPollObserver();
        }
        return handle;
    }

    public void setRequest(DataObject dataObject)
    {
        Properties request = XmlParseUtil.getProperties(dataObject.getElementData());
        Properties answer = new Properties();
        answer.setProperty("requestID", request.getProperty("requestID", ""));
        try
        {
            PollAPI api = (PollAPI) NmsWrapperUtil.getAPI("PollAPI");
            CollectedData data = api.getCollectedValues(request.getProperty("key"),
                Long.parseLong(request.getProperty("startTime")), Long.parseLong(request.getProperty("endTime")));
            if (data != null)
            {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                try (ObjectOutputStream out = new ObjectOutputStream(bytes))
                {
                    out.writeObject(data);
                }
                answer.setProperty("data", Base64.getEncoder().encodeToString(bytes.toByteArray()));
            }
        }
        catch (Exception e)
        {
            DistributedLogManager.DISTERR.fail("[RegionalPollObserver] : collected data of " + request.getProperty("key") + " not read", e);
        }
        NOCServerCommAPI.getInstance().sendData(DataObjectUtil.getDataObject(XmlParseUtil.createNodeFromProperties(answer, "CollectedInfo")), DataTransferID.COLLECTED_INFO, 1);
    }

    public int getModuleID()
    {
        return DataTransferID.COLLECT_DATA;
    }

    public void shutDown()
    {
    }
}
