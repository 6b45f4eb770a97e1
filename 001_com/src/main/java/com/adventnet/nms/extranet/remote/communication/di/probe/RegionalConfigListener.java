package com.adventnet.nms.extranet.remote.communication.di.probe;

import com.adventnet.nms.extranet.remote.communication.fw.DataObject;
import com.adventnet.nms.extranet.remote.communication.fw.DataTransferID;
import com.adventnet.nms.extranet.remote.communication.fw.ModuleListener;
import com.adventnet.nms.extranet.remote.communication.fw.probe.NOCServerCommAPI;
import com.adventnet.nms.extranet.remote.operations.server.probe.UpdatePollingConf;
import com.adventnet.nms.extranet.remote.services.common.DistributedLogManager;
import com.adventnet.nms.netwatch.DiscoveryAPI;
import com.adventnet.nms.util.PureUtils;
import com.adventnet.nms.util.XMLDataReader;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Base64;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * DMS side of the configuration files the Central Server sends (notification type 5): each File
 * element (name, data in base64) is written under conf/. Polling.conf and seed.file are written as
 * their .bkp copies and applied through the polling and discovery modules.
 */
public class RegionalConfigListener implements ModuleListener
{
    private static RegionalConfigListener handle = null;

    private RegionalConfigListener()
    {
        try
        {
            NOCServerCommAPI.getInstance().registerForNotification(DataTransferID.CONFIG, this);
        }
        catch (Exception e)
        {
            DistributedLogManager.DISTERR.fail("[RegionalConfigListener] : not registered", e);
        }
    }

    public static synchronized RegionalConfigListener getInstance()
    {
        if (handle == null)
        {
            handle = new RegionalConfigListener();
        }
        return handle;
    }

    public void setRequest(DataObject dataObject)
    {
        Element root = dataObject.getElementData();
        if (root == null)
        {
            return;
        }
        NodeList list = root.getChildNodes();
        for (int i = 0; i < list.getLength(); i++)
        {
            Node n = list.item(i);
            if (n.getNodeType() != Node.ELEMENT_NODE || !n.getNodeName().equals("File"))
            {
                continue;
            }
            String name = new File(((Element) n).getAttribute("name")).getName();
            if (name.length() == 0)
            {
                continue;
            }
            boolean applied = name.equals("Polling.conf") || name.equals("seed.file");
            String fileName = "conf" + File.separator + name + (applied ? ".bkp" : "");
            try (FileOutputStream out = new FileOutputStream(PureUtils.rootDir + fileName))
            {
                out.write(Base64.getDecoder().decode(((Element) n).getAttribute("data")));
            }
            catch (Exception e)
            {
                DistributedLogManager.DISTERR.fail("[RegionalConfigListener] : cannot write " + fileName, e);
                continue;
            }
            try
            {
                if (name.equals("Polling.conf"))
                {
                    new UpdatePollingConf(fileName);
                }
                else if (name.equals("seed.file"))
                {
                    DiscoveryAPI.getInstance().handleSeedFile(new XMLDataReader(PureUtils.rootDir + fileName, false).getRootNode(), "set");
                }
            }
            catch (Exception e)
            {
                DistributedLogManager.DISTERR.fail("[RegionalConfigListener] : " + fileName + " not applied", e);
            }
            DistributedLogManager.DISTOUT.log("[RegionalConfigListener] : " + fileName + " received", 1);
        }
    }

    public int getModuleID()
    {
        return DataTransferID.CONFIG;
    }

    public void shutDown()
    {
    }
}
