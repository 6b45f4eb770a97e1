package com.adventnet.nms.extranet.remote.rta.server.noc;

import com.adventnet.nms.extranet.remote.communication.fw.DataObjectUtil;
import com.adventnet.nms.extranet.remote.communication.fw.DataTransferID;
import com.adventnet.nms.extranet.remote.communication.fw.noc.SPPNOCHandler;
import com.adventnet.nms.extranet.remote.services.common.DistributedLogManager;
import com.adventnet.nms.extranet.remote.services.noc.RegionalServerHandler;
import com.adventnet.nms.extranet.utils.common.XmlParseUtil;
import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.topodb.TopoObserver;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureUtils;

import java.io.File;
import java.util.Properties;

/**
 * Follows the DMSs in the Central Server's topology for their run-time configuration: a DMS added
 * gets its configuration folder conf/probe/ID (a copy of conf/probe/defaultToNewProbes); a DMS
 * deleted is told to shut down (notification type 9), its record and session are dropped and its
 * configuration folder is removed.
 */
public class RTATopoObserver implements TopoObserver
{
    private static RTATopoObserver handle = null;

    private RTATopoObserver()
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
            DistributedLogManager.DISTERR.fail("[RTATopoObserver] : not registered", e);
        }
    }

    public static synchronized RTATopoObserver getInstance()
    {
        if (handle == null)
        {
            handle = new RTATopoObserver();
        }
        return handle;
    }

    public void update(String type, Object data)
    {
        if (type == null)
        {
            return;
        }
        String name = name(data);
        if (name == null || !RegionalServerHandler.getInstance().getRegionalServers().contains(name))
        {
            return;
        }
        File probeDir = new File(PureUtils.rootDir + "conf" + File.separator + "probe");
        File dir = new File(probeDir, new File(name).getName());
        if (type.equals("Added"))
        {
            if (!dir.exists())
            {
                copy(new File(probeDir, "defaultToNewProbes"), dir);
            }
        }
        else if (type.equals("Deleted"))
        {
            Properties p = new Properties();
            p.setProperty("regionID", name);
            SPPNOCHandler.getInstance().sendDataToPeer(name, DataObjectUtil.getDataObject(XmlParseUtil.createNodeFromProperties(p, "Shutdown")), DataTransferID.REGIONAL_SHUTDOWN, true);
            RegionalServerHandler.getInstance().removeRegionalServer(name);
            SPPNOCHandler.getInstance().removeSession(name);
            delete(dir);
            DistributedLogManager.DISTOUT.log("[RTATopoObserver] : DMS " + name + " deleted", 1);
        }
    }

    private static void copy(File from, File to)
    {
        File[] files = from.listFiles();
        to.mkdirs();
        for (int i = 0; files != null && i < files.length; i++)
        {
            File target = new File(to, files[i].getName());
            if (files[i].isDirectory())
            {
                copy(files[i], target);
            }
            else
            {
                try
                {
                    java.nio.file.Files.copy(files[i].toPath(), target.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                }
                catch (Exception e)
                {
                    DistributedLogManager.DISTERR.fail("[RTATopoObserver] : cannot copy " + files[i], e);
                }
            }
        }
    }

    private static void delete(File f)
    {
        File[] files = f.listFiles();
        for (int i = 0; files != null && i < files.length; i++)
        {
            delete(files[i]);
        }
        f.delete();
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
