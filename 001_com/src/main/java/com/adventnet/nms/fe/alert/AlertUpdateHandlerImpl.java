package com.adventnet.nms.fe.alert;

import com.adventnet.nms.fe.common.CustomSessionBean;
import com.adventnet.nms.fe.common.UpdateHandlerImpl;
import com.adventnet.nms.fe.common.ViewCriteria;

/**
 * The update handler of the alarm views (alarms are keyed by their entity, the forwarder's primary
 * key).
 */
public class AlertUpdateHandlerImpl extends UpdateHandlerImpl
{
    public AlertUpdateHandlerImpl(AlertSessionForwarder forwarder, CustomSessionBean session, String userName,
	    String moduleId, ViewCriteria latest)
    {
	super(forwarder, session, userName, moduleId, latest);
    }
}
