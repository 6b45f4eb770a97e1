package com.adventnet.nms.extranet.remote.communication.di.probe;

import com.adventnet.nms.extranet.remote.communication.di.AbstractTopoNotifier;
import com.adventnet.nms.extranet.remote.communication.fw.DataObject;
import com.adventnet.nms.extranet.remote.communication.fw.ModuleListener;
import com.adventnet.nms.extranet.remote.communication.fw.probe.NOCServerCommAPI;
import com.adventnet.nms.extranet.remote.services.common.DistributedLogManager;
import com.adventnet.nms.extranet.utils.common.XmlParseUtil;

import java.util.Properties;

/**
 * DMS side of module 1 (topology): takes the Central Server's topology operations on this DMS's
 * objects (attributes name and operation) and notes the objects deleted there.
 */
public class RegionalTopoListener extends AbstractTopoNotifier implements ModuleListener
{
    private static RegionalTopoListener handle = null;

    private RegionalTopoListener()
    {
        try
        {
            NOCServerCommAPI.getInstance().registerForNotification(1, this);
        }
        catch (Exception e)
        {
            DistributedLogManager.DISTERR.fail("[RegionalTopoListener] : not registered", e);
        }
    }

    public static synchronized AbstractTopoNotifier getInstance()
    {
        if (handle == null)
        {
            handle = new RegionalTopoListener();
        }
        return handle;
    }

    public void setRequest(DataObject dataObject)
    {
        Properties props = XmlParseUtil.getProperties(dataObject.getElementData());
        String name = props.getProperty("name");
        if (name == null)
        {
            return;
        }
        if ("DELETE".equalsIgnoreCase(props.getProperty("operation")))
        {
            markDeleted(name);
        }
        else
        {
            markPresent(name);
        }
    }

    /**
     * Notes an object deleted on the Central Server's command.
     */
    void deletedByCentral(String name)
    {
        markDeleted(name);
    }

    public int getModuleID()
    {
        return 1;
    }

    public void shutDown()
    {
    }
}
