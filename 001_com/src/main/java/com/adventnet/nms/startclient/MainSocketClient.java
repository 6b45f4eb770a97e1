package com.adventnet.nms.startclient;

import com.adventnet.nms.protocol.NmsPDU;
import com.adventnet.nms.util.PureClientUtils;

import java.applet.Applet;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.net.URL;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The client's main socket to its front end server. Every message is a frame: a 4-byte length and
 * then a serialized NmsPDU (id, unique id, data). The id names the module a message is for (each
 * client module registers under its id); the unique id is "0" for a plain message and a sequence
 * number for a request that waits for its answer (syncSend), which comes back under the same
 * number. While the client switches to another front end, the messages sent are cached under their
 * id (setCachingState) for the modules to send again.
 */
public class MainSocketClient implements Runnable
{
    /** The applet parameter giving the front end's port for client sockets. */
    protected String portParameter = "NMS_FE_SECONDARY_PORT";
    /** The socket type, as PureClientUtils numbers it, used when the connection breaks. */
    protected int socketType = PureClientUtils.MAIN_SOCKET;

    private Applet applet;
    private String clientClassName;

    private Socket sock = null;
    private DataInputStream inp = null;
    private DataOutputStream outp = null;
    private volatile boolean connected = false;
    private volatile boolean stopped = false;

    private Hashtable clients = new Hashtable();
    private boolean caching = false;
    private Hashtable cachedRequests = new Hashtable();

    private int requestId = 0;
    private Hashtable responses = new Hashtable();
    private Object connectLock = new Object();

    /** How long a syncSend waits for its answer, in milliseconds. */
    private static final long SYNC_TIMEOUT = 5 * 60 * 1000L;

    public MainSocketClient(Applet applet)
    {
	this(applet, null);
    }

    public MainSocketClient(Applet applet, String clientClassName)
    {
	this.applet = applet;
	this.clientClassName = clientClassName;
    }

    public void registerForResponses(SocketConnection client, String id)
    {
	clients.put(id, client);
    }

    public void deRegisterForResponses(String id)
    {
	clients.remove(id);
    }

    public boolean isConnected()
    {
	return connected;
    }

    /**
     * Connects to the front end that the applet's code base and port parameter name. The client's
     * class name, when given, is sent first so that the front end builds its session for it.
     */
    public boolean establishConnection(NmsMainApplet applet, Object clientClassName)
    {
	return connect(applet, clientClassName == null ? null : clientClassName.toString());
    }

    protected boolean connect(Applet applet, String className)
    {
	synchronized (connectLock)
	{
	    close();
	    try
	    {
		URL codeBase = applet.getCodeBase();
		String host = (codeBase == null || codeBase.getHost().length() == 0) ? "localhost" : codeBase
			.getHost();
		String portStr = applet.getParameter(portParameter);
		if (portStr == null)
		{
		    System.err.println("The applet parameter " + portParameter + " is not set");
		    return false;
		}
		int port = Integer.parseInt(portStr.trim());
		sock = new Socket(host, port);
		outp = new DataOutputStream(new BufferedOutputStream(sock.getOutputStream()));
		inp = new DataInputStream(new BufferedInputStream(sock.getInputStream()));
		this.applet = applet;
		connected = true;
		if (className != null)
		{
		    clientClassName = className;
		}
		if (clientClassName != null)
		{
		    write("CLIENT_CLASS_NAME", "0", clientClassName.getBytes("UTF-8"));
		}
		connectLock.notifyAll();
		return true;
	    }
	    catch (Exception e)
	    {
		System.err.println("Cannot connect to the front end server: " + e);
		close();
		return false;
	    }
	}
    }

    /**
     * Connects, then reads the messages of the front end until the client stops. A broken
     * connection is handed to PureClientUtils to switch to another front end; the reading goes on
     * once a connection is back.
     */
    public void run()
    {
	if (!connected)
	{
	    connect(applet, clientClassName);
	}
	while (!stopped)
	{
	    if (!connected)
	    {
		synchronized (connectLock)
		{
		    try
		    {
			connectLock.wait(1000);
		    }
		    catch (InterruptedException e)
		    {
			return;
		    }
		}
		continue;
	    }
	    try
	    {
		int len = inp.readInt();
		byte[] frame = new byte[len];
		inp.readFully(frame);
		NmsPDU pdu = NmsPDU.deSerializeNmsPDU(frame);
		dispatch(pdu);
	    }
	    catch (IOException e)
	    {
		if (stopped)
		{
		    return;
		}
		close();
		failAllWaiting();
		if (!PureClientUtils.reEstablishConnection(socketType))
		{
		    System.err.println("Connection to the front end server lost: " + e);
		    stopped = true;
		}
	    }
	}
    }

