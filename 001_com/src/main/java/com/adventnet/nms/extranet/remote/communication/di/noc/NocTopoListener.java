package com.adventnet.nms.extranet.remote.communication.di.noc;

import com.adventnet.nms.extranet.remote.communication.di.AbstractTopoNotifier;
import com.adventnet.nms.extranet.remote.communication.fw.DataObject;
import com.adventnet.nms.extranet.remote.communication.fw.DataTransferID;
import com.adventnet.nms.extranet.remote.communication.fw.ModuleListener;
import com.adventnet.nms.extranet.remote.communication.fw.noc.SPPNOCHandler;
import com.adventnet.nms.extranet.remote.services.common.DistributedLogManager;
import com.adventnet.nms.extranet.remote.services.noc.DistributedNocUtil;
import com.adventnet.nms.extranet.utils.common.XmlParseUtil;
import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.util.NmsUtil;

import java.util.Properties;

/**
 * Central-server side of module 1 (topology): applies the managed objects a DMS reports (ADD,
 * UPDATE, DELETE, with the object's properties and class) to the Central Server's topology, and
 * notes the DMS each object belongs to and which were deleted by their DMS.
 */
public class NocTopoListener extends AbstractTopoNotifier implements ModuleListener
{
    private static NocTopoListener handle = null;

    private NocTopoListener()
    {
        try
        {
            SPPNOCHandler.getInstance().registerForNotification(DataTransferID.TOPOLOGY, this);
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
        String operation = (String) props.remove("operation");
        String moClass = (String) props.remove("moClass");
        String name = props.getProperty("name");
        String region = dataObject.getRegionID();
        if (name == null || operation == null)
        {
            return;
        }
        try
        {
            TopoAPI api = (TopoAPI) NmsUtil.getAPI("TopoAPI");
            if (operation.equals("DELETE"))
            {
                // noted first, so the deletion is not sent back to the DMS
                markDeleted(name);
                DistributedNocUtil.getInstance().removeName(name);
                ManagedObject mo = (api == null) ? null : api.getByName(name);
                if (mo != null)
                {
                    api.deleteObject(mo, true);
                }
            }
            else
            {
                markPresent(name);
                DistributedNocUtil.getInstance().setRegionName(name, region);
                if (api == null)
                {
                    return;
                }
                if (api.getByName(name) == null)
                {
                    ManagedObject mo = newObject(moClass);
                    mo.setProperties(props);
                    api.addObject(mo);
                }
                else
                {
                    ManagedObject mo = api.checkOut(name);
                    mo.setProperties(props);
                    api.updateObject(mo, false, false);
                }
            }
            DistributedLogManager.DISTOUT.log("[NocTopoListener] : " + operation + " " + name + " from " + region, 4);
        }
        catch (Exception e)
        {
            DistributedLogManager.DISTERR.fail("[NocTopoListener] : " + operation + " of " + name + " from " + region + " not applied", e);
        }
    }

    private static ManagedObject newObject(String className) throws Exception
    {
        if (className != null)
        {
            Class c = Class.forName(className);
            if (ManagedObject.class.isAssignableFrom(c))
            {
                return (ManagedObject) c.getDeclaredConstructor().newInstance();
            }
        }
        return new ManagedObject();
    }

    public int getModuleID()
    {
        return DataTransferID.TOPOLOGY;
    }

    public void shutDown()
    {
    }
}
