package com.adventnet.management.config;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Listens for the configuration clients on a TCP port (0 for a free one) and serves each
 * connection on a thread of its own.
 */
public class ConfigServerSession
{
    private int port;
    private ServerSocket serverSocket = null;
    private ConfigServerClientImpl client = null;
    private volatile boolean running = false;

    public ConfigServerSession(int port)
    {
        this.port = port;
    }

    public void setConfigServerClient(ConfigServerClientImpl client)
    {
        this.client = client;
    }

    public int getPort()
    {
        return (serverSocket == null) ? port : serverSocket.getLocalPort();
    }

    public void start() throws IOException
    {
        serverSocket = new ServerSocket(port);
        running = true;
        ConfigLogger.CONFIGOUT.log(I18NUtil.getString("Configuration server listening on port ") + serverSocket.getLocalPort(), 1);
        Thread t = new Thread("ConfigServerSession")
        {
            public void run()
            {
                while (running)
                {
                    try
                    {
                        final Socket s = serverSocket.accept();
                        Thread c = new Thread("ConfigClient-" + s.getPort())
                        {
                            public void run()
                            {
                                client.serve(s);
                            }
                        };
                        c.setDaemon(true);
                        c.start();
                    }
                    catch (IOException e)
                    {
                        if (running)
                        {
                            ConfigLogger.CONFIGERR.log(I18NUtil.getString("Accept failed ") + e, 1);
                        }
                    }
                }
            }
        };
        t.start();
    }

    public void close()
    {
        running = false;
        try
        {
            if (serverSocket != null)
            {
                serverSocket.close();
            }
        }
        catch (IOException e)
        {
        }
    }
}
