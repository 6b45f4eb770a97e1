package com.adventnet.nms.startnms;

import com.adventnet.nms.fe.alert.AlertSessionForwarder;
import com.adventnet.nms.fe.common.CustomSessionForwarder;
import com.adventnet.nms.fe.topo.ListXMLConverter;
import com.adventnet.nms.fe.topo.TopoSessionForwarder;
import com.adventnet.nms.protocol.NmsPDU;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The front end's session with one client socket. Messages from the client (framed NmsPDUs: a
 * 4-byte length, then the PDU) go to the module forwarder of their id when the front end serves
 * that module itself (custom views of alerts, events, polled data and network objects; maps),
 * else on to the back end with the unique id "uid+clientId", so that the back end's answer comes
 * back to this session. The
 * answers and updates for the client are written in order by the session's sender thread
 * (scheduleSend), or at once (send).
 */
public class MainSocketSessionFE implements Runnable
{
    /** Set while the back end backs its data up; requests are held meanwhile. */
    public static boolean isBackUpInProgress = false;

    private static int sequence = 0;

    /** The ids of the client modules whose front end module has started (ALERT_CLIENT, ALERTCOUNT_CLIENT, LIST_CLIENT, EVENT_CLIENT, MAP_CLIENT, POLL_CLIENT). */
    private static java.util.HashSet servedModules = new java.util.HashSet();

    /**
     * A front end module that has started serves its clients' requests itself from now on;
     * until then they go to the back end.
     */
    public static synchronized void serveModule(String clientModuleId)
    {
	servedModules.add(clientModuleId);
    }

    private static synchronized boolean isServed(String clientModuleId)
    {
	return servedModules.contains(clientModuleId);
    }

    private Socket sock;
    private DataInputStream inp;
    private DataOutputStream outp;
    private MainSocketClientFE beClient;
    private String clientId;
    private String userName = null;
    private String clientClassName = null;
    private boolean genericSocketSession;
    private volatile boolean closed = false;

    private Hashtable forwarders = new Hashtable();
    private GenericSessionFE genericSession = null;
    private Vector outQueue = new Vector();
    private Thread sender;

    public MainSocketSessionFE(Socket sock, MainSocketClientFE beClient, boolean genericSocketSession)
	    throws IOException
    {
	this.sock = sock;
	this.beClient = beClient;
	this.genericSocketSession = genericSocketSession;
	synchronized (MainSocketSessionFE.class)
	{
	    clientId = "FE" + (++sequence);
	}
	inp = new DataInputStream(new BufferedInputStream(sock.getInputStream()));
	outp = new DataOutputStream(new BufferedOutputStream(sock.getOutputStream()));
	beClient.registerForResponses(clientId, this);
	sender = new Thread(new Runnable()
	{
	    public void run()
	    {
		sendQueued();
	    }
	}, "FESessionSender-" + clientId);
	sender.setDaemon(true);
	sender.start();
    }

    public String getClientId()
    {
	return clientId;
    }

    public String getUserName()
    {
	return userName;
    }

    public String getClientClassName()
    {
	return clientClassName;
    }

    public boolean isGenericSocketSession()
    {
	return genericSocketSession;
    }

    public synchronized GenericSessionFE getGenericSession()
    {
	if (genericSession == null)
	{
	    genericSession = new GenericSessionFE(this);
	}
	return genericSession;
    }

    /**
     * Records the user of the session (from the first open of a module or of the generic session)
     * and tells the back end.
     */
    public void setUserName(String user)
    {
	if (user == null || user.equals(userName))
	{
	    return;
	}
	userName = user;
	resendUserNameToBE();
    }

    /** Tells the (new) back end which user this session is for. */
    public void resendUserNameToBE()
    {
	if (userName != null)
	{
	    beClient.send("USER_NAME", clientId, userName.getBytes());
	}
    }

    /**
     * Reads a frame of len bytes in chunks as they arrive, so a peer's length alone allocates no
     * more than a chunk. The back end's session reads its frames through it too.
     */
    static byte[] readFrame(DataInputStream inp, int len) throws IOException
    {
	ByteArrayOutputStream buf = new ByteArrayOutputStream();
	byte[] chunk = new byte[Math.min(len, 8192)];
	int left = len;
	while (left > 0)
	{
	    int n = Math.min(left, chunk.length);
	    inp.readFully(chunk, 0, n);
	    buf.write(chunk, 0, n);
	    left -= n;
	}
	return buf.toByteArray();
    }

    /**
     * Reads the client's messages until it goes away.
     */
    public void run()
    {
	try
	{
	    while (!closed)
	    {
		int len = inp.readInt();
		if (len < 0)
		{
		    throw new IOException("Invalid frame length " + len);
		}
		byte[] frame = readFrame(inp, len);
		NmsPDU pdu = NmsPDU.deSerializeNmsPDU(frame);
		receive(pdu.id, pdu.uniqueID == null ? "0" : pdu.uniqueID, pdu.data);
	    }
	}
	catch (IOException e)
	{
	    if (!closed)
	    {
		NmsLogMgr.MISCUSER.log(NmsUtil.GetString("Client session closed ") + clientId + " : " + e, 2);
	    }
	}
	finally
	{
	    cleanUp();
	}
    }

