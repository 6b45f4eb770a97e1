package com.adventnet.nms.webclient.topo.details;

import com.adventnet.nms.fe.common.CustomSessionBean;
import com.adventnet.nms.fe.common.ModuleNotInitializedException;
import com.adventnet.nms.fe.topo.TopoFE;
import com.adventnet.nms.fe.topo.TopoSessionBean;
import com.adventnet.nms.util.NmsLogMgr;

import java.rmi.RemoteException;
import java.util.Properties;

/**
 * Reads the stored details of managed objects from the topology session, for
 * the pages that show or change an object.
 */
public class ObjectDetailsHandler
{
    /** Shared by all instances; the first constructor call that succeeds fills it. */
    private static TopoSessionBean topoSession = null;

    public ObjectDetailsHandler() throws ModuleNotInitializedException
    {
        if (topoSession == null)
        {
            topoSession = TopoFE.getTopoSession();
        }
    }

    /**
     * The properties of the managed object of that name as the user may see them;
     * null when it cannot be read.
     */
    public Properties getManagedObjectDetails(String name, String userName)
    {
        try
        {
            return ((CustomSessionBean)topoSession).getPropertiesOfObject(userName, name);
        }
        catch (RemoteException re)
        {
            NmsLogMgr.TOPOERR.fail("Cannot get the details of the object " + name, re);
            return null;
        }
    }
}
