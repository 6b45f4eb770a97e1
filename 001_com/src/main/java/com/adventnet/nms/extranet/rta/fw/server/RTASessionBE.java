package com.adventnet.nms.extranet.rta.fw.server;

import com.adventnet.nms.extranet.utils.server.ExtranetSessionBE;
import com.adventnet.nms.util.CommonUtil;
import com.adventnet.nms.util.XMLDataReader;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Properties;

/**
 * Run-time configuration updates from the front ends (client RTA_CLIENT): request 1 carries a key,
 * the update's properties (int length and serialized properties) and the new configuration (int
 * length and XML text); it is handed to this server's listeners of the key, and answered with
 * their number.
 */
public class RTASessionBE extends ExtranetSessionBE
{
    private static RTASessionBE handle = null;

    private RTASessionBE()
    {
        super("RTA_CLIENT");
    }

    public static synchronized RTASessionBE getInstance()
    {
        if (handle == null)
        {
            handle = new RTASessionBE();
        }
        return handle;
    }

    protected void handle(int type, DataInputStream in, DataOutputStream out) throws Exception
    {
        if (type != 1)
        {
            throw new IllegalArgumentException("Unknown request " + type);
        }
        String key = in.readUTF();
        byte[] props = new byte[in.readInt()];
        in.readFully(props);
        byte[] xml = new byte[in.readInt()];
        in.readFully(xml);
        Properties p = CommonUtil.deSerializeProperties(props);
        out.writeInt(ConfUpdnHandler.getInstance().fireConfUpdate(key, p, new XMLDataReader(new ByteArrayInputStream(xml)).getRootNode()));
    }
}
