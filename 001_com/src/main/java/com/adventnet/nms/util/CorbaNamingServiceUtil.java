package com.adventnet.nms.util;

import org.omg.CosNaming.NameComponent;
import org.omg.CosNaming.NamingContext;

/**
 * Publishes the CORBA objects of the server modules in the naming service.
 */
public class CorbaNamingServiceUtil
{
    /**
     * Binds (or binds again) the object under the name in the context of the server, the
     * context rootContextName names in the root context of the naming service.
     */
    public static void publishWithNamingService(NamingContext nmsContext, String name, String rootContextName, org.omg.CORBA.Object object)
    {
        if(nmsContext == null || object == null)
        {
            NmsLogMgr.MISCERR.fail(NmsUtil.GetString("CORBA naming context not available; not published: ") + name, null);
            return;
        }
        try
        {
            nmsContext.rebind(new NameComponent[] {new NameComponent(name, "")}, object);
            NmsLogMgr.MISCUSER.log(name + " " + NmsUtil.GetString("published in the naming service under") + " " + rootContextName, 1);
        }
        catch(Exception e)
        {
            NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Unable to publish in the naming service: ") + name, e);
        }
    }
}
