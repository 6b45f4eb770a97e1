package com.adventnet.nms.eventdb.trapstore;

import com.adventnet.management.log.SystemUtil;
import com.adventnet.nms.startnms.PrintMessage;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureUtils;
import com.adventnet.nms.util.SocketUtil;

import java.io.File;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

/**
 * One receiver thread per instance, each bound to its own UDP port; all instances share the static
 * trap file, reader and counters.
 */
public class TrapStore extends Thread implements TrapStoreIfc
{
    static boolean shutDown = false;
    static Integer syncInt = new Integer(1);

    private static boolean firstTime = true;
    private static int nameInt = 0;
    private static long lastTrapTime = 0;

    public TrapStore()
    {
        // Each instance gets a distinct thread name from a shared counter, e.g. TRAPSTORE0, then
        // TRAPSTORE1.
        super("TRAPSTORE" + (nameInt++));
    }

    /**
     * Opens the trap socket on the given port, clears the traps state directory
     * on the first call and starts the receiver thread.
     */
    public boolean init(int port)
    {
	this.local_port = port;
	boolean retVal = this.open();

	try
	{
	    // when run as the first instance, clear the traps directory
	    // (which contains the record tags used to indicate where
	    // traps are while being processed.)

	    if (firstTime)
	    {
		File dir = new File(PureUtils.rootDir + "state/traps");

		String[] files = dir.list();

		// if the files exist, delete them.

		if (files != null)
		{
		    for (int i = 0; (i < files.length); i++)
		    {

			File f = new File(dir, files[i]);
			boolean ok = f.delete();

			f = null;
		    }
		}
		dir = null;
		// Cleared only after the directory pass finishes, so a pass that throws is tried again by
		// the next init call.
		firstTime = false;
	    }
	}
	catch (Exception e)
	{
	    System.err.println(NmsUtil.GetString("Problem with state/traps directory: ") + e);
	    System.err.println(NmsUtil.GetString("Either doesn't exist, or cannot be cleared."));
	    System.err.println(NmsUtil.GetString("Traps turned off until fixed and NMS restarted"));
	    return false;
	}
	if (retVal)
	{
	    // The trap file and reader are static and created only once, by the first instance whose
	    // socket opens.
	    if (trapreader == null)
	    {
		trapfile = new TrapFile();
		trapreader = new TrapReader(trapfile);
	    }
	    this.start();
	}
	else
	{
	    PrintMessage.stopBusyCursor();
	    SystemUtil.cout
		    .println(NmsUtil.GetString("WARNING : Traps cannot be received on port : ") + this.local_port);
	    System.err.println(NmsUtil.GetString("Traps cannot be received on port ") + this.local_port);
	}
	// Waiters on syncInt are woken whether or not the socket opened; they must check the result
	// themselves.
	synchronized (syncInt)
	{
	    syncInt.notifyAll();
	}
	return retVal;
    }

    public void run()
    {
	this.setPriority(Thread.NORM_PRIORITY + 1);

	System.out
		.println(NmsUtil.GetString("TrapReceiver thread for port ") + this.local_port
			+ NmsUtil.GetString(" started and Priority set to ") + this.getPriority() + "/"
			+ this.getThreadGroup().getMaxPriority());

	// One buffer is reused for every packet; a datagram longer than MAX_BUFFER (8000 bytes) is cut
	// to that size.
	byte[] trapBytes = new byte[MAX_BUFFER];
	DatagramPacket dgp = new DatagramPacket(trapBytes, MAX_BUFFER);

	while (!stopThread)
	{
	    try
	    {
		sock.receive(dgp);
		this.receivedPacket(dgp);
		// receive shrinks the packet length to the last datagram's size, so the length is reset to
		// the full buffer here; otherwise later traps would be cut short.
		dgp.setAddress(null);
		dgp.setData(trapBytes);
		dgp.setLength(MAX_BUFFER);
	    }
	    catch (Exception e)
	    {
		// The loop carries on after an error; only stopThread ends it.
		System.err.println(NmsUtil.GetString("Trap Receiver error: ") + e);
		System.err.println(NmsUtil.GetString("Traps will no longer be received at port :")
			+ this.local_port);
	    }
	}
	trapBytes = null;
	return;
    }

