package com.adventnet.nms.extranet.remote.communication.fw.probe;

import com.adventnet.nms.extranet.remote.communication.fw.SPPRegionalCommIfc;
import com.adventnet.nms.util.NmsUtil;

/**
 * Holds the DMS's session with the Central Server, created on first use. A fresh start of the
 * DMS is a cold start: its ID request carries the customer details.
 */
public class SPPRegionalHandler
{
    private static SPPRegionalHandler handle = null;
    private SPPRegionalSession session = null;

    private SPPRegionalHandler()
    {
        NOCServerCommAPI api = NOCServerCommAPI.getInstance();
        String host = api.getCentralServerHost();
        int port = api.getCentralServerPort();
        session = new SPPRegionalSession(host, port, !NmsUtil.isFreshStart(), new SPPRegionalCommIfc(host, port));
    }

    public static synchronized SPPRegionalHandler getInstance()
    {
        if (handle == null)
        {
            handle = new SPPRegionalHandler();
        }
        return handle;
    }

    public SPPRegionalSession getSession()
    {
        return session;
    }

    public void shutDown()
    {
        session.shutDown();
    }
}
