package com.adventnet.nms.extranet.utils.server;

import com.adventnet.nms.extranet.remote.services.common.DistributedLogManager;
import com.adventnet.nms.startnms.MainSocketSessionBE;
import com.adventnet.nms.startnms.SocketServerConnectionBE;
import com.adventnet.nms.startnms.SocketSessionConnectionBE;
import com.adventnet.nms.util.PureServerUtilsBE;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * The server end of the front ends' requests to a distributed monitoring module, under the
 * module's client ID: a request is an int (its type) and its arguments; the answer starts with
 * the same int, followed by the result, or by -1 and the error text.
 */
public abstract class ExtranetSessionBE implements SocketServerConnectionBE
{
    private final String clientID;

    protected ExtranetSessionBE(String clientID)
    {
        this.clientID = clientID;
        if (PureServerUtilsBE.serverSocketBE != null)
        {
            PureServerUtilsBE.serverSocketBE.registerForResponses(this);
        }
    }

    /**
     * Answers one request; writes the result to out.
     */
    protected abstract void handle(int type, DataInputStream in, DataOutputStream out) throws Exception;

    public void init(final MainSocketSessionBE mainSession)
    {
        mainSession.registerForResponses(new SocketSessionConnectionBE()
        {
            public void receive(String uniqueId, byte[] data)
            {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                DataOutputStream out = new DataOutputStream(bytes);
                int type = -1;
                try
                {
                    DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
                    type = in.readInt();
                    ByteArrayOutputStream result = new ByteArrayOutputStream();
                    handle(type, in, new DataOutputStream(result));
                    out.writeInt(type);
                    out.write(result.toByteArray());
                }
                catch (Exception e)
                {
                    DistributedLogManager.DISTERR.fail("[" + clientID + "] : request " + type + " failed", e);
                    bytes.reset();
                    try
                    {
                        out.writeInt(type);
                        out.writeInt(-1);
                        out.writeUTF(String.valueOf(e.getMessage()));
                    }
                    catch (Exception ignored)
                    {
                    }
                }
                mainSession.scheduleSend(clientID, uniqueId, bytes.toByteArray());
            }

            public void close()
            {
            }
        }, clientID);
    }

    public void shutDown()
    {
    }
}
