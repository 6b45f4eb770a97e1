package com.adventnet.nms.extranet.remote.communication.fw.noc;

import com.adventnet.nms.extranet.remote.communication.fw.DataObject;

import java.util.Vector;

/**
 * Passes every DataObject exchanged with a DMS, in both directions, before it is routed: the
 * region of the link is stamped on the object and on the objects of a batch that carry none, so
 * the listeners always know which DMS the data belongs to.
 */
public class DynamicUpdateMgr
{
    private static DynamicUpdateMgr handle = null;

    private DynamicUpdateMgr()
    {
    }

    public static synchronized DynamicUpdateMgr getInstance()
    {
        if (handle == null)
        {
            handle = new DynamicUpdateMgr();
        }
        return handle;
    }

    /**
     * @param regID the DMS of the link
     * @param update false to pass the object unchanged
     * @param data the object, may be null
     * @param incoming true for data from the DMS, false for data to it
     */
    public DataObject updateData(String regID, boolean update, DataObject data, boolean incoming)
    {
        if (!update || data == null || regID == null)
        {
            return data;
        }
        if (incoming || data.getRegionID() == null)
        {
            data.setRegionID(regID);
        }
        Vector objects = data.getObjectData();
        if (objects != null)
        {
            for (int i = 0; i < objects.size(); i++)
            {
                Object o = objects.elementAt(i);
                if (o instanceof DataObject && ((DataObject) o).getRegionID() == null)
                {
                    ((DataObject) o).setRegionID(regID);
                }
            }
        }
        return data;
    }
}
