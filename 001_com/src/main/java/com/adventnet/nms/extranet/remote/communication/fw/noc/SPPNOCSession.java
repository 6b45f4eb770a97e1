package com.adventnet.nms.extranet.remote.communication.fw.noc;

import com.adventnet.nms.extranet.remote.communication.fw.DataObject;
import com.adventnet.nms.extranet.remote.communication.fw.DataObjectBuffer;
import com.adventnet.nms.extranet.remote.communication.fw.DataObjectUtil;
import com.adventnet.nms.extranet.remote.communication.fw.ListenerRegistration;
import com.adventnet.nms.extranet.remote.communication.fw.SPPCommParser;
import com.adventnet.nms.extranet.remote.services.common.DistributedLogManager;
import com.adventnet.nms.extranet.remote.services.noc.RegionalServerHandler;
import com.adventnet.nms.extranet.utils.server.buffer.BatchBuffer;
import com.adventnet.nms.util.PureUtils;

import java.io.File;
import java.util.Vector;

/**
 * The Central Server's session with one DMS: the buffer of the data waiting for that DMS (under
 * state/communication/regions/REGION), the listeners registered for its data, and the time of its
 * last contact. The DMS fetches the waiting data through SPPRegionalCommBE.transferDataToReg.
 */
public class SPPNOCSession extends ListenerRegistration
{
    private final String regionID;
    private final DataObjectBuffer buffer;
    private final Object dataLock = new Object();
    private long lastUpdateTime = 0;
    private long readWait = 5000;

    public SPPNOCSession(String regionID)
    {
        this.regionID = regionID;
        String dir = PureUtils.rootDir + "state" + File.separator + "communication" + File.separator
            + "regions" + File.separator + regionID;
        int max = 25;
        try
        {
            max = Integer.parseInt(SPPCommParser.getInstance().getMainProperty("MaxBufferSize"));
        }
        catch (Exception ignored)
        {
        }
        try
        {
            readWait = Long.parseLong(SPPCommParser.getInstance().getMainProperty("ReadInterval")) * 1000;
        }
        catch (Exception ignored)
        {
        }
        buffer = new DataObjectBuffer(dir, max, "DataID.dmp");
        lastUpdateTime = System.currentTimeMillis();
    }

    public String getRegionID()
    {
        return regionID;
    }

    public BatchBuffer getBuffer()
    {
        return buffer;
    }

    /**
     * Queues the object for the DMS under the notification type. With override the batch is
     * closed and the waiting reader woken at once; else the data waits for a full batch or the
     * end of the reader's wait.
     */
    public boolean sendDataToPeer(DataObject dObj, int notificationType, boolean override)
    {
        if (dObj == null)
        {
            return false;
        }
        dObj.setNotificationType(notificationType);
        buffer.add(dObj);
        if (override)
        {
            buffer.transferData();
        }
        synchronized (dataLock)
        {
            dataLock.notifyAll();
        }
        return true;
    }

    /**
     * The oldest batch not yet acknowledged by the DMS, or null when nothing waits.
     */
    public DataObject getStoredData()
    {
        // the batch stays until the DMS acknowledges it (deleteBuffer), so an unacknowledged one
        // is sent again
        buffer.transferData();
        buffer.resetFileCounts();
        Vector batch = buffer.getNextBatch();
        if (batch == null)
        {
            return null;
        }
        try
        {
            DataObject data = DataObjectUtil.getDataObject(batch);
            data.setRegionID(regionID);
            return data;
        }
        catch (Exception e)
        {
            DistributedLogManager.DISTERR.fail("Batch for the DMS " + regionID + " cannot be sent", e);
            buffer.deleteFirst();
            return null;
        }
    }

    /**
     * Waits, at most the read interval, for data to be queued for the DMS.
     */
    public void waitForData()
    {
        synchronized (dataLock)
        {
            try
            {
                dataLock.wait(readWait);
            }
            catch (InterruptedException e)
            {
            }
        }
    }

    /**
     * Notes a contact with the DMS; with store the time is also written to its record.
     */
    public void setLastUpdateTime(long time, boolean store)
    {
        lastUpdateTime = time;
        if (store)
        {
            RegionalServerHandler.getInstance().updateLastContact(regionID, time);
        }
    }

    public long getLastUpdateTime()
    {
        return lastUpdateTime;
    }

    /**
     * The difference between the Central Server's clock and the DMS's, in ms (added to the DMS
     * times).
     */
    public long getTimeDiff()
    {
        return RegionalServerHandler.getInstance().getTimeDiff(regionID);
    }

    public void shutDown()
    {
        buffer.close();
        synchronized (dataLock)
        {
            dataLock.notifyAll();
        }
        super.shutDown();
    }
}
