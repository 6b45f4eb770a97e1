package com.adventnet.nms.extranet.remote.communication;

import com.adventnet.nms.extranet.remote.communication.fw.noc.SPPNOCHandler;
import com.adventnet.nms.extranet.remote.communication.fw.noc.SPPNOCSession;
import com.adventnet.nms.extranet.utils.server.ExtranetSessionBE;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The front ends' view of the communication with the DMSs (client COMM_CLIENT): request 1 is
 * answered with the number of DMS sessions and, for each, its region, the time of its last
 * contact and its clock difference.
 */
public class CommSessionBE extends ExtranetSessionBE
{
    private static CommSessionBE handle = null;

    private CommSessionBE()
    {
        super("COMM_CLIENT");
    }

    public static synchronized CommSessionBE getInstance()
    {
        if (handle == null)
        {
            handle = new CommSessionBE();
        }
        return handle;
    }

    protected void handle(int type, DataInputStream in, DataOutputStream out) throws Exception
    {
        if (type != 1)
        {
            throw new IllegalArgumentException("Unknown request " + type);
        }
        Hashtable table = (Hashtable) SPPNOCHandler.getInstance().getCommTable().clone();
        out.writeInt(table.size());
        for (Enumeration e = table.keys(); e.hasMoreElements();)
        {
            String region = (String) e.nextElement();
            SPPNOCSession session = (SPPNOCSession) table.get(region);
            out.writeUTF(region);
            out.writeLong(session.getLastUpdateTime());
            out.writeLong(session.getTimeDiff());
        }
    }
}