    /**
     * Routes one message of the client.
     */
    public void receive(String id, String uid, byte[] data)
    {
	if (id.equals("CLIENT_CLASS_NAME"))
	{
	    clientClassName = new String(data);
	    return;
	}
	if (id.equals(GenericConstants.GENERIC_ID))
	{
	    readGenericUser(data);
	}
	CustomSessionForwarder forwarder = getForwarder(id);
	if (forwarder != null && forwarder.receive(uid, data))
	{
	    return;
	}
	beClient.send(id, uid + "+" + clientId, data);
    }

    private void readGenericUser(byte[] data)
    {
	try
	{
	    DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
	    if (in.readInt() == GenericConstants.OPEN_SESSION)
	    {
		setUserName(in.readUTF());
	    }
	}
	catch (IOException e)
	{
	    // not an open request
	}
    }

    /**
     * The forwarder of the module the id names, made on the module's first message; null for the
     * modules the back end serves (those whose front end module has not started).
     */
    private synchronized CustomSessionForwarder getForwarder(String id)
    {
	CustomSessionForwarder forwarder = (CustomSessionForwarder) forwarders.get(id);
	if (forwarder != null || !isServed(id))
	{
	    return forwarder;
	}
	if (id.equals("ALERT_CLIENT"))
	{
	    forwarder = new AlertSessionForwarder(this);
	}
	else if (id.equals("ALERTCOUNT_CLIENT"))
	{
	    forwarder = new com.adventnet.nms.fe.alert.AlertCountSessionForwarder(this);
	}
	else if (id.equals("LIST_CLIENT"))
	{
	    forwarder = new TopoSessionForwarder(this, ListXMLConverter.getInstance());
	}
	else if (id.equals("EVENT_CLIENT"))
	{
	    forwarder = new com.adventnet.nms.fe.event.EventSessionForwarder(this);
	}
	else if (id.equals("MAP_CLIENT"))
	{
	    forwarder = new com.adventnet.nms.fe.map.MapSessionForwarder(this);
	}
	else if (id.equals("POLL_CLIENT"))
	{
	    forwarder = new com.adventnet.nms.fe.perf.PollSessionForwarder(this);
	}
	if (forwarder != null)
	{
	    forwarders.put(id, forwarder);
	}
	return forwarder;
    }

    /**
     * The forwarders of this session for a module (by its update id, e.g. "alert" or "list").
     */
    public synchronized Vector getForwardersForUpdate(String updateModuleId)
    {
	Vector v = new Vector();
	Enumeration e = forwarders.elements();
	while (e.hasMoreElements())
	{
	    CustomSessionForwarder f = (CustomSessionForwarder) e.nextElement();
	    if (updateModuleId.equals(f.getUpdateModuleId()))
	    {
		v.addElement(f);
	    }
	}
	return v;
    }

    /**
     * Writes a message to the client at once.
     */
    public synchronized void send(String id, String uid, byte[] data)
    {
	if (closed)
	{
	    return;
	}
	try
	{
	    byte[] frame = NmsPDU.serializeNmsPDU(new NmsPDU(id, uid, data));
	    outp.writeInt(frame.length);
	    outp.write(frame, 0, frame.length);
	    outp.flush();
	}
	catch (IOException e)
	{
	    NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Error sending to client ") + clientId + " : " + e, null);
	    close();
	}
    }

    /**
     * Queues a message for the client; the sender thread writes the queue in order.
     */
    public void scheduleSend(String id, String uid, byte[] data)
    {
	synchronized (outQueue)
	{
	    outQueue.addElement(new Object[] { id, uid, data });
	    outQueue.notifyAll();
	}
    }

    private void sendQueued()
    {
	while (true)
	{
	    Object[] msg;
	    synchronized (outQueue)
	    {
		while (outQueue.isEmpty() && !closed)
		{
		    try
		    {
			outQueue.wait();
		    }
		    catch (InterruptedException e)
		    {
			return;
		    }
		}
		if (outQueue.isEmpty())
		{
		    return;
		}
		msg = (Object[]) outQueue.remove(0);
	    }
	    send((String) msg[0], (String) msg[1], (byte[]) msg[2]);
	}
    }

    /**
     * Ends the session: the queued messages are still written, the forwarders closed, the back end
     * told and the socket closed.
     */
    public void cleanUp()
    {
	synchronized (this)
	{
	    if (closed)
	    {
		return;
	    }
	}
	long end = System.currentTimeMillis() + 2000;
	synchronized (outQueue)
	{
	    while (!outQueue.isEmpty() && System.currentTimeMillis() < end)
	    {
		try
		{
		    outQueue.wait(100);
		}
		catch (InterruptedException e)
		{
		    break;
		}
	    }
	}
	Enumeration e = forwarders.elements();
	while (e.hasMoreElements())
	{
	    ((CustomSessionForwarder) e.nextElement()).close();
	}
	forwarders.clear();
	beClient.deRegisterForResponses(clientId);
	close();
    }

    private void close()
    {
	closed = true;
	synchronized (outQueue)
	{
	    outQueue.notifyAll();
	}
	try
	{
	    sock.close();
	}
	catch (IOException e)
	{
	    // already closed
	}
    }
}
