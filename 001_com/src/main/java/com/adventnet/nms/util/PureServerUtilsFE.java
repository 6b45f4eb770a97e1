package com.adventnet.nms.util;

import com.adventnet.nms.commonbe.BEServerContext;
import com.adventnet.nms.commonbe.GenericBEAPI;
import com.adventnet.nms.startnms.MainSocketClientFE;

/**
 * The front end server's view of its back end server: where it is (host, port, RMI registry
 * port, set as the connection is made), the connection itself, and the back end's remote
 * APIs and settings.
 */
public class PureServerUtilsFE
{
    public static String be_host = null;

    public static int be_port = -1;

    public static int be_registry_port = -1;

    /** The connection of this front end server to the back end server. */
    public static MainSocketClientFE clientSocketFE = null;

    /** Set once the front end server has finished starting. */
    public static boolean initialized = false;

    public static String nms_fe_secondary_port = null;

    public static String nms_fe_secondary_port_dir = null;

    /**
     * The remote API the back end server bound under the name, looked up in its registry;
     * null when it cannot be had.
     */
    public static Object lookupBEAPI(String name)
    {
        try
        {
            if(be_registry_port > 0)
            {
                return NmsUtil.lookupObjectInRegistry(be_host, be_registry_port, name);
            }
            return NmsUtil.lookupObjectInRegistry(be_host, name);
        }
        catch(Exception e)
        {
            NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Unable to look up the BE API ") + name, e);
            return null;
        }
    }

    /** The settings of the back end server (its BEServerContext), or null when it cannot be reached. */
    public static BEServerContext getBEServerContext()
    {
        GenericBEAPI api = (GenericBEAPI) lookupBEAPI("GenericBEAPI"); //No I18N
        if(api == null) return null;
        try
        {
            return api.getBEServerContext();
        }
        catch(Exception e)
        {
            NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Unable to get the BE server context "), e);
            return null;
        }
    }
}
