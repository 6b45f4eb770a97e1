package com.adventnet.nms.extranet.remote.rta.server.noc;

import com.adventnet.nms.extranet.remote.communication.fw.DataObject;
import com.adventnet.nms.extranet.remote.communication.fw.DataObjectUtil;
import com.adventnet.nms.extranet.remote.communication.fw.DataTransferID;
import com.adventnet.nms.extranet.remote.communication.fw.ModuleListener;
import com.adventnet.nms.extranet.remote.communication.fw.noc.SPPNOCHandler;
import com.adventnet.nms.extranet.remote.services.common.DistributedLogManager;
import com.adventnet.nms.extranet.rta.fw.server.ConfUpdnHandler;
import com.adventnet.nms.extranet.utils.common.XmlParseUtil;
import com.adventnet.nms.util.XMLNode;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.Base64;
import java.util.Hashtable;
import java.util.Properties;

/**
 * Central-server side of the run-time configuration of the DMSs (notification type 8): an update
 * of a DMS's configuration (a key such as Threshold, EventFilter, Polling or SeedFile, and the new
 * XML) is first given to the Central Server's listeners of the key, which keep the DMS's copy
 * under conf/probe/ID, and then sent to the DMS, whose listeners apply it. The DMS answers with
 * the outcome, kept as the last result of the DMS.
 */
public class DistributedRuntimeHandler implements ModuleListener
{
    private static DistributedRuntimeHandler handle = null;
    private final Hashtable results = new Hashtable();

    private DistributedRuntimeHandler()
    {
        try
        {
            SPPNOCHandler.getInstance().registerForNotification(DataTransferID.CONF_UPDATE, this);
        }
        catch (Exception e)
        {
            DistributedLogManager.DISTERR.fail("[DistributedRuntimeHandler] : not registered", e);
        }
    }

    public static synchronized DistributedRuntimeHandler getInstance()
    {
        if (handle == null)
        {
            handle = new DistributedRuntimeHandler();
        }
        return handle;
    }

    /**
     * @param regionID the DMS
     * @param key the kind of configuration
     * @param props the details of the update (xmlName, type...)
     * @param conf the new configuration
     * @return false when the update could not be queued for the DMS
     */
    public boolean updateProbeConf(String regionID, String key, Properties props, XMLNode conf)
    {
        Properties p = new Properties();
        if (props != null)
        {
            p.putAll(props);
        }
        p.setProperty("ID", regionID);
        p.setProperty("key", key);
        ConfUpdnHandler.getInstance().fireConfUpdate(key, p, conf);
        try
        {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ObjectOutputStream out = new ObjectOutputStream(bytes))
            {
                out.writeObject(conf);
            }
            Properties attrs = new Properties();
            attrs.putAll(p);
            attrs.setProperty("conf", Base64.getEncoder().encodeToString(bytes.toByteArray()));
            DataObject data = DataObjectUtil.getDataObject(XmlParseUtil.createNodeFromProperties(attrs, "ConfUpdate"));
            if (SPPNOCHandler.getInstance().getSession(regionID) == null)
            {
                return false;
            }
            return SPPNOCHandler.getInstance().sendDataToPeer(regionID, data, DataTransferID.CONF_UPDATE, true);
        }
        catch (Exception e)
        {
            DistributedLogManager.DISTERR.fail("[DistributedRuntimeHandler] : update " + key + " not sent to " + regionID, e);
            return false;
        }
    }

    /**
     * The outcome the DMS reported for its last update, or null.
     */
    public Properties getLastResult(String regionID)
    {
        return (Properties) results.get(regionID);
    }

    public void setRequest(DataObject dataObject)
    {
        Properties result = XmlParseUtil.getProperties(dataObject.getElementData());
        results.put(dataObject.getRegionID(), result);
        DistributedLogManager.DISTOUT.log("[DistributedRuntimeHandler] : DMS " + dataObject.getRegionID() + " applied "
            + result.getProperty("key") + " : " + result.getProperty("status"), 1);
    }

    public int getModuleID()
    {
        return DataTransferID.CONF_UPDATE;
    }

    public void shutDown()
    {
    }
}
