package com.adventnet.nms.extranet.remote.customerseg.server.noc;

import com.adventnet.nms.extranet.remote.services.common.DistributedLogManager;
import com.adventnet.nms.extranet.remote.services.noc.DistributedNocUtil;
import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.topodb.TopoObserver;
import com.adventnet.nms.util.NmsUtil;

/**
 * Keeps the client tree of the DMSs (which objects each DMS has, DistributedNocUtil) in step with
 * the Central Server's topology: an object deleted here leaves its DMS's branch.
 */
public class ClientTreeTopoObserver implements TopoObserver
{
    private static ClientTreeTopoObserver handle = null;

    private ClientTreeTopoObserver()
    {
        try
        {
            TopoAPI api = (TopoAPI) NmsUtil.getAPI("TopoAPI");
            if (api != null)
            {
                api.register(this);
            }
        }
        catch (Exception e)
        {
            DistributedLogManager.DISTERR.fail("[ClientTreeTopoObserver] : not registered", e);
        }
    }

    public static synchronized ClientTreeTopoObserver getInstance()
    {
        if (handle == null)
        {
            handle = new ClientTreeTopoObserver();
        }
        return handle;
    }

    public void update(String type, Object data)
    {
        if (type != null && type.equals("Deleted"))
        {
            DistributedNocUtil.getInstance().removeName(name(data));
        }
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
