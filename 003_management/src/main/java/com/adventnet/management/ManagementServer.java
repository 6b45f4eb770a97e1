package com.adventnet.management;

import com.adventnet.management.util.MSLogger;
import com.adventnet.management.xml.ClientXmlParser;
import com.adventnet.management.xml.MSXmlProcessor;
import com.adventnet.management.xml.XmlParseUtil;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;

/**
 * The management server: takes the connections of management clients on a TCP port and
 * serves their requests through the request-response server, the session handler and the
 * protocol providers named in the provider configuration.
 * <pre>java com.adventnet.management.ManagementServer [MS_PORT port] [PROVIDER_CONF file]</pre>
 */
public class ManagementServer
{
    public static final int DEFAULT_PORT = 2000;
    public static final String DEFAULT_PROVIDER_CONF = "conf/provider.xml";

    private static ManagementServer instance = null;
    private static boolean running = false;

    private ManagementServerUtil msUtil = null;
    private MSRequestResponseServer rrServer = null;
    private MSSessionHandler sessionHandler = null;
    private ServerSocket serverSocket = null;
    private Vector connections = new Vector();
    private boolean debug = false;

    private ManagementServer()
    {
    }

    public static synchronized ManagementServer getInstance()
    {
        if (instance == null)
        {
            instance = new ManagementServer();
        }
        return instance;
    }

    public static boolean isManagementServerRunning()
    {
        return running;
    }

    /**
     * Starts serving on port (0 for a free one), with the providers of providerConf, on the
     * loopback address or on all addresses.
     */
    public synchronized void startMS(int port, String providerConf, boolean loopbackOnly) throws Exception
    {
        if (running)
        {
            return;
        }
        rrServer = new MSRequestResponseServer(this, null);
        sessionHandler = new MSSessionHandler(this, null);
        msUtil = new ManagementServerUtil(new ProviderProperty(providerConf), rrServer, sessionHandler);
        rrServer.setMSUtil();
        sessionHandler.setMSUtil();
        rrServer.setDebug(debug);
        sessionHandler.setDebug(debug);
        serverSocket = loopbackOnly ? new ServerSocket(port, 50, InetAddress.getLoopbackAddress()) : new ServerSocket(port);
        running = true;
        Thread acceptor = new Thread("ManagementServer")
        {
            public void run()
            {
                while (running)
                {
                    try
                    {
                        Socket s = serverSocket.accept();
                        MSXmlProcessor p = new MSXmlProcessor(ManagementServer.this, s);
                        connections.addElement(p);
                        p.start();
                    }
                    catch (IOException e)
                    {
                        if (running)
                        {
                            MSLogger.MSERR.fail("ManagementServer: accept failed", e);
                        }
                    }
                }
            }
        };
        acceptor.start();
        MSLogger.MSOUT.log("Management Server started on port " + serverSocket.getLocalPort(), 1);
    }

    public int getPort()
    {
        return (serverSocket == null) ? -1 : serverSocket.getLocalPort();
    }

    public ManagementServerUtil getMSUtil()
    {
        return msUtil;
    }

    public MSRequestResponseServer getRequestResponseServer()
    {
        return rrServer;
    }

    public MSSessionHandler getSessionHandler()
    {
        return sessionHandler;
    }

    public void removeConnection(MSXmlProcessor p)
    {
        connections.removeElement(p);
    }

    public void setDebug(boolean flag)
    {
        debug = flag;
        if (rrServer != null)
        {
            rrServer.setDebug(flag);
            sessionHandler.setDebug(flag);
        }
        XmlParseUtil.setMsDebugMode(flag);
    }

    public void terminateSession(String sessionId)
    {
        if (sessionHandler != null)
        {
            sessionHandler.terminateSession(sessionId);
        }
    }

    public void updatePropertySessionId(Property property)
    {
        if (sessionHandler != null)
        {
            sessionHandler.updatePropertySessionId(property);
        }
    }

    /**
     * Drops the poll registration of a property whose session is gone.
     */
    public void clearSessionTables(Property property)
    {
        ClientXmlParser.setRegisteredForPoll(property, false);
    }

    public synchronized void stopMS()
    {
        if (!running)
        {
            return;
        }
        running = false;
        try
        {
            serverSocket.close();
        }
        catch (IOException e)
        {
        }
        Vector v = (Vector)connections.clone();
        for (int i = 0; i < v.size(); i++)
        {
            ((MSXmlProcessor)v.elementAt(i)).close();
        }
        connections.removeAllElements();
        MSLogger.MSOUT.log("Management Server stopped", 1);
    }

    public static void main(String[] args) throws Exception
    {
        int port = DEFAULT_PORT;
        String conf = DEFAULT_PROVIDER_CONF;
        for (int i = 0; i + 1 < args.length; i += 2)
        {
            if (args[i].equalsIgnoreCase("MS_PORT"))
            {
                port = Integer.parseInt(args[i + 1]);
            }
            else if (args[i].equalsIgnoreCase("PROVIDER_CONF"))
            {
                conf = args[i + 1];
            }
        }
        getInstance().startMS(port, conf, false);
    }
}
