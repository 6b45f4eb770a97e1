package com.adventnet.nms.util;

import com.adventnet.nms.startnms.MainSocketSessionBE;
import com.adventnet.nms.startnms.SocketServerConnectionBE;
import com.adventnet.nms.startnms.SocketSessionConnectionBE;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * The log session of the back end: what a front end or client connection sends under LOG_ID - a
 * level (int) and a message (UTF) - is written to the back end's MISC user log.
 */
public class LogSessionBE implements SocketServerConnectionBE
{
    static final String LOG_ID = "LOG_ID";

    public LogSessionBE()
    {
        PureServerUtilsBE.serverSocketBE.registerForResponses(this);
    }

    public void init(MainSocketSessionBE mainSession)
    {
        mainSession.registerForResponses(new SocketSessionConnectionBE()
        {
            public void receive(String uniqueId, byte[] data)
            {
                try
                {
                    DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
                    int level = in.readInt();
                    NmsLogMgr.MISCUSER.log(in.readUTF(), level);
                }
                catch (IOException e)
                {
                    NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Invalid log request "), e);
                }
            }

            public void close()
            {
            }
        }, LOG_ID);
    }

    public void shutDown()
    {
    }
}
