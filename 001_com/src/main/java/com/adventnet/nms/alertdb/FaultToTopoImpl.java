package com.adventnet.nms.alertdb;

import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;

/**
 * The "faultToTopo" class of conf/nmsInterfaces.conf: the severity of an object's alarms
 * becomes its status in the topology (TopoAPI.updateStatus). Without a topology in the server
 * nothing is set.
 */
public class FaultToTopoImpl implements FaultToTopoIfc
{
    /** The topology is looked up at each update: it may start after the fault module. */
    public void init(FaultMgr fmgr)
    {
    }

    public void updateStatus(String key, int severity)
    {
        TopoAPI api = (TopoAPI) NmsUtil.getAPI("TopoAPI");
        if (api == null) {
            return;
        }
        try {
            api.updateStatus(key, severity);
        } catch (Exception e) {
            NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Exception while setting the status of ") + key, e);
        }
    }
}
