package com.adventnet.nms.extranet.remote.customerseg.server.noc;

import com.adventnet.nms.extranet.remote.services.noc.DistributedNocUtil;
import com.adventnet.nms.extranet.remote.services.noc.RegionalServerHandler;
import com.adventnet.nms.extranet.utils.server.ExtranetSessionBE;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

/**
 * The front ends' client tree of the DMSs (client REMOTE_CLIENT): request 1 is answered with the
 * registered DMSs, request 2 (a DMS) with the objects that come from it; each as a count and the
 * names.
 */
public class RemoteSessionBE extends ExtranetSessionBE
{
    private static RemoteSessionBE handle = null;

    private RemoteSessionBE()
    {
        super("REMOTE_CLIENT");
    }

    public static synchronized RemoteSessionBE getInstance()
    {
        if (handle == null)
        {
            handle = new RemoteSessionBE();
        }
        return handle;
    }

    protected void handle(int type, DataInputStream in, DataOutputStream out) throws Exception
    {
        Vector names;
        if (type == 1)
        {
            names = RegionalServerHandler.getInstance().getRegionalServers();
        }
        else if (type == 2)
        {
            names = DistributedNocUtil.getInstance().getNames(in.readUTF());
        }
        else
        {
            throw new IllegalArgumentException("Unknown request " + type);
        }
        out.writeInt(names.size());
        for (int i = 0; i < names.size(); i++)
        {
            out.writeUTF(String.valueOf(names.elementAt(i)));
        }
    }
}
