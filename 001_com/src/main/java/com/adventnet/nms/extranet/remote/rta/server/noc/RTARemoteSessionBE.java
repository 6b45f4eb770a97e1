package com.adventnet.nms.extranet.remote.rta.server.noc;

import com.adventnet.nms.extranet.utils.server.ExtranetSessionBE;
import com.adventnet.nms.util.CommonUtil;
import com.adventnet.nms.util.PureUtils;
import com.adventnet.nms.util.XMLDataReader;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Properties;

/**
 * Run-time configuration of the DMSs from the front ends (client RTA_REMOTE_CLIENT):
 * request 1 (DMS, key, int length and serialized properties, int length and XML text) updates a
 * DMS's configuration through DistributedRuntimeHandler and is answered with whether it was
 * queued; request 2 (DMS, file name) is answered with the Central Server's copy of that DMS's
 * file (int length and bytes, -1 when there is none).
 */
public class RTARemoteSessionBE extends ExtranetSessionBE
{
    private static RTARemoteSessionBE handle = null;

    private RTARemoteSessionBE()
    {
        super("RTA_REMOTE_CLIENT");
    }

    public static synchronized RTARemoteSessionBE getInstance()
    {
        if (handle == null)
        {
            handle = new RTARemoteSessionBE();
        }
        return handle;
    }

    protected void handle(int type, DataInputStream in, DataOutputStream out) throws Exception
    {
        String region = in.readUTF();
        if (type == 1)
        {
            String key = in.readUTF();
            byte[] props = new byte[in.readInt()];
            in.readFully(props);
            byte[] xml = new byte[in.readInt()];
            in.readFully(xml);
            Properties p = CommonUtil.deSerializeProperties(props);
            out.writeBoolean(DistributedRuntimeHandler.getInstance().updateProbeConf(region, key, p,
                new XMLDataReader(new ByteArrayInputStream(xml)).getRootNode()));
        }
        else if (type == 2)
        {
            String probeDir = PureUtils.rootDir + "conf" + File.separator + "probe";
            File file = new File(probeDir + File.separator + region + File.separator + in.readUTF());
            if (!file.getCanonicalPath().startsWith(new File(probeDir).getCanonicalPath() + File.separator) || !file.isFile())
            {
                out.writeInt(-1);
                return;
            }
            byte[] data = Files.readAllBytes(file.toPath());
            out.writeInt(data.length);
            out.write(data);
        }
        else
        {
            throw new IllegalArgumentException("Unknown request " + type);
        }
    }
}
