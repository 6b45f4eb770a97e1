package com.adventnet.nms.fe.perf;

import com.adventnet.nms.fe.common.CustomSessionBean;
import com.adventnet.nms.fe.common.CustomSessionForwarder;
import com.adventnet.nms.fe.common.ModuleNotInitializedException;
import com.adventnet.nms.fe.common.UpdateHandlerImpl;
import com.adventnet.nms.startnms.MainSocketSessionFE;
import com.adventnet.nms.util.NmsLogMgr;

import java.util.Vector;

/**
 * The front end's half of the clients' poll views (POLL_CLIENT): their views and pages come from
 * PollFE's session bean (with all their properties, grouped by agent); the requests on PolledData
 * and thresholds go on to the back end.
 */
public class PollSessionForwarder extends CustomSessionForwarder
{
    public PollSessionForwarder(MainSocketSessionFE parent)
    {
	super(parent, "POLL_CLIENT");
	moduleId = "Stats Admin";
	updateModuleId = "poll";
	primaryKey = "name";
	allProperties = true;
    }

    protected CustomSessionBean getSession()
    {
	try
	{
	    return PollFE.getPerfSession();
	}
	catch (ModuleNotInitializedException e)
	{
	    return null;
	}
    }

    /** The poll client lists the PolledData by agent. */
    protected Vector toClientRows(Vector rows)
    {
	return PerfSessionBean.byAgent(rows);
    }

    protected void log(String s)
    {
	NmsLogMgr.POLLUSER.log(s, 3);
    }

    protected UpdateHandlerImpl getUpdateHandler()
    {
	return new UpdateHandlerImpl(this, session, userName, moduleId, latest);
    }
}
