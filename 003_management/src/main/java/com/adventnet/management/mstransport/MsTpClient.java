package com.adventnet.management.mstransport;

import com.adventnet.management.client.xml.MCXmlProcessor;
import com.adventnet.management.transport.TransportException;

import java.applet.Applet;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The client end of the TCP connection to the management server. Replies to synchronous
 * requests (response type 0) wait in the sync list until taken by request ID; the other
 * messages go to MCXmlProcessor as they arrive.
 */
public class MsTpClient implements Runnable
{
    public static final String DEFAULT_HOST = "127.0.0.1";
    public static final int DEFAULT_PORT = 2000;

    private Socket socket;
    private DataInputStream in;
    private DataOutputStream out;
    private Hashtable syncList = new Hashtable();
    private Vector timedOut = new Vector();
    private volatile boolean stopped = false;

    /**
     * @param args pairs of keys and values: MS_HOST (default 127.0.0.1) and MS_PORT (default 2000)
     */
    public MsTpClient(String[] args) throws TransportException
    {
        String host = DEFAULT_HOST;
        int port = DEFAULT_PORT;
        for (int i = 0; args != null && i + 1 < args.length; i += 2)
        {
            if (args[i].equalsIgnoreCase("MS_HOST"))
            {
                host = args[i + 1];
            }
            else if (args[i].equalsIgnoreCase("MS_PORT"))
            {
                port = parsePort(args[i + 1]);
            }
        }
        open(host, port);
    }

    /**
     * Connects to the host the applet came from, on the port of its MS_PORT parameter.
     */
    public MsTpClient(Applet applet) throws TransportException
    {
        String port = applet.getParameter("MS_PORT");
        open(applet.getCodeBase().getHost(), (port == null) ? DEFAULT_PORT : parsePort(port));
    }

    private static int parsePort(String port) throws TransportException
    {
        try
        {
            return Integer.parseInt(port.trim());
        }
        catch (NumberFormatException e)
        {
            throw new TransportException("Invalid port " + port);
        }
    }

    private void open(String host, int port) throws TransportException
    {
        try
        {
            socket = new Socket(host, port);
            in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
            out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
        }
        catch (IOException e)
        {
            throw new TransportException("Cannot connect to the management server at " + host + ":" + port + ": " + e.getMessage());
        }
    }

    public void clientSend(MsPDU pdu)
    {
        try
        {
            pdu.write(out);
        }
        catch (IOException e)
        {
            System.err.println("MsTpClient: send failed " + e);
        }
    }

    /**
     * Takes the reply to the synchronous request reqId, or null while it has not come.
     */
    public byte[] deqMsSyncList(int reqId)
    {
        return (byte[])syncList.remove(Integer.valueOf(reqId));
    }

    /**
     * The request reqId is no longer waited for; its reply is dropped when it comes.
     */
    public void deqTimedOutMsSyncList(int reqId)
    {
        if (syncList.remove(Integer.valueOf(reqId)) == null)
        {
            timedOut.addElement(Integer.valueOf(reqId));
        }
    }

    public void run()
    {
        try
        {
            while (!stopped)
            {
                MsPDU pdu = MsPDU.read(in);
                if (pdu.respType == 0)
                {
                    if (!timedOut.removeElement(Integer.valueOf(pdu.reqId)))
                    {
                        syncList.put(Integer.valueOf(pdu.reqId), pdu.data);
                    }
                }
                else
                {
                    MCXmlProcessor.ProcessMSAsyncResponse(pdu.data);
                }
            }
        }
        catch (IOException e)
        {
            if (!stopped)
            {
                MCXmlProcessor.mcClientCleanup();
            }
        }
    }

    public void stop()
    {
        stopped = true;
        try
        {
            socket.close();
        }
        catch (IOException e)
        {
        }
    }
}
