package com.adventnet.nms.extranet.remote.communication.di.noc;

import com.adventnet.nms.extranet.remote.communication.fw.DataObject;
import com.adventnet.nms.extranet.remote.communication.fw.DataObjectUtil;
import com.adventnet.nms.extranet.remote.communication.fw.DataTransferID;
import com.adventnet.nms.extranet.remote.communication.fw.ModuleListener;
import com.adventnet.nms.extranet.remote.communication.fw.noc.SPPNOCHandler;
import com.adventnet.nms.extranet.remote.services.common.DistributedLogManager;
import com.adventnet.nms.extranet.utils.common.XmlParseUtil;
import com.adventnet.nms.poll.CollectedData;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.util.Base64;
import java.util.Hashtable;
import java.util.Properties;

/**
 * Central-server side of the collected data kept on the DMSs: getCollectedData asks a DMS for the
 * values collected for a polled data key in a time span (notification type 3) and waits for its
 * answer (notification type 7, taken here).
 */
public class NocPollListener implements ModuleListener
{
    private static NocPollListener handle = null;
    private final Hashtable answers = new Hashtable();
    private long nextRequest = 1;

    private NocPollListener()
    {
        try
        {
            SPPNOCHandler.getInstance().registerForNotification(DataTransferID.COLLECTED_INFO, this);
        }
        catch (Exception e)
        {
            DistributedLogManager.DISTERR.fail("[NocPollListener] : not registered", e);
        }
    }

    public static synchronized NocPollListener getInstance()
    {
        if (handle == null)
        {
            handle = new NocPollListener();
        }
        return handle;
    }

    /**
     * The values the DMS collected for the key between the times (the Central Server's clock),
     * or null when the DMS did not answer within the timeout (ms) or has none.
     */
    public CollectedData getCollectedData(String regionID, String key, long startTime, long endTime, long timeout)
    {
        String id;
        synchronized (this)
        {
            id = String.valueOf(nextRequest++);
        }
        long timeDiff = SPPNOCHandler.getInstance().getTimeDiff(regionID);
        Properties p = new Properties();
        p.setProperty("requestID", id);
        p.setProperty("key", key);
        p.setProperty("startTime", String.valueOf(startTime - timeDiff));
        p.setProperty("endTime", String.valueOf(endTime - timeDiff));
        Object lock = new Object();
        answers.put(id, lock);
        try
        {
            synchronized (lock)
            {
                SPPNOCHandler.getInstance().sendDataToPeer(regionID,
                    DataObjectUtil.getDataObject(XmlParseUtil.createNodeFromProperties(p, "CollectData")), DataTransferID.COLLECT_DATA, true);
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
        return (answer instanceof CollectedData) ? (CollectedData) answer : null;
    }

    public void setRequest(DataObject dataObject)
    {
        Properties p = XmlParseUtil.getProperties(dataObject.getElementData());
        String id = p.getProperty("requestID");
        Object lock = (id == null) ? null : answers.get(id);
        if (lock == null)
        {
            return;
        }
        Object value = "none";
        String data = p.getProperty("data");
        if (data != null)
        {
            try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(data)))
            {
                protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException
                {
                    if (!isAllowedClass(desc.getName()))
                    {
                        throw new InvalidClassException(desc.getName(), "not allowed in collected data");
                    }
                    return super.resolveClass(desc);
                }
            })
            {
                value = in.readObject();
            }
            catch (Exception e)
            {
                DistributedLogManager.DISTERR.fail("[NocPollListener] : bad collected data from " + dataObject.getRegionID(), e);
            }
        }
        synchronized (lock)
        {
            answers.put(id, value);
            lock.notifyAll();
        }
    }

    private static boolean isAllowedClass(String name)
    {
        String n = name.replaceFirst("^\\[+L?", "").replace(";", "");
        if (name.startsWith("[") && n.length() == 1)
        {
            return true;
        }
        String pollPackage = CollectedData.class.getName().substring(0, CollectedData.class.getName().lastIndexOf('.') + 1);
        return n.startsWith(pollPackage) || n.matches("java\\.(lang|util)\\.[^.]+");
    }

    public int getModuleID()
    {
        return DataTransferID.COLLECTED_INFO;
    }

    public void shutDown()
    {
    }
}
