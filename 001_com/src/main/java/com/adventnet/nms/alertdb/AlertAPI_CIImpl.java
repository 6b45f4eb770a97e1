package com.adventnet.nms.alertdb;

import com.adventnet.nms.eventdb.corba.ModuleServant;

import org.omg.CORBA.Any;

/**
 * The AlertAPI as a CORBA object: getAlertQueueSize.
 */
public class AlertAPI_CIImpl extends ModuleServant
{
    private final AlertAPIImpl api;

    public AlertAPI_CIImpl()
    {
        this(FaultMgr.alertapi);
    }

    public AlertAPI_CIImpl(AlertAPIImpl api)
    {
        super("IDL:com/adventnet/nms/alertdb/corba/AlertAPI_CI:1.0");
        this.api = api;
    }

    protected boolean answer(String operation, Any result)
    {
        try {
            if (operation.equals("getAlertQueueSize")) {
                result.insert_long(api.getAlertQueueSize());
                return true;
            }
            return false;
        } catch (Exception e) {
            throw new org.omg.CORBA.UNKNOWN(e.toString());
        }
    }
}
