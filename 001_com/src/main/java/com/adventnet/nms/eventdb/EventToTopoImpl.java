package com.adventnet.nms.eventdb;

import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;

import java.util.Properties;
import java.util.Vector;

/**
 * The "eventToTopo" class of conf/nmsInterfaces.conf: the names of the topology's objects that
 * have the given properties (TopoAPI.getObjectNamesWithProps); null without a topology in the
 * server.
 */
public class EventToTopoImpl implements EventToTopoIfc
{
    /** The topology is looked up at each query: it may start after the event module. */
    public void init(EventMgr emgr)
    {
    }

    public Vector getObjectNamesWithProps(Properties criteria)
    {
        TopoAPI api = (TopoAPI) NmsUtil.getAPI("TopoAPI");
        if (api == null) {
            return null;
        }
        try {
            return api.getObjectNamesWithProps(criteria);
        } catch (Exception e) {
            NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("Exception while asking the topology for the objects of ") + criteria, e);
            return null;
        }
    }
}
