package com.adventnet.nms.startnms;

import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * The front end's server socket for clients: each client connection gets a MainSocketSessionFE,
 * which talks to the back end through the front end's MainSocketClientFE. A front end opens one
 * for the clients' main sockets and one for their generic sockets.
 */
public class MainSocketServerFE implements Runnable
{
    private ServerSocket serverSocket;
    private volatile MainSocketClientFE beClient;
    private boolean generic;

    public MainSocketServerFE(int port, MainSocketClientFE beClient, boolean generic) throws IOException
    {
	this.serverSocket = new ServerSocket(port);
	this.beClient = beClient;
	this.generic = generic;
	Thread t = new Thread(this, generic ? "GenericServerFE" : "MainSocketServerFE");
	t.setDaemon(true);
	t.start();
    }

    /** The connection to the back end the sessions relay through (set once it is made). */
    public void setBEClient(MainSocketClientFE beClient)
    {
	this.beClient = beClient;
    }

    public int getLocalPort()
    {
	return serverSocket.getLocalPort();
    }

    public void run()
    {
	while (!serverSocket.isClosed())
	{
	    try
	    {
		Socket sock = serverSocket.accept();
		if (beClient == null)
		{
		    sock.close();
		    continue;
		}
		MainSocketSessionFE session = new MainSocketSessionFE(sock, beClient, generic);
		new Thread(session, "MainSocketSessionFE-" + session.getClientId()).start();
	    }
	    catch (IOException e)
	    {
		if (!serverSocket.isClosed())
		{
		    NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Error accepting client connection "), e);
		}
	    }
	}
    }

    public void close()
    {
	try
	{
	    serverSocket.close();
	}
	catch (IOException e)
	{
	    // already closed
	}
    }
}
