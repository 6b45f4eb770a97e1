package com.adventnet.management.mstransport;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A message between the management client and server: response type (0 for a reply that the
 * sender waits for), request ID and data. On the wire: the two ints, the data length, the data.
 */
public class MsPDU
{
    public int respType;
    public int reqId;
    public byte[] data;

    public MsPDU(int respType, byte[] data, int reqId)
    {
        this.respType = respType;
        this.data = data;
        this.reqId = reqId;
    }

    public void write(DataOutputStream out) throws IOException
    {
        synchronized (out)
        {
            out.writeInt(respType);
            out.writeInt(reqId);
            out.writeInt(data.length);
            out.write(data);
            out.flush();
        }
    }

    public static MsPDU read(DataInputStream in) throws IOException
    {
        int type = in.readInt();
        int id = in.readInt();
        int len = in.readInt();
        if (len < 0 || len > 64 * 1024 * 1024)
        {
            throw new IOException("Invalid message length " + len);
        }
        byte[] b = new byte[len];
        in.readFully(b);
        return new MsPDU(type, b, id);
    }
}
