package com.adventnet.nms.extranet.remote.communication.fw.probe;

import com.adventnet.management.log.SystemUtil;
import com.adventnet.nms.extranet.remote.communication.fw.DataObject;
import com.adventnet.nms.extranet.remote.communication.fw.DataTransferID;
import com.adventnet.nms.extranet.remote.communication.fw.ModuleListener;
import com.adventnet.nms.extranet.remote.services.common.DistributedLogManager;
import com.adventnet.nms.extranet.remote.services.common.model.RegionalServerInfo;
import com.adventnet.nms.extranet.utils.common.XmlParseUtil;
import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.topodb.TopoAPI;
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
                + ((answer == null) ? "" : XmlParseUtil.loadAttributes(answer)), 1);
            if (answer != null)
            {
                storeTimeDiff(answer.getAttribute("timeDiff"));
            }
        }
        SPPRegionalSession.ID_REQUEST_OVER = true;
    }

    /**
     * Keeps the clock difference the Central Server measured (central minus local) in this DMS's
     * RegionalServerInfo object, as local minus central, when the topology module is up.
     */
    private void storeTimeDiff(String centralDiff)
    {
        try
        {
            long diff = -Long.parseLong(centralDiff);
            TopoAPI api = (TopoAPI) NmsUtil.getAPI("TopoAPI");
            if (api == null)
            {
                return;
            }
            String region = NOCServerCommAPI.getInstance().getRegionID();
            ManagedObject mo = api.getByName(region);
            if (mo instanceof RegionalServerInfo)
            {
                ((RegionalServerInfo) mo).setTimeDiff(diff);
                api.updateObject(mo);
            }
            else if (mo == null)
            {
                RegionalServerInfo info = new RegionalServerInfo();
                info.setName(region);
                info.setTimeDiff(diff);
                api.addObject(info);
            }
        }
        catch (Exception e)
        {
            DistributedLogManager.DISTERR.fail("[SPPIDRequestListener] : clock difference not stored", e);
        }
    }

    public int getModuleID()
    {
        return DataTransferID.ID_REQUEST;
    }

    public void shutDown()
    {
    }
}
