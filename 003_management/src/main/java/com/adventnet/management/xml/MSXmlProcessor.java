package com.adventnet.management.xml;

import com.adventnet.management.DeviceConnectionListener;
import com.adventnet.management.MSRequestResponseServer;
import com.adventnet.management.MSSessionHandler;
import com.adventnet.management.ManagementServer;
import com.adventnet.management.ManagementServerResultEvent;
import com.adventnet.management.Property;
import com.adventnet.management.ProtocolListener;
import com.adventnet.management.client.MCServerException;
import com.adventnet.management.util.MSLogger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.Hashtable;
import java.util.Properties;

import org.w3c.dom.Element;

import com.adventnet.management.mstransport.MsPDU;

/**
 * Serves one management client connection: reads its request documents, hands each request
 * to the request-response server or the session handler, and writes the responses, errors,
 * exceptions and events back. Each request becomes a CLIENT property whose component is this
 * connection's listener.
 */
public class MSXmlProcessor extends Thread
{
    /** Asynchronous responses written and not yet flushed, over all connections. */
    public static int responseQueue = 0;
    /** The queue size the request-response server checks the response queue against. */
    public static int cleanLimit = 100;

    private ManagementServer server;
    private Socket socket;
    private DataInputStream in;
    private DataOutputStream out;
    private ClientListener listener = new ClientListener();
    /** The client properties of this connection, by client request ID. */
    private Hashtable clientProperties = new Hashtable();

    public MSXmlProcessor(ManagementServer server, Socket socket) throws IOException
    {
        super("MSXmlProcessor-" + socket.getPort());
        setDaemon(true);
        this.server = server;
        this.socket = socket;
        in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
        out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
    }

    public void run()
    {
        try
        {
            while (true)
            {
                MsPDU pdu = MsPDU.read(in);
                try
                {
                    process(pdu);
                }
                catch (Exception e)
                {
                    MSLogger.MSERR.fail("MSXmlProcessor: cannot process a request", e);
                }
            }
        }
        catch (IOException e)
        {
            // the client closed the connection
        }
        close();
    }

    public void close()
    {
        server.removeConnection(this);
        try
        {
            socket.close();
        }
        catch (IOException e)
        {
        }
    }

    private void send(int respType, int reqId, byte[] data)
    {
        synchronized (MSXmlProcessor.class)
        {
            responseQueue++;
        }
        try
        {
            new MsPDU(respType, data, reqId).write(out);
        }
        catch (IOException e)
        {
            MSLogger.MSERR.log("MSXmlProcessor: cannot write to the client " + e, 1);
        }
        finally
        {
            synchronized (MSXmlProcessor.class)
            {
                responseQueue--;
            }
        }
    }

    private void reply(int respType, int reqId, String mcReqID, ManagementServerResultEvent event)
    {
        try
        {
            send(respType, reqId, XmlParseUtil.createResponse(mcReqID, event));
        }
        catch (Exception e)
        {
            MSLogger.MSERR.fail("MSXmlProcessor: cannot write the response", e);
        }
    }

    private Property clientProperty(ProtocolPropertiesMap m)
    {
        Property p = (Property)clientProperties.get(m.mcReqID);
        if (p == null)
        {
            p = new Property("CLIENT");
            Properties props = m.msProps;
            for (java.util.Enumeration e = props.keys(); e.hasMoreElements();)
            {
                String key = (String)e.nextElement();
                p.setProperty(key, props.getProperty(key));
            }
            p.setUserProperty("PROTOCOL", m.msProtocol);
            p.setUserProperty("mcReqID", m.mcReqID);
            p.setRequestID(Integer.parseInt(m.mcReqID));
            p.setComponent(listener);
            clientProperties.put(m.mcReqID, p);
        }
        return p;
    }

