package com.adventnet.nms.fe.map;

import com.adventnet.nms.fe.common.CustomSessionBean;
import com.adventnet.nms.fe.common.ModuleNotInitializedException;
import com.adventnet.nms.mapdb.MapAPI;
import com.adventnet.nms.mapdb.MapManager;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.RunProcessInterface;
import com.adventnet.security.authorization.CustomViewScopeAPI;

/**
 * Front end process for the map module: it builds the MapSessionBean the web client's map pages
 * read and change the maps through, over the back end's MapAPI. When that API is known in this
 * process (the back end's own, or the one the front end server looked up) the module starts itself
 * on first use.
 */
public class MapFE implements RunProcessInterface
{
    private static MapSessionBean session = null;
    private static boolean isInitialized = false;

    public void callMain(String args[])
    {
	try
	{
	    getSession();
	    isInitialized = true;
	    com.adventnet.nms.startnms.MainSocketSessionFE.serveModule("MAP_CLIENT");
	}
	catch (Exception e)
	{
	    NmsLogMgr.MAPERR.fail("Exception thrown on Map FE initialization - Initialization aborted", e);
	}
    }

    public boolean isInitialized()
    {
	return isInitialized;
    }

    public void shutDown()
    {
	isInitialized = false;
    }

    public static void main(String args[])
    {
	new MapFE().callMain(args);
    }

    /**
     * The session bean of the module for client applications.
     * 
     * @throws ModuleNotInitializedException
     *                 if the module is not yet started (it starts by itself on first use when the
     *                 back end's MapAPI is known in this process)
     */
    public static MapSessionBean getMapSession() throws ModuleNotInitializedException
    {
	if (!isInitialized && (MapManager.mapapi != null || NmsUtil.getAPI("MapAPI") instanceof MapAPI))
	{
	    new MapFE().callMain(new String[0]);
	}
	if (!isInitialized)
	{
	    throw new ModuleNotInitializedException("Module MapFE is not yet initialized.Confirm whether the module is "
		    + "started or not , for this refer conf/NmsProcessesFE.conf file.");
	}
	return getSession();
    }

    private static synchronized MapSessionBean getSession()
    {
	if (session == null)
	{
	    session = new MapSessionBean();
	    ((CustomSessionBean) session).setCustomViewScopeAPI((CustomViewScopeAPI) NmsUtil.getAPI("NmsAuthAdminAPI"));
	}
	return session;
    }
}
