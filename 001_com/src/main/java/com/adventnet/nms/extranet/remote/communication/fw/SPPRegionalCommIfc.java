package com.adventnet.nms.extranet.remote.communication.fw;

import com.adventnet.nms.extranet.remote.communication.fw.noc.SPPRegionalCommAPI;
import com.adventnet.nms.util.NmsUtil;

/**
 * The DMS end of the link to the Central Server: the Central Server's "SPPCommAPI" looked up in
 * its RMI registry. The lookup is made on first use and again after shutdown (a reconnection).
 */
public class SPPRegionalCommIfc
{
    private final String host;
    private final int port;
    private SPPRegionalCommAPI api = null;

    public SPPRegionalCommIfc(String host, int port)
    {
        this.host = host;
        this.port = port;
    }

    private synchronized SPPRegionalCommAPI api() throws Exception
    {
        if (api == null)
        {
            api = (SPPRegionalCommAPI) NmsUtil.lookupObjectInRegistry(host, port, "SPPCommAPI");
        }
        return api;
    }

    /**
     * Sends the object to the Central Server; returns its answer (for on-demand data), or null.
     */
    public DataObject write(DataObject dataObject) throws Exception
    {
        return api().transferDataToNOC(dataObject, dataObject.getRegionID());
    }

    /**
     * The data the Central Server holds for the region (waits there a while when none).
     */
    public DataObject read(String regionID) throws Exception
    {
        return api().transferDataToReg(regionID);
    }

    /**
     * Tells the Central Server that the batch last read has been taken.
     */
    public void acknowledge(String regionID) throws Exception
    {
        api().deleteBuffer(regionID);
    }

    public synchronized void shutdown()
    {
        api = null;
    }
}
