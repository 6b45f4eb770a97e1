package com.adventnet.nms.extranet.services.server;

import com.adventnet.nms.extranet.utils.server.ExtranetSessionBE;
import com.adventnet.nms.extranet.utils.server.RMEServerUtil;

import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * The front ends' view of the remote management modules' start (client RME_CLIENT): request 1,
 * a module name, is answered with whether it has started and whether its start succeeded.
 */
public class RMEServerBE extends ExtranetSessionBE
{
    private static RMEServerBE handle = null;

    private RMEServerBE()
    {
        super("RME_CLIENT");
    }

    public static synchronized RMEServerBE getInstance()
    {
        if (handle == null)
        {
            handle = new RMEServerBE();
        }
        return handle;
    }

    protected void handle(int type, DataInputStream in, DataOutputStream out) throws Exception
    {
        if (type != 1)
        {
            throw new IllegalArgumentException("Unknown request " + type);
        }
        String module = in.readUTF();
        out.writeBoolean(RMEServerUtil.isModuleInitialized(module));
        out.writeBoolean(RMEServerUtil.isModuleSuccessful(module));
    }
}
