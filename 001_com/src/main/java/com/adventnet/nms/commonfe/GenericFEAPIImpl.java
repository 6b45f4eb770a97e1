package com.adventnet.nms.commonfe;

import com.adventnet.nms.util.NmsLogMgr;

/**
 * The front end server's own services for its parts: one instance, and the log the front end
 * writes its general messages to.
 */
public class GenericFEAPIImpl
{
    private static GenericFEAPIImpl instance = null;

    private GenericFEAPIImpl()
    {
    }

    public static synchronized GenericFEAPIImpl getAPI()
    {
	if (instance == null)
	{
	    instance = new GenericFEAPIImpl();
	}
	return instance;
    }

    /** Writes a general message of the front end to the server's log. */
    public static void log(String message)
    {
	NmsLogMgr.MISCUSER.log(message, 1);
    }
}
