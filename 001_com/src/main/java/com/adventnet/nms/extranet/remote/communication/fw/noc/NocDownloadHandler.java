package com.adventnet.nms.extranet.remote.communication.fw.noc;

import com.adventnet.nms.extranet.remote.communication.fw.DataObject;
import com.adventnet.nms.extranet.remote.communication.fw.DataObjectUtil;
import com.adventnet.nms.extranet.remote.communication.fw.DataTransferID;
import com.adventnet.nms.extranet.remote.services.common.DistributedLogManager;
import com.adventnet.nms.extranet.utils.common.XmlParseUtil;
import com.adventnet.nms.util.PureUtils;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Answers a DMS's configuration download (notification type 13) with the files kept for it under
 * conf/probe/REGION, or, for a DMS with none, under conf/probe/defaultToNewProbes.
 */
public class NocDownloadHandler
{
    private static NocDownloadHandler handle = null;

    private NocDownloadHandler()
    {
    }

    public static synchronized NocDownloadHandler getInstance()
    {
        if (handle == null)
        {
            handle = new NocDownloadHandler();
        }
        return handle;
    }

    public DataObject processDownloadRequest(Element request)
    {
        String regionID = request.getAttribute("regionID");
        File probeDir = new File(PureUtils.rootDir + "conf" + File.separator + "probe");
        File dir = new File(probeDir, new File(regionID).getName());
        if (regionID.length() == 0 || dir.getName().equals("..") || dir.getName().equals(".") || !dir.isDirectory())
        {
            dir = new File(probeDir, "defaultToNewProbes");
        }
        Document doc = XmlParseUtil.createNewDocument();
        Element root = doc.createElement("Root");
        root.setAttribute("regionID", regionID);
        root.setAttribute("notificationType", "13");
        doc.appendChild(root);
        File[] files = dir.listFiles();
        for (int i = 0; files != null && i < files.length; i++)
        {
            if (!files[i].isFile())
            {
                continue;
            }
            try
            {
                Element f = doc.createElement("File");
                f.setAttribute("name", files[i].getName());
                f.setAttribute("data", Base64.getEncoder().encodeToString(Files.readAllBytes(files[i].toPath())));
                root.appendChild(f);
            }
            catch (Exception e)
            {
                DistributedLogManager.DISTERR.fail("[NocDownloadHandler] : cannot read " + files[i], e);
            }
        }
        DataObject answer = DataObjectUtil.getDataObject(root);
        answer.setNotificationType(DataTransferID.DOWNLOAD_REQUEST);
        return answer;
    }
}
