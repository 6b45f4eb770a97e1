package com.adventnet.nms.fe.event;

import com.adventnet.nms.fe.common.ModuleNotInitializedException;
import com.adventnet.nms.fe.log.LogAPIImpl;
import com.adventnet.nms.fe.common.SeverityFEAPIImpl;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.RunProcessInterface;
import com.adventnet.security.authorization.CustomViewScopeAPI;

/**
 * Front end process for the event module: it builds the EventSessionBean the event views read
 * through.
 */
public class EventFE implements RunProcessInterface
{
    private static EventSessionBean session = null;
    private static boolean isInitialized = false;

    public void callMain(String[] args)
    {
	getSession();
	isInitialized = true;
	com.adventnet.nms.startnms.MainSocketSessionFE.serveModule("EVENT_CLIENT");
    }

    public boolean isInitialized()
    {
	return isInitialized;
    }

    public void shutDown()
    {
	isInitialized = false;
    }

    /**
     * @throws ModuleNotInitializedException
     *                 if the module is not yet started
     */
    public static EventSessionBean getEventSession() throws ModuleNotInitializedException
    {
	if (!isInitialized)
	{
	    throw new ModuleNotInitializedException("Module EventFE is not yet initialized.Confirm whether the module is "
		    + "started or not , for this refer conf/NmsProcessesFE.conf file.");
	}
	return getSession();
    }

    private static synchronized EventSessionBean getSession()
    {
	if (session == null)
	{
	    session = new EventSessionBean();
	    session.setConnection(NmsUtil.relapi.getConnection());
	    session.setLogAPI(LogAPIImpl.getAPI());
	    session.setSeverityAPI(SeverityFEAPIImpl.getAPI());
	    session.setCustomViewScopeAPI((CustomViewScopeAPI) NmsUtil.getAPI("NmsAuthAdminAPI"));
	}
	return session;
    }
}