    private void dispatch(NmsPDU pdu)
    {
	String uid = pdu.uniqueID == null ? "0" : pdu.uniqueID.trim();
	Object waiter = responses.get(uid);
	if (!uid.equals("0") && waiter instanceof Object[])
	{
	    Object[] slot = (Object[]) waiter;
	    synchronized (slot)
	    {
		slot[0] = pdu.data;
		slot.notifyAll();
	    }
	    return;
	}
	SocketConnection client = (SocketConnection) clients.get(pdu.id);
	if (client != null)
	{
	    try
	    {
		client.receive(pdu.data);
	    }
	    catch (Exception e)
	    {
		System.err.println("Error handling the data for " + pdu.id + ": " + e);
		e.printStackTrace();
	    }
	}
	else
	{
	    System.err.println("No client registered for " + pdu.id);
	}
    }

    public boolean send(String id, byte[] data)
    {
	if (caching || !connected)
	{
	    cache(id, data);
	    return false;
	}
	try
	{
	    write(id, "0", data);
	    return true;
	}
	catch (IOException e)
	{
	    cache(id, data);
	    return false;
	}
    }

    /**
     * Sends a request and waits for its answer; null when it cannot be sent or no answer comes.
     */
    public byte[] syncSend(String id, byte[] data)
    {
	if (caching || !connected)
	{
	    cache(id, data);
	    return null;
	}
	String uid;
	synchronized (this)
	{
	    requestId = (requestId % Integer.MAX_VALUE) + 1;
	    uid = String.valueOf(requestId);
	}
	Object[] slot = new Object[1];
	responses.put(uid, slot);
	try
	{
	    synchronized (slot)
	    {
		write(id, uid, data);
		long end = System.currentTimeMillis() + SYNC_TIMEOUT;
		while (slot[0] == null && connected)
		{
		    long left = end - System.currentTimeMillis();
		    if (left <= 0)
		    {
			break;
		    }
		    slot.wait(left);
		}
		return (slot[0] instanceof byte[]) ? (byte[]) slot[0] : null;
	    }
	}
	catch (Exception e)
	{
	    return null;
	}
	finally
	{
	    responses.remove(uid);
	}
    }

    private synchronized void write(String id, String uid, byte[] data) throws IOException
    {
	if (outp == null)
	{
	    throw new IOException("not connected");
	}
	byte[] frame = NmsPDU.serializeNmsPDU(new NmsPDU(id, uid, data));
	outp.writeInt(frame.length);
	outp.write(frame, 0, frame.length);
	outp.flush();
    }

    private void failAllWaiting()
    {
	java.util.Enumeration e = responses.elements();
	while (e.hasMoreElements())
	{
	    Object[] slot = (Object[]) e.nextElement();
	    synchronized (slot)
	    {
		slot.notifyAll();
	    }
	}
    }

    public synchronized void setCachingState(boolean caching)
    {
	this.caching = caching;
    }

    private synchronized void cache(String id, byte[] data)
    {
	if (!caching)
	{
	    return;
	}
	Vector v = (Vector) cachedRequests.get(id);
	if (v == null)
	{
	    v = new Vector();
	    cachedRequests.put(id, v);
	}
	v.addElement(data);
    }

    /**
     * The data of the messages sent under the id while caching, oldest first; null if none.
     */
    public synchronized Vector getCachedRequests(String id)
    {
	return (Vector) cachedRequests.get(id);
    }

    public synchronized Vector removeCachedRequests(String id)
    {
	return (Vector) cachedRequests.remove(id);
    }

    public void stop()
    {
	stopped = true;
	close();
    }

    private void close()
    {
	connected = false;
	try
	{
	    if (sock != null)
	    {
		sock.close();
	    }
	}
	catch (IOException e)
	{
	    // already closed
	}
	sock = null;
	outp = null;
	inp = null;
    }
}