    private void process(MsPDU pdu) throws Exception
    {
        XmlParseUtil.dumpBytesinXMLFileForDEBUG(pdu.data, "msrx");
        Element root = XmlParseUtil.parse(pdu.data);
        ProtocolPropertiesMap[] maps = XmlParseUtil.getAttributeDescriptors(root);
        if (maps == null)
        {
            return;
        }
        MSRequestResponseServer rr = server.getRequestResponseServer();
        MSSessionHandler sessions = server.getSessionHandler();
        for (int i = 0; i < maps.length; i++)
        {
            ProtocolPropertiesMap m = maps[i];
            if (m.msAdmReq != null)
            {
                // "stop" ends this client's connection; "restart" keeps it.
                if (m.msAdmReq.equals("stop"))
                {
                    close();
                }
                return;
            }
            Property client = clientProperty(m);
            if (m.msSesReq != null)
            {
                if (m.msSesReq.equals("establish"))
                {
                    String id = sessions.establishSession(client);
                    reply(pdu.respType, pdu.reqId, m.mcReqID, new ManagementServerResultEvent(client.getRequestID(), (id == null) ? "null" : id));
                }
                else if (m.msSesReq.equals("terminate"))
                {
                    sessions.terminateSession(client);
                    clientProperties.remove(m.mcReqID);
                }
            }
            else if (m.msRegReq != null)
            {
                if (m.msRegReq.equals("unregister"))
                {
                    Property p = ClientXmlParser.getPropertyForClientProperty(client);
                    if (p != null)
                    {
                        ClientXmlParser.removeClientPropertyForProperty(p);
                    }
                    clientProperties.remove(m.mcReqID);
                }
                else
                {
                    rr.send(client);
                    Property p = ClientXmlParser.getPropertyForClientProperty(client);
                    if (p != null)
                    {
                        ClientXmlParser.setRegisteredForPoll(p, true);
                    }
                }
            }
            else if (m.msEvtReq != null)
            {
                if (m.msEvtReq.equals("unregister"))
                {
                    clientProperties.remove(m.mcReqID);
                }
            }
            else if (m.msActReq != null)
            {
                rr.sendAction(client);
                clientProperties.remove(m.mcReqID);
            }
            else if (pdu.respType == 0)
            {
                ManagementServerResultEvent result = rr.syncSend(client);
                clientProperties.remove(m.mcReqID);
                if (result == null)
                {
                    result = new ManagementServerResultEvent(client.getRequestID(), null);
                    result.setErrStat((byte)1);
                    result.setErrString("No result for the request");
                }
                reply(0, pdu.reqId, m.mcReqID, result);
            }
            else
            {
                rr.send(client);
            }
        }
    }

    /**
     * Writes what the server gives for this connection's properties back to the client.
     */
    class ClientListener extends ProtocolListener implements DeviceConnectionListener
    {
        private String mcReqID(Property p)
        {
            return p.getUserProperty("mcReqID");
        }

        private void done(Property p)
        {
            if (!ClientXmlParser.isClientPropertyRegisteredForPoll(ClientXmlParser.getPropertyForClientProperty(p) == null ? p : ClientXmlParser.getPropertyForClientProperty(p)))
            {
                clientProperties.remove(mcReqID(p));
            }
        }

        public void setProtocolResult(Property p, Object result)
        {
            reply(1, p.getRequestID(), mcReqID(p), new ManagementServerResultEvent(p.getRequestID(), result));
            done(p);
        }

        public void processError(Property p, Object error)
        {
            ManagementServerResultEvent e = new ManagementServerResultEvent(p.getRequestID(), null);
            e.setErrStat((byte)1);
            e.setErrString(String.valueOf(error));
            reply(1, p.getRequestID(), mcReqID(p), e);
            done(p);
        }

        public void processError(Property p, Object errStat, Object errString)
        {
            ManagementServerResultEvent e = new ManagementServerResultEvent(p.getRequestID(), null);
            e.setErrStat((errStat instanceof Number) ? ((Number)errStat).byteValue() : (byte)1);
            e.setErrString(String.valueOf(errString));
            reply(1, p.getRequestID(), mcReqID(p), e);
            done(p);
        }

        public void processException(Property p, MCServerException mse)
        {
            Properties props = new Properties();
            props.put("Name", String.valueOf(mse.getServerMessage()));
            props.put("Message", String.valueOf(mse.getServerName()));
            props.put("StackTrace", String.valueOf(mse.getServerStackTrace()));
            try
            {
                send(1, p.getRequestID(), XmlParseUtil.createEvent("ExceptionDescriptor", "", mcReqID(p), null, props, null));
            }
            catch (Exception e)
            {
                MSLogger.MSERR.fail("MSXmlProcessor: cannot write the exception", e);
            }
        }

        public void setEventResult(Property p, Object event)
        {
            Properties props = new Properties();
            Object object = null;
            String eventClass = "com.adventnet.management.client.ClientEvent";
            if (event instanceof com.adventnet.management.Event)
            {
                com.adventnet.management.Event ev = (com.adventnet.management.Event)event;
                props.putAll(ev.getProperties());
                object = ev.getObject();
                eventClass = ev.getClass().getName();
            }
            else if (event != null)
            {
                object = event;
            }
            try
            {
                send(1, p.getRequestID(), XmlParseUtil.createEvent("EventDescriptor", eventClass, mcReqID(p), null, props, object));
            }
            catch (Exception e)
            {
                MSLogger.MSERR.fail("MSXmlProcessor: cannot write the event", e);
            }
        }

        public void processConnectionDown(Property p)
        {
            Properties props = new Properties();
            props.put("sessionId", String.valueOf(p.getSessionId()));
            try
            {
                send(1, p.getRequestID(), XmlParseUtil.createEvent("EventDescriptor", "", mcReqID(p), "down", props, null));
            }
            catch (Exception e)
            {
                MSLogger.MSERR.fail("MSXmlProcessor: cannot write the connection event", e);
            }
        }
    }
}
