package com.adventnet.nms.extranet.remote.communication.di.noc;

import com.adventnet.nms.extranet.remote.communication.fw.DataObject;
import com.adventnet.nms.extranet.remote.communication.fw.DataObjectUtil;
import com.adventnet.nms.extranet.remote.communication.fw.DataTransferID;
import com.adventnet.nms.extranet.remote.communication.fw.ModuleListener;
import com.adventnet.nms.extranet.remote.communication.fw.noc.SPPNOCHandler;
import com.adventnet.nms.extranet.remote.services.common.DistributedLogManager;
import com.adventnet.nms.extranet.utils.common.XmlParseUtil;

import java.util.Hashtable;
import java.util.Properties;

/**
 * Central-server side of SNMP requests made through a DMS (notification type 15): sendRequest
 * sends the request (host, port, community, oid, operation) to the DMS of the agent and waits for
 * the DMS's answer (value and oid, or error).
 */
public class NocSNMPDataHandler implements ModuleListener
{
    private static NocSNMPDataHandler handle = null;
    private final Hashtable answers = new Hashtable();
    private long nextRequest = 1;

    private NocSNMPDataHandler()
    {
        try
        {
            SPPNOCHandler.getInstance().registerForNotification(DataTransferID.MIBBROWSER, this);
        }
        catch (Exception e)
        {
            DistributedLogManager.DISTERR.fail("[NocSNMPDataHandler] : not registered", e);
        }
    }

    public static synchronized NocSNMPDataHandler getInstance()
    {
        if (handle == null)
        {
            handle = new NocSNMPDataHandler();
        }
        return handle;
    }

    /**
     * The DMS's answer, or null when none came within the timeout (ms).
     */
    public Properties sendRequest(String regionID, Properties request, long timeout)
    {
        String id;
        synchronized (this)
        {
            id = String.valueOf(nextRequest++);
        }
        Properties p = new Properties();
        p.putAll(request);
        p.setProperty("requestID", id);
        Object lock = new Object();
        answers.put(id, lock);
        try
        {
            synchronized (lock)
            {
                SPPNOCHandler.getInstance().sendDataToPeer(regionID,
                    DataObjectUtil.getDataObject(XmlParseUtil.createNodeFromProperties(p, "SnmpRequest")), DataTransferID.MIBBROWSER, true);
                long end = System.currentTimeMillis() + timeout;
                while (answers.get(id) == lock && System.currentTimeMillis() < end)
                {
                    lock.wait(Math.max(1, end - System.currentTimeMillis()));
                }
            }
        }
        catch (InterruptedException e)
        {
        }
        Object answer = answers.remove(id);
        return (answer instanceof Properties) ? (Properties) answer : null;
    }

    public void setRequest(DataObject dataObject)
    {
        Properties answer = XmlParseUtil.getProperties(dataObject.getElementData());
        String id = (String) answer.remove("requestID");
        Object lock = (id == null) ? null : answers.get(id);
        if (lock == null)
        {
            return;
        }
        synchronized (lock)
        {
            answers.put(id, answer);
            lock.notifyAll();
        }
    }

    public int getModuleID()
    {
        return DataTransferID.MIBBROWSER;
    }

    public void shutDown()
    {
    }
}
