package com.adventnet.nms.fe.topo;

import com.adventnet.nms.fe.common.CustomSessionBean;
import com.adventnet.nms.fe.common.ModuleNotInitializedException;
import com.adventnet.nms.fe.utils.NmsFEUtil;
import com.adventnet.nms.rmi.RMIUtil;
import com.adventnet.nms.startnms.MainSocketSessionFE;
import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.util.CommonAPI;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.RunProcessInterface;
import com.adventnet.security.authorization.CustomViewScopeAPI;

import java.rmi.server.UnicastRemoteObject;

/**
 * Front end process for the topology (network database) module: it exports the ThinTopoAPI the
 * clients call and builds the TopoSessionBean the list views and web pages read through.
 */
public class TopoFE implements RunProcessInterface
{
    private static ThinTopoAPI thinapi = null;
    private static TopoSessionBean session = null;
    private static boolean isInitialized = false;

    public void callMain(String args[])
    {
	try
	{
	    thinapi = new ThinTopoAPIImpl();
	    RMIUtil.bindObjectInRegistry(thinapi, "ThinTopoAPI", false);
	    getSession();
	    MainSocketSessionFE.serveModule("LIST_CLIENT");
	    isInitialized = true;
	}
	catch (Exception e)
	{
	    NmsLogMgr.TOPOERR.fail(NmsFEUtil
		    .GetString("Exception thrown on Topo FE intialization - Initialization aborted"), e);
	}
    }

    public boolean isInitialized()
    {
	return isInitialized;
    }

    public static void main(String args[])
    {
	new TopoFE().callMain(args);
    }

    public void shutDown()
    {
	try
	{
	    if (thinapi != null)
	    {
		UnicastRemoteObject.unexportObject(thinapi, true);
	    }
	    if (RMIUtil.getRMIBindStatus("ThinTopoAPI") == 1)
	    {
		NmsUtil.unbindObjectFromRegistry("ThinTopoAPI");
	    }
	}
	catch (Exception e)
	{
	    NmsLogMgr.TOPOERR.fail(NmsFEUtil.GetString("Exception in unbinding ThinTopoAPI: ") + e, null);
	}
	isInitialized = false;
    }

    /**
     * The back end's TopoAPI; looked up up to 10 times, 100 ms apart, null if it never appears.
     */
    public static TopoAPI getTopoAPI()
    {
	TopoAPI api = null;
	for (int i = 0; api == null && i < 10; i++)
	{
	    api = (TopoAPI) NmsUtil.getAPI("TopoAPI");
	    if (api == null)
	    {
		try
		{
		    Thread.sleep(100);
		}
		catch (InterruptedException e)
		{
		    break;
		}
	    }
	}
	return api;
    }

    /** The TopoAPI as the common API of the module (object properties by key). */
    public static CommonAPI getCommonAPI()
    {
	return (CommonAPI) getTopoAPI();
    }

    /**
     * The session bean of the module for client applications.
     * 
     * @throws ModuleNotInitializedException
     *                 if the module is not yet started
     */
    public static TopoSessionBean getTopoSession() throws ModuleNotInitializedException
    {
	if (!isInitialized)
	{
	    throw new ModuleNotInitializedException("Module TopoFE is not yet initialized.Confirm whether the module is "
		    + "started or not , for this refer conf/NmsProcessesFE.conf file.");
	}
	return getSession();
    }

    private static synchronized TopoSessionBean getSession()
    {
	if (session == null)
	{
	    session = new TopoSessionBean();
	    session.setAPI(thinapi);
	    ((CustomSessionBean) session).setCustomViewScopeAPI((CustomViewScopeAPI) NmsUtil.getAPI("NmsAuthAdminAPI"));
	}
	return session;
    }
}
