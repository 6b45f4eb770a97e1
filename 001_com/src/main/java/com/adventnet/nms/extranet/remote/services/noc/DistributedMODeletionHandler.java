package com.adventnet.nms.extranet.remote.services.noc;

import com.adventnet.nms.extranet.remote.communication.di.AbstractTopoNotifier;
import com.adventnet.nms.extranet.remote.communication.di.noc.NocTopoListener;
import com.adventnet.nms.extranet.remote.communication.fw.DataObject;
import com.adventnet.nms.extranet.remote.communication.fw.DataObjectUtil;
import com.adventnet.nms.extranet.remote.communication.fw.DataTransferID;
import com.adventnet.nms.extranet.remote.communication.fw.ModuleListener;
import com.adventnet.nms.extranet.remote.communication.fw.noc.SPPNOCHandler;
import com.adventnet.nms.extranet.remote.services.common.DistributedLogManager;
import com.adventnet.nms.extranet.utils.common.XmlParseUtil;
import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.topodb.TopoObserver;
import com.adventnet.nms.util.NmsUtil;

import java.util.Properties;

/**
 * Carries the deletion of a managed object at the Central Server to the DMS the object comes
 * from (command deleteObject, notification type 6), unless the deletion came from that DMS. It
 * observes the Central Server's topology and takes the DMSs' answers.
 */
public class DistributedMODeletionHandler implements TopoObserver, ModuleListener
{
    private static DistributedMODeletionHandler handle = null;
    private long nextRequest = 1;

    private DistributedMODeletionHandler()
    {
        try
        {
            SPPNOCHandler.getInstance().registerForNotification(DataTransferID.COMMAND, this);
            TopoAPI api = (TopoAPI) NmsUtil.getAPI("TopoAPI");
            if (api != null)
            {
                api.register(this);
            }
        }
        catch (Exception e)
        {
            DistributedLogManager.DISTERR.fail("[DistributedMODeletionHandler] : not registered", e);
        }
    }

    public static synchronized DistributedMODeletionHandler getInstance()
    {
        if (handle == null)
        {
            handle = new DistributedMODeletionHandler();
        }
        return handle;
    }

    public void update(String type, Object data)
    {
        if (type == null || !type.equals("Deleted"))
        {
            return;
        }
        String name = name(data);
        deleteObject(name);
    }

    /**
     * Asks the object's DMS to delete it; false when the object belongs to no DMS or was deleted
     * by its DMS.
     */
    public boolean deleteObject(String name)
    {
        String region = DistributedNocUtil.getInstance().getRegionName(name);
        if (region == null || NocTopoListener.getInstance().isManagedObjectDeleted(name))
        {
            return false;
        }
        Properties cmd = new Properties();
        synchronized (this)
        {
            cmd.setProperty("requestID", String.valueOf(nextRequest++));
        }
        cmd.setProperty("command", "deleteObject");
        cmd.setProperty("name", name);
        DistributedNocUtil.getInstance().removeName(name);
        return SPPNOCHandler.getInstance().sendDataToPeer(region,
            DataObjectUtil.getDataObject(XmlParseUtil.createNodeFromProperties(cmd, "Command")), DataTransferID.COMMAND, true);
    }

    public void setRequest(DataObject dataObject)
    {
        Properties answer = XmlParseUtil.getProperties(dataObject.getElementData());
        DistributedLogManager.DISTOUT.log("[DistributedMODeletionHandler] : DMS " + dataObject.getRegionID() + " : "
            + answer.getProperty("command") + " " + answer.getProperty("name") + " : " + answer.getProperty("status"), 1);
    }

    public int getModuleID()
    {
        return DataTransferID.COMMAND;
    }

    public void shutDown()
    {
    }

    /**
     * The name of the object of a topology notification (the first of a new/old pair).
     */
    private static String name(Object data)
    {
        Object o = (data instanceof java.util.Vector && !((java.util.Vector) data).isEmpty()) ? ((java.util.Vector) data).elementAt(0) : data;
        return (o instanceof ManagedObject) ? ((ManagedObject) o).getName() : String.valueOf(o);
    }
}
