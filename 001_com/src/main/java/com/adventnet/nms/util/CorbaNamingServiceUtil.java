package com.adventnet.nms.util;

import org.omg.CosNaming.NameComponent;
import org.omg.CosNaming.NamingContext;
import org.omg.CosNaming.NamingContextHelper;
import org.omg.CosNaming.NamingContextPackage.NotFound;

/**
 * Publishes the CORBA objects of the server modules in the naming service.
 */
public class CorbaNamingServiceUtil
{
    /**
     * Binds (or binds again) the object under the name in the context rootContextName of the
     * root naming context (made when it is not there yet; with no rootContextName, in the root
     * itself).
     * @param rootContext the root naming context (NmsCorbaMain's)
     * @param object the CORBA reference of the object
     */
    public static void publishWithNamingService(Object rootContext, String name, String rootContextName, Object object)
    {
        if(!(rootContext instanceof NamingContext) || !(object instanceof org.omg.CORBA.Object))
        {
            NmsLogMgr.MISCERR.fail(NmsUtil.GetString("CORBA naming service not available; not published: ") + name, null);
            return;
        }
        try
        {
            NamingContext root = (NamingContext) rootContext;
            NamingContext context = root;
            if(rootContextName != null && rootContextName.trim().length() > 0)
            {
                NameComponent[] contextName = {new NameComponent(rootContextName.trim(), "")};
                try
                {
                    context = NamingContextHelper.narrow(root.resolve(contextName));
                }
                catch(NotFound nf)
                {
                    context = root.bind_new_context(contextName);
                }
            }
            context.rebind(new NameComponent[] {new NameComponent(name, "")}, (org.omg.CORBA.Object) object);
            NmsLogMgr.MISCUSER.log(name + " " + NmsUtil.GetString("published in the naming service under") + " " + rootContextName, 1);
        }
        catch(Exception e)
        {
            NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Unable to publish in the naming service: ") + name, e);
        }
    }
}
