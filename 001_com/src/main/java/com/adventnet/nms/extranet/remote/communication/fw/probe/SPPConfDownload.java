package com.adventnet.nms.extranet.remote.communication.fw.probe;

import com.adventnet.nms.extranet.remote.communication.fw.DataObject;
import com.adventnet.nms.extranet.remote.communication.fw.DataObjectUtil;
import com.adventnet.nms.extranet.remote.services.common.DistributedLogManager;
import com.adventnet.nms.extranet.utils.common.XmlParseUtil;
import com.adventnet.nms.util.PureUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Base64;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Downloads the configuration that the Central Server keeps for this DMS (notification type 13)
 * into conf/. Polling.conf and seed.file are written as .bkp copies: they are applied through
 * the polling and discovery modules on a fresh start, not by replacing the files in use.
 */
public class SPPConfDownload
{
    private static SPPConfDownload handle = null;

    private SPPConfDownload()
    {
    }

    public static synchronized SPPConfDownload getInstance()
    {
        if (handle == null)
        {
            handle = new SPPConfDownload();
        }
        return handle;
    }

    /**
     * @return the names of the files written under conf/
     */
    public ArrayList downLoadFromNOC(boolean freshStart)
    {
        ArrayList files = new ArrayList();
        String regionID = NOCServerCommAPI.getInstance().getRegionID();
        Document doc = XmlParseUtil.createNewDocument();
        Element root = doc.createElement("Root");
        root.setAttribute("regionID", regionID);
        doc.appendChild(root);
        Element request = doc.createElement("Element");
        request.setAttribute("notificationType", "13");
        request.setAttribute("regionID", regionID);
        request.setAttribute("downloadRequest", String.valueOf(freshStart));
        root.appendChild(request);
        DataObject data = DataObjectUtil.getDataObject(root);
        data.setDataPriority(0);
        data.setRegionID(regionID);
        DataObject answer = null;
        try
        {
            answer = SPPRegionalHandler.getInstance().getSession().commImpl.write(data);
        }
        catch (Exception e)
        {
            DistributedLogManager.DISTERR.fail("[SPPConfDownload] : configuration not downloaded", e);
            return files;
        }
        if (answer == null || answer.getElementData() == null)
        {
            return files;
        }
        File confDir = new File(PureUtils.rootDir + "conf");
        NodeList list = answer.getElementData().getChildNodes();
        for (int i = 0; i < list.getLength(); i++)
        {
            Node node = list.item(i);
            if (node.getNodeType() != Node.ELEMENT_NODE || !node.getNodeName().equals("File"))
            {
                continue;
            }
            Element fileElem = (Element) node;
            String name = new File(fileElem.getAttribute("name")).getName();
            if (name.length() == 0)
            {
                continue;
            }
            if (name.equals("Polling.conf") || name.equals("seed.file"))
            {
                name = name + ".bkp";
            }
            try (FileOutputStream out = new FileOutputStream(new File(confDir, name)))
            {
                out.write(Base64.getDecoder().decode(fileElem.getAttribute("data")));
                files.add(name);
            }
            catch (Exception e)
            {
                DistributedLogManager.DISTERR.fail("[SPPConfDownload] : cannot write " + name, e);
            }
        }
        DistributedLogManager.DISTOUT.log("[SPPConfDownload] : downloaded " + files, 1);
        return files;
    }
}
