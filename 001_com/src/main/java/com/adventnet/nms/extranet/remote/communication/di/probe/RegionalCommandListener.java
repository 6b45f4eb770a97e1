package com.adventnet.nms.extranet.remote.communication.di.probe;

import com.adventnet.nms.extranet.remote.communication.di.AbstractTopoNotifier;
import com.adventnet.nms.extranet.remote.communication.fw.DataObject;
import com.adventnet.nms.extranet.remote.communication.fw.DataObjectUtil;
import com.adventnet.nms.extranet.remote.communication.fw.DataTransferID;
import com.adventnet.nms.extranet.remote.communication.fw.ModuleListener;
import com.adventnet.nms.extranet.remote.communication.fw.probe.NOCServerCommAPI;
import com.adventnet.nms.extranet.remote.services.common.DistributedLogManager;
import com.adventnet.nms.extranet.utils.common.XmlParseUtil;
import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.util.NmsUtil;

import java.util.Properties;

/**
 * DMS side of the Central Server's commands on this DMS's managed objects (notification type 6):
 * command deleteObject (name) deletes the object here, setManaged (name, managed) manages or
 * unmanages it. The answer (requestID, status) goes back under the same type.
 */
public class RegionalCommandListener implements ModuleListener
{
    private static RegionalCommandListener handle = null;

    private RegionalCommandListener()
    {
        try
        {
            NOCServerCommAPI.getInstance().registerForNotification(DataTransferID.COMMAND, this);
        }
        catch (Exception e)
        {
            DistributedLogManager.DISTERR.fail("[RegionalCommandListener] : not registered", e);
        }
    }

    public static synchronized RegionalCommandListener getInstance()
    {
        if (handle == null)
        {
            handle = new RegionalCommandListener();
        }
        return handle;
    }

    public void setRequest(DataObject dataObject)
    {
        Properties cmd = XmlParseUtil.getProperties(dataObject.getElementData());
        String command = cmd.getProperty("command", "");
        String name = cmd.getProperty("name");
        Properties answer = new Properties();
        answer.setProperty("requestID", cmd.getProperty("requestID", ""));
        answer.setProperty("command", command);
        if (name != null)
        {
            answer.setProperty("name", name);
        }
        try
        {
            TopoAPI api = (TopoAPI) NmsUtil.getAPI("TopoAPI");
            if (api == null)
            {
                throw new IllegalStateException("TopoAPI is not available");
            }
            if (command.equals("deleteObject"))
            {
                ManagedObject mo = api.getByName(name);
                if (mo == null)
                {
                    answer.setProperty("status", "NoSuchObject");
                }
                else
                {
                    // the deletion was made at the Central Server: it is not reported back
                    ((RegionalTopoListener) RegionalTopoListener.getInstance()).deletedByCentral(name);
                    answer.setProperty("status", api.deleteObject(mo, true) ? "Done" : "Failed");
                }
            }
            else if (command.equals("setManaged"))
            {
                api.setManaged(name, Boolean.valueOf(cmd.getProperty("managed")).booleanValue());
                answer.setProperty("status", "Done");
            }
            else
            {
                answer.setProperty("status", "UnknownCommand");
            }
        }
        catch (Exception e)
        {
            answer.setProperty("status", "Failed: " + e.getMessage());
        }
        DistributedLogManager.DISTOUT.log("[RegionalCommandListener] : " + command + " " + name + " : " + answer.getProperty("status"), 1);
        NOCServerCommAPI.getInstance().sendData(DataObjectUtil.getDataObject(XmlParseUtil.createNodeFromProperties(answer, "CommandResponse")), DataTransferID.COMMAND, 1);
    }

    public int getModuleID()
    {
        return DataTransferID.COMMAND;
    }

    public void shutDown()
    {
    }
}
