package com.adventnet.nms.fe.admin;

import com.adventnet.management.scheduler.Scheduler;
import com.adventnet.nms.admin.ShutDownException;
import com.adventnet.nms.admin.ShutDownServer;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.RunProcessInterface;

import java.util.Enumeration;

/**
 * Shuts the front end server down: its schedulers stop and each of its modules (the
 * RunProcessInterfaces it started) is shut down; the web server too when asked.
 */
public class ShutDownAPIFEImpl
{
    private static ShutDownAPIFEImpl instance = null;

    private ShutDownAPIFEImpl()
    {
    }

    public static synchronized ShutDownAPIFEImpl getInstance()
    {
	if (instance == null)
	{
	    instance = new ShutDownAPIFEImpl();
	}
	return instance;
    }

    /**
     * @throws ShutDownException
     *                 when a module could not be shut down; the others are shut down still
     */
    public void shutDownNMS(boolean killWebServer) throws ShutDownException
    {
	System.out.println(NmsUtil.GetString("Trying to Shutdown Web NMS Front End Server"));
	if (!Scheduler.stopAll())
	{
	    NmsLogMgr.MISCERR.fail(NmsUtil.GetString("problem stopping Scheduler"), null);
	}
	String failed = null;
	Enumeration keys = NmsUtil.runProcessModules.keys();
	while (keys.hasMoreElements())
	{
	    Object key = keys.nextElement();
	    Object module = NmsUtil.runProcessModules.get(key);
	    if (!(module instanceof RunProcessInterface))
	    {
		continue;
	    }
	    try
	    {
		((RunProcessInterface) module).shutDown();
	    }
	    catch (Exception e)
	    {
		NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Exception caught in ShutDown of  RunProcessInterface ") + key, e);
		failed = (failed == null) ? String.valueOf(key) : failed + ", " + key;
	    }
	}
	if (killWebServer)
	{
	    new ShutDownServer().shutDownWebServer();
	}
	if (failed != null)
	{
	    throw new ShutDownException(NmsUtil.GetString("Modules not shut down: ") + failed, null, 0);
	}
    }
}
