package com.adventnet.nms.extranet.remote.communication.di.probe;

import com.adventnet.nms.extranet.remote.communication.fw.DataObject;
import com.adventnet.nms.extranet.remote.communication.fw.DataObjectUtil;
import com.adventnet.nms.extranet.remote.communication.fw.DataTransferID;
import com.adventnet.nms.extranet.remote.communication.fw.ModuleListener;
import com.adventnet.nms.extranet.remote.communication.fw.probe.NOCServerCommAPI;
import com.adventnet.nms.extranet.remote.services.common.DistributedLogManager;
import com.adventnet.nms.extranet.utils.common.XmlParseUtil;
import com.adventnet.snmp.beans.SnmpTarget;

import java.util.Properties;

/**
 * DMS side of the Central Server's MIB browser (notification type 15): the Central Server cannot
 * reach the agents behind a DMS, so the DMS makes the SNMP request (operation get or getnext on
 * host, port, community, oid) and answers with the value, or the error.
 */
public class RegionalSNMPHandler implements ModuleListener
{
    private static RegionalSNMPHandler handle = null;

    private RegionalSNMPHandler()
    {
        try
        {
            NOCServerCommAPI.getInstance().registerForNotification(DataTransferID.MIBBROWSER, this);
        }
        catch (Exception e)
        {
            DistributedLogManager.DISTERR.fail("[RegionalSNMPHandler] : not registered", e);
        }
    }

    public static synchronized RegionalSNMPHandler getInstance()
    {
        if (handle == null)
        {
            handle = new RegionalSNMPHandler();
        }
        return handle;
    }

    public void setRequest(DataObject dataObject)
    {
        final Properties request = XmlParseUtil.getProperties(dataObject.getElementData());
        // the request may wait for the agent's timeout, so it does not hold the listener's thread
        new Thread("RegionalSNMPRequest")
        {
            public void run()
            {
                NOCServerCommAPI.getInstance().sendData(DataObjectUtil.getDataObject(XmlParseUtil.createNodeFromProperties(execute(request), "SnmpResponse")), DataTransferID.MIBBROWSER, 1);
            }
        }.start();
    }

    private Properties execute(Properties request)
    {
        Properties answer = new Properties();
        answer.setProperty("requestID", request.getProperty("requestID", ""));
        SnmpTarget target = new SnmpTarget();
        try
        {
            target.setTargetHost(request.getProperty("host"));
            target.setTargetPort(Integer.parseInt(request.getProperty("port", "161")));
            target.setCommunity(request.getProperty("community", "public"));
            target.setTimeout(Integer.parseInt(request.getProperty("timeout", "5")));
            target.setObjectID(request.getProperty("oid"));
            String value = "getnext".equalsIgnoreCase(request.getProperty("operation")) ? target.snmpGetNext() : target.snmpGet();
            if (value == null)
            {
                answer.setProperty("error", String.valueOf(target.getErrorString()));
            }
            else
            {
                answer.setProperty("value", value);
                answer.setProperty("oid", String.valueOf(target.getObjectID()));
            }
        }
        catch (Exception e)
        {
            answer.setProperty("error", String.valueOf(e.getMessage()));
        }
        finally
        {
            target.releaseResources();
        }
        return answer;
    }

    public int getModuleID()
    {
        return DataTransferID.MIBBROWSER;
    }

    public void shutDown()
    {
    }
}
