package com.adventnet.nms.fe.event;

import com.adventnet.nms.fe.common.CustomSessionBean;
import com.adventnet.nms.fe.common.CustomSessionForwarder;
import com.adventnet.nms.fe.common.ModuleNotInitializedException;
import com.adventnet.nms.fe.common.UpdateHandlerImpl;
import com.adventnet.nms.startnms.MainSocketSessionFE;
import com.adventnet.nms.util.NmsLogMgr;

/**
 * The front end's half of the clients' event views (EVENT_CLIENT): their views and pages come
 * from EventFE's session bean, with all the events' properties (the client builds its events of
 * them); other requests go on to the back end.
 */
public class EventSessionForwarder extends CustomSessionForwarder
{
    public EventSessionForwarder(MainSocketSessionFE parent)
    {
	super(parent, "EVENT_CLIENT");
	moduleId = "Events";
	updateModuleId = "event";
	primaryKey = "id";
	allProperties = true;
    }

    protected CustomSessionBean getSession()
    {
	try
	{
	    return EventFE.getEventSession();
	}
	catch (ModuleNotInitializedException e)
	{
	    return null;
	}
    }

    protected void log(String s)
    {
	NmsLogMgr.EVENTUSER.log(s, 3);
    }

    protected UpdateHandlerImpl getUpdateHandler()
    {
	return new UpdateHandlerImpl(this, session, userName, moduleId, latest);
    }
}
