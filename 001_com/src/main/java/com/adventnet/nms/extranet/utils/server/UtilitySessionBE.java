package com.adventnet.nms.extranet.utils.server;

import com.adventnet.nms.extranet.remote.services.noc.DistributedNocUtil;

import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * Utility requests of the front ends (client UTILITY_CLIENT): request 1, an object name, is
 * answered with the DMS it comes from ("" for the Central Server's own).
 */
public class UtilitySessionBE extends ExtranetSessionBE
{
    private static UtilitySessionBE handle = null;

    private UtilitySessionBE()
    {
        super("UTILITY_CLIENT");
    }

    public static synchronized UtilitySessionBE getInstance()
    {
        if (handle == null)
        {
            handle = new UtilitySessionBE();
        }
        return handle;
    }

    protected void handle(int type, DataInputStream in, DataOutputStream out) throws Exception
    {
        if (type != 1)
        {
            throw new IllegalArgumentException("Unknown request " + type);
        }
        String region = DistributedNocUtil.getInstance().getRegionName(in.readUTF());
        out.writeUTF(region == null ? "" : region);
    }
}
