package com.adventnet.nms.extranet.remote.rta.server.probe;

import com.adventnet.nms.extranet.remote.communication.fw.DataObject;
import com.adventnet.nms.extranet.remote.communication.fw.DataObjectUtil;
import com.adventnet.nms.extranet.remote.communication.fw.DataTransferID;
import com.adventnet.nms.extranet.remote.communication.fw.ModuleListener;
import com.adventnet.nms.extranet.remote.communication.fw.probe.NOCServerCommAPI;
import com.adventnet.nms.extranet.remote.services.common.DistributedLogManager;
import com.adventnet.nms.extranet.rta.fw.server.ConfUpdnHandler;
import com.adventnet.nms.extranet.utils.common.XmlParseUtil;
import com.adventnet.nms.util.XMLNode;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.util.Base64;
import java.util.Properties;

/**
 * DMS side of the run-time configuration (notification type 8): hands each update from the
 * Central Server to this DMS's listeners of its key, and answers with the outcome.
 */
public class RegionalConfUpdnListener implements ModuleListener
{
    private static RegionalConfUpdnListener handle = null;

    private RegionalConfUpdnListener()
    {
        try
        {
            NOCServerCommAPI.getInstance().registerForNotification(DataTransferID.CONF_UPDATE, this);
        }
        catch (Exception e)
        {
            DistributedLogManager.DISTERR.fail("[RegionalConfUpdnListener] : not registered", e);
        }
    }

    public static synchronized RegionalConfUpdnListener getInstance()
    {
        if (handle == null)
        {
            handle = new RegionalConfUpdnListener();
        }
        return handle;
    }

    public void setRequest(DataObject dataObject)
    {
        Properties props = XmlParseUtil.getProperties(dataObject.getElementData());
        String key = props.getProperty("key");
        String conf = (String) props.remove("conf");
        Properties result = new Properties();
        result.setProperty("key", String.valueOf(key));
        try
        {
            XMLNode node = null;
            if (conf != null)
            {
                try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(conf)))
                {
                    protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException
                    {
                        if (!isAllowedConfClass(desc.getName()))
                        {
                            throw new InvalidClassException(desc.getName(), "not allowed in a configuration update");
                        }
                        return super.resolveClass(desc);
                    }
                })
                {
                    node = (XMLNode) in.readObject();
                }
            }
            int listeners = ConfUpdnHandler.getInstance().fireConfUpdate(key, props, node);
            result.setProperty("status", (listeners == 0) ? "NoListener" : "Applied");
        }
        catch (Exception e)
        {
            result.setProperty("status", "Failed: " + e.getMessage());
            DistributedLogManager.DISTERR.fail("[RegionalConfUpdnListener] : update " + key + " not applied", e);
        }
        NOCServerCommAPI.getInstance().sendData(DataObjectUtil.getDataObject(XmlParseUtil.createNodeFromProperties(result, "ConfUpdateResult")), DataTransferID.CONF_UPDATE, 1);
    }

    private static boolean isAllowedConfClass(String name)
    {
        int dims = 0;
        while (dims < name.length() && name.charAt(dims) == '[')
        {
            dims++;
        }
        String type = name.substring(dims);
        if (dims > 0)
        {
            if (type.length() == 1)
            {
                return true;
            }
            type = type.substring(1, type.length() - 1);
        }
        return type.equals(XMLNode.class.getName()) || type.startsWith("java.lang.") || type.startsWith("java.util.");
    }

    public int getModuleID()
    {
        return DataTransferID.CONF_UPDATE;
    }

    public void shutDown()
    {
    }
}
