package com.adventnet.nms.extranet.remote.communication.di.probe;

import com.adventnet.nms.extranet.remote.communication.di.AbstractTopoNotifier;
import com.adventnet.nms.extranet.remote.communication.fw.DataObject;
import com.adventnet.nms.extranet.remote.communication.fw.DataObjectUtil;
import com.adventnet.nms.extranet.remote.communication.fw.DataTransferID;
import com.adventnet.nms.extranet.remote.communication.fw.ModuleListener;
import com.adventnet.nms.extranet.remote.communication.fw.probe.NOCServerCommAPI;
import com.adventnet.nms.extranet.remote.services.common.DistributedLogManager;
import com.adventnet.nms.extranet.remote.services.common.model.RegionalServerInfo;
import com.adventnet.nms.extranet.utils.common.XmlParseUtil;
import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.topodb.TopoObserver;
import com.adventnet.nms.util.NmsUtil;

import java.util.Properties;
import java.util.Vector;

/**
 * DMS side of module 1 (topology): reports the managed objects of this DMS's topology as they are
 * added, changed and deleted to the Central Server (properties of the object, its class moClass
 * and the operation ADD, UPDATE or DELETE). An object deleted on the Central Server's command is
 * noted as deleted and its deletion is not reported back.
 */
public class RegionalTopoListener extends AbstractTopoNotifier implements ModuleListener, TopoObserver
{
    private static RegionalTopoListener handle = null;

    private RegionalTopoListener()
    {
        try
        {
            NOCServerCommAPI.getInstance().registerForNotification(DataTransferID.TOPOLOGY, this);
            TopoAPI api = (TopoAPI) NmsUtil.getAPI("TopoAPI");
            if (api != null)
            {
                api.register(this);
            }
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

    /**
     * A change of this DMS's topology: "Added", "Deleted" or "... Update", with the object (first
     * of a new/old pair).
     */
    public void update(String type, Object data)
    {
        Object o = (data instanceof Vector && !((Vector) data).isEmpty()) ? ((Vector) data).elementAt(0) : data;
        if (type == null || !(o instanceof ManagedObject) || o instanceof RegionalServerInfo)
        {
            return;
        }
        ManagedObject mo = (ManagedObject) o;
        String operation;
        if (type.equals("Added"))
        {
            operation = "ADD";
            markPresent(mo.getName());
        }
        else if (type.equals("Deleted"))
        {
            if (isManagedObjectDeleted(mo.getName()))
            {
                return;
            }
            operation = "DELETE";
        }
        else if (type.endsWith("Update"))
        {
            operation = "UPDATE";
        }
        else
        {
            return;
        }
        Properties props = mo.getProperties();
        props.put("operation", operation);
        props.put("moClass", mo.getClass().getName());
        NOCServerCommAPI.getInstance().sendData(DataObjectUtil.getDataObject(XmlParseUtil.createNodeFromProperties(props, "ManagedObject")), DataTransferID.TOPOLOGY, 1);
    }

    /**
     * The Central Server's notes on this DMS's objects (attributes name and operation).
     */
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
        return DataTransferID.TOPOLOGY;
    }

    public void shutDown()
    {
    }
}
