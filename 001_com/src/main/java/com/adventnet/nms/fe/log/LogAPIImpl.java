package com.adventnet.nms.fe.log;

import com.adventnet.management.log.LogUser;
import com.adventnet.nms.util.NmsLogMgr;

/**
 * The logs of the front end for its session beans, by module (TOPO, EVENT, ALERT, POLL, MAP,
 * POLICY; anything else is MISC): messages go to the module's user log, failures to its error
 * log.
 */
public class LogAPIImpl
{
    private static LogAPIImpl instance = null;

    private LogAPIImpl()
    {
    }

    public static synchronized Object getAPI()
    {
	if (instance == null)
	{
	    instance = new LogAPIImpl();
	}
	return instance;
    }

    public void log(String module, String message, int level)
    {
	userLog(module).log(message, level);
    }

    public void fail(String module, String message, Throwable cause)
    {
	errorLog(module).fail(message, cause);
    }

    private static LogUser userLog(String module)
    {
	String m = (module == null) ? "" : module.toUpperCase();
	if (m.equals("TOPO"))
	{
	    return NmsLogMgr.TOPOUSER;
	}
	if (m.equals("EVENT"))
	{
	    return NmsLogMgr.EVENTUSER;
	}
	if (m.equals("ALERT"))
	{
	    return NmsLogMgr.ALERTUSER;
	}
	if (m.equals("POLL"))
	{
	    return NmsLogMgr.POLLUSER;
	}
	if (m.equals("MAP"))
	{
	    return NmsLogMgr.MAPUSER;
	}
	if (m.equals("POLICY"))
	{
	    return NmsLogMgr.POLICYUSER;
	}
	return NmsLogMgr.MISCUSER;
    }

    private static LogUser errorLog(String module)
    {
	String m = (module == null) ? "" : module.toUpperCase();
	if (m.equals("TOPO"))
	{
	    return NmsLogMgr.TOPOERR;
	}
	if (m.equals("EVENT"))
	{
	    return NmsLogMgr.EVENTERR;
	}
	if (m.equals("ALERT"))
	{
	    return NmsLogMgr.ALERTERR;
	}
	if (m.equals("POLL"))
	{
	    return NmsLogMgr.POLLERR;
	}
	if (m.equals("MAP"))
	{
	    return NmsLogMgr.MAPERR;
	}
	if (m.equals("POLICY"))
	{
	    return NmsLogMgr.POLICYERR;
	}
	return NmsLogMgr.MISCERR;
    }
}
