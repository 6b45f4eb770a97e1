package com.adventnet.nms.fe.common;

import com.adventnet.nms.util.NmsUtil;

/**
 * The severity API of the back end as the front end's session beans get it (bound there as
 * SeverityAPI); null when the back end does not answer.
 */
public class SeverityFEAPIImpl
{
    private static Object api = null;

    public static synchronized Object getAPI()
    {
	for (int i = 0; api == null && i < 10; i++)
	{
	    api = NmsUtil.getAPI("SeverityAPI");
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
}
