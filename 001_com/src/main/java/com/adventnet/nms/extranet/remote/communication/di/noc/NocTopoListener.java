package com.adventnet.nms.extranet.remote.communication.di.noc;

import com.adventnet.nms.extranet.remote.communication.di.AbstractTopoNotifier;
import com.adventnet.nms.extranet.remote.communication.fw.DataObject;
import com.adventnet.nms.extranet.remote.communication.fw.ModuleListener;
import com.adventnet.nms.extranet.remote.communication.fw.noc.SPPNOCHandler;
import com.adventnet.nms.extranet.remote.services.common.DistributedLogManager;
import com.adventnet.nms.extranet.remote.services.noc.DistributedNocUtil;
import com.adventnet.nms.extranet.utils.common.XmlParseUtil;

import java.util.Properties;

/**
 * Central-server side of module 1 (topology): notes, for each managed object a DMS reports
 * (attributes name and operation ADD, UPDATE or DELETE), the DMS it belongs to, and which objects
 * were deleted.
 */
public class NocTopoListener extends AbstractTopoNotifier implements ModuleListener
{
    private static NocTopoListener handle = null;

    private NocTopoListener()
    {
        try
        {
            SPPNOCHandler.getInstance().registerForNotification(1, this);
        }
        catch (Exception e)
        {
            DistributedLogManager.DISTERR.fail("[NocTopoListener] : not registered", e);
        }
    }

    public static synchronized AbstractTopoNotifier getInstance()
    {
        if (handle == null)
        {
            handle = new NocTopoListener();
        }
        return handle;
    }

    public void setRequest(DataObject dataObject)
    {
        Properties props = XmlParseUtil.getProperties(dataObject.getElementData());
        String name = props.getProperty("name");
        String operation = props.getProperty("operation", "ADD");
        if (name == null)
        {
            return;
        }
        if (operation.equalsIgnoreCase("DELETE"))
        {
            markDeleted(name);
            DistributedNocUtil.getInstance().removeName(name);
        }
        else
        {
            markPresent(name);
            DistributedNocUtil.getInstance().setRegionName(name, dataObject.getRegionID());
        }
        DistributedLogManager.DISTOUT.log("[NocTopoListener] : " + operation + " " + name + " from " + dataObject.getRegionID(), 4);
    }

    public int getModuleID()
    {
        return 1;
    }

    public void shutDown()
    {
    }
}
