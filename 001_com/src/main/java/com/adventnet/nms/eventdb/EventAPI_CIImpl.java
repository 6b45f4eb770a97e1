package com.adventnet.nms.eventdb;

import com.adventnet.nms.eventdb.corba.ModuleServant;

import org.omg.CORBA.Any;

/**
 * The EventAPI as a CORBA object: getEventQueueSize, is_inQ_SizeBeyondLimit and
 * purgeEventDB.
 */
public class EventAPI_CIImpl extends ModuleServant
{
    private final EventAPIImpl api;

    public EventAPI_CIImpl()
    {
        this(EventMgr.eventapi);
    }

    public EventAPI_CIImpl(EventAPIImpl api)
    {
        super("IDL:com/adventnet/nms/eventdb/corba/EventAPI_CI:1.0");
        this.api = api;
    }

    protected boolean answer(String operation, Any result)
    {
        try {
            if (operation.equals("getEventQueueSize")) {
                result.insert_long(api.getEventQueueSize());
            } else if (operation.equals("is_inQ_SizeBeyondLimit")) {
                result.insert_boolean(api.is_inQ_SizeBeyondLimit());
            } else if (operation.equals("purgeEventDB")) {
                api.purgeEventDB();
            } else {
                return false;
            }
            return true;
        } catch (Exception e) {
            throw new org.omg.CORBA.UNKNOWN(e.toString());
        }
    }
}
