package com.adventnet.nms.extranet.remote.communication.fw.probe;

import com.adventnet.management.log.SystemUtil;
import com.adventnet.nms.extranet.remote.communication.fw.DataObject;
import com.adventnet.nms.extranet.remote.communication.fw.ModuleListener;
import com.adventnet.nms.extranet.remote.services.common.DistributedLogManager;
import com.adventnet.nms.extranet.utils.common.XmlParseUtil;
import com.adventnet.nms.util.NmsUtil;

import org.w3c.dom.Element;

/**
 * Takes the Central Server's answer to the ID request (notification type 0). An answer carrying
 * a message is a refusal (the DMS is unknown, or its registration failed): the DMS does not
 * start. Else the DMS is registered.
 */
public class SPPIDRequestListener implements ModuleListener
{
    public SPPIDRequestListener()
    {
    }

    public void setRequest(DataObject dataObject)
    {
        Element root = dataObject.getElementData();
        Element answer = XmlParseUtil.getFirstChild(root);
        String message = (answer == null) ? null : answer.getAttribute("message");
        if (message != null && message.length() > 0)
        {
            SPPRegionalSession.ID_REQUEST_STATUS = false;
            SystemUtil.cout.println("");
            SystemUtil.cout.println(NmsUtil.GetString(message));
            DistributedLogManager.DISTERR.fail("[SPPIDRequestListener] : ID request refused by the Central Server : " + message, null);
        }
        else
        {
            SPPRegionalSession.ID_REQUEST_STATUS = true;
            DistributedLogManager.DISTOUT.log("[SPPIDRequestListener] : registered with the Central Server : "
                + XmlParseUtil.loadAttributes(answer), 1);
        }
        SPPRegionalSession.ID_REQUEST_OVER = true;
    }

    public int getModuleID()
    {
        return 0;
    }

    public void shutDown()
    {
    }
}
