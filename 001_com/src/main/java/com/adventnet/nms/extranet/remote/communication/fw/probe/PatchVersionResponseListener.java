package com.adventnet.nms.extranet.remote.communication.fw.probe;

import com.adventnet.management.log.SystemUtil;
import com.adventnet.nms.extranet.remote.communication.fw.DataObject;
import com.adventnet.nms.extranet.remote.communication.fw.DataTransferID;
import com.adventnet.nms.extranet.remote.communication.fw.ModuleListener;
import com.adventnet.nms.extranet.remote.services.common.DistributedLogManager;
import com.adventnet.nms.extranet.utils.common.XmlParseUtil;
import com.adventnet.nms.util.NmsUtil;

import org.w3c.dom.Element;

/**
 * Takes the Central Server's verdict on the DMS's patch versions (notification type 14). While
 * the DMS needs a patch its writes are blocked; "Send PatchVersion Request" asks for the versions
 * again.
 */
public class PatchVersionResponseListener implements ModuleListener
{
    public PatchVersionResponseListener()
    {
    }

    public void setRequest(DataObject dataObject)
    {
        Element answer = XmlParseUtil.getFirstChild(dataObject.getElementData());
        String response = (answer == null) ? "" : answer.getAttribute("response");
        String message = (answer == null) ? "" : answer.getAttribute("message");
        DistributedLogManager.DISTOUT.log("[PatchVersionResponseListener] : " + response + " : " + message, 1);
        if ("Send PatchVersion Request".equals(response))
        {
            new Thread("PatchVersionRequest")
            {
                public void run()
                {
                    try
                    {
                        SPPRegionalHandler.getInstance().getSession().validatePatchVersion();
                    }
                    catch (Exception e)
                    {
                        DistributedLogManager.DISTERR.fail("[PatchVersionResponseListener] : patch version not sent", e);
                    }
                }
            }.start();
            return;
        }
        if ("NEEDPATCH".equals(response))
        {
            SPPRegionalSession.BLOCK_WRITE = true;
            SystemUtil.cout.println("");
            SystemUtil.cout.println(NmsUtil.GetString("The DMS is not compatible with the Central Server: ") + message);
        }
        else
        {
            SPPRegionalSession.BLOCK_WRITE = false;
        }
        SPPRegionalSession.PRODUCT_VERSION_RESPONSE = true;
    }

    public int getModuleID()
    {
        return DataTransferID.PATCH_VERSION;
    }

    public void shutDown()
    {
    }
}
