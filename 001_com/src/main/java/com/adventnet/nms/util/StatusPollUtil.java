package com.adventnet.nms.util;

import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.topodb.TopoAPI;

/**
 * When the status of a managed object is polled next.
 */
public class StatusPollUtil
{
    public StatusPollUtil()
    {
    }

    /**
     * The time (ms) of the next status poll of the object: its last status update plus its poll
     * interval; 0 when its status is not polled (or it is not known).
     */
    public long getNextStatusPollTime(String name)
    {
        try
        {
            ManagedObject mo = ((TopoAPI) NmsUtil.getAPI("TopoAPI")).getByName(name); //No I18N
            if(mo == null || !mo.getStatusPollEnabled() || mo.getPollInterval() <= 0) return 0;
            return mo.getStatusUpdateTime() + mo.getPollInterval() * 1000L;
        }
        catch(Exception e)
        {
            NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Unable to get the next status poll time of ") + name, e);
            return 0;
        }
    }
}
