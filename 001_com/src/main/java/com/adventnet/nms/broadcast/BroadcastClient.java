package com.adventnet.nms.broadcast;

import com.adventnet.nms.startclient.SocketConnection;
import com.adventnet.nms.util.NmsClientUtil;
import com.adventnet.nms.util.PureClientUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * The client end of broadcast messages: sends a message typed by the user to the clients of
 * this front end ("FECLIENTS") or to all clients ("ALLCLIENTS"), and shows the broadcast
 * messages that arrive to the registered listeners. A message travels under the id
 * BROADCAST_FROM_CLIENT as an int, the text (UTF) and the scope (UTF).
 */
public class BroadcastClient implements SocketConnection
{
    static final String BROADCAST_ID = "BROADCAST_FROM_CLIENT";

    private static BroadcastClient instance = null;

    private final Vector listeners = new Vector();

    private BroadcastClient()
    {
        PureClientUtils.commonSocket.registerForResponses(this, BROADCAST_ID);
    }

    public static synchronized BroadcastClient getInstance()
    {
        if (instance == null) {
            instance = new BroadcastClient();
        }
        return instance;
    }

    public void registerForResponse(BroadcastListener listener)
    {
        if (!listeners.contains(listener)) {
            listeners.addElement(listener);
        }
    }

    public void unRegisterForResponse(BroadcastListener listener)
    {
        listeners.removeElement(listener);
    }

    /**
     * Sends the message to the clients the scope names.
     */
    public void send(String message, String scope)
    {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(bos);
            dos.writeInt(0);
            dos.writeUTF(message);
            dos.writeUTF(scope);
            dos.flush();
            PureClientUtils.commonSocket.send(BROADCAST_ID, bos.toByteArray());
            dos.close();
        } catch (IOException e) {
            NmsClientUtil.err(NmsClientUtil.GetString("Error sending the broadcast message: ") + e);
        }
    }

    /**
     * A broadcast message arrived: each registered listener is shown its text.
     */
    public void receive(byte[] data)
    {
        String message;
        try {
            DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));
            dis.readInt();
            message = dis.readUTF();
            dis.close();
        } catch (IOException e) {
            NmsClientUtil.err(NmsClientUtil.GetString("Error reading the broadcast message: ") + e);
            return;
        }
        Vector copy = (Vector) listeners.clone();
        for (int i = 0; i < copy.size(); i++) {
            ((BroadcastListener) copy.elementAt(i)).receiveAndShow(message);
        }
    }

    public void close()
    {
        listeners.removeAllElements();
    }
}