    public void receivedPacket(DatagramPacket dgp)
    {
	try
	{
	    lastTrapTime = System.currentTimeMillis();

	    String host = dgp.getAddress().getHostAddress();

	    int port = dgp.getPort();
	    int size = dgp.getLength();

	    // count gives each saved trap its sequence number and, with retTrapCount, feeds
	    // getTrapCount.
	    trapfile.saveTrap(dgp.getData(), size, host, port, count++, this.local_port);
	}
	catch (Exception e)
	{
	    System.err.println(NmsUtil.GetString("Save Error: ") + e);
	    e.printStackTrace();
	}
    }

    public void close()
    {
	// Set before the wake-up packet is sent, so the loop exits after that receive instead of
	// waiting again.
	stopThread = true;
	if (sock != null)
	{

	    // The receiver thread blocks in sock.receive; a datagram
	    // must be sent so that it wakes up and exits.
	    this.sendOneJunkDatagramPacket();
	    sock.close();
	    // Balances the increment made by open.
	    --instCount;
	    synchronized (TrapStore.syncInt)
	    {
		TrapStore.syncInt.notifyAll();
	    }
	    try
	    {
		// Waits for run to finish; calling close from the receiver thread itself would wait
		// forever.
		this.join();
	    }
	    catch (Exception ex)
	    {

	    }
	    sock = null;
	}
    }

    boolean open()
    {
	try
	{
	    if (sock != null)
	    {
		sock.close();
	    }
	    // Port 0 binds any free port, and the port actually bound is stored so getLocalPort and
	    // the wake-up packet use it.
	    if (local_port == 0)
	    {
		sock = SocketUtil.createDatagramSocket();
		local_port = sock.getLocalPort();
	    }
	    else
	    {
		sock = SocketUtil.createDatagramSocket(local_port);
	    }
	    sock.setReceiveBufferSize(65535);
	}
	catch (SocketException e)
	{
	    NmsLogMgr.EVENTERR.fail(NmsUtil.GetString(
		    "Open Socket Error in TrapStore while binding at port no :") + local_port, null);
	    return false;
	}
	catch (Exception e)
	{
	    NmsLogMgr.EVENTERR.fail(NmsUtil
		    .GetString("Exception in TrapStore while binding at port no :") + local_port + ". "
		    + e, null);
	    return false;
	}
	instCount++;
	return true;
    }

    static TrapReader trapreader = null;
    static TrapFile trapfile = null;
    private DatagramSocket sock;
    private int local_port = 162; // Default trap port

    int getLocalPort()
    {
	return local_port;
    }

    void setLocalPort(int lport)
    {
	local_port = lport;
    }

    TrapReader getTrapReader()
    {
	return trapreader;
    }

    public Object getTheTrapPDU()
    {
	Object o = trapreader.getTrapPDU();

	retTrapCount++;
	return o;
    }

    private static int MAX_BUFFER = 8000;
    static long count = 0;
    static long retTrapCount = 0;
    static int instCount = 0;
    private boolean stopThread = false;

    /**
     * Sends a datagram to the local trap port so that the blocked receiver
     * thread returns from receive when the store is closed.
     */
    private void sendOneJunkDatagramPacket()
    {
	int maxbytesToSend = 1000;

	try
	{
	    DatagramPacket lclDGP = new DatagramPacket(new byte[maxbytesToSend], maxbytesToSend);
	    lclDGP.setPort(this.local_port);
	    lclDGP.setAddress(InetAddress.getLocalHost());
	    // The 1000-byte buffer is replaced by the local host's address bytes; only the packet's
	    // arrival matters, not its content.
	    lclDGP.setData(lclDGP.getAddress().getAddress());
	    if (sock != null)
	    {
		sock.send(lclDGP);
	    }

	}
	catch (Exception e)
	{
	    NmsLogMgr.EVENTERR.fail(NmsUtil
		    .GetString("Exception caught while sending Datagram packet when shut down is initiated\u0018OA. ")
		    + e, null);
	}
    }

    /**
     * A trap received by another receiver (the EventMgr's TrapInput), timed and counted as
     * receivedPacket does a datagram of its own.
     */
    public static void trapReceived()
    {
	lastTrapTime = System.currentTimeMillis();
	count++;
    }

    /** Traps of another receiver taken for processing (or dropped), counted as getTheTrapPDU does. */
    public static void trapsTaken(int n)
    {
	retTrapCount += n;
    }

    public static long getLastTrapTime()
    {
	return lastTrapTime;
    }

    public static long getTrapCount()
    {
	// Traps saved but not yet taken through getTheTrapPDU, e.g. 10 saved and 7 taken gives 3.
	return count - retTrapCount;
    }

    public void shutDown()
    {
	shutDown = true;
    }
}
