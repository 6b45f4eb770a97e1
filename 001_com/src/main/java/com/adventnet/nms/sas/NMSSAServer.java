package com.adventnet.nms.sas;

import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.ParseOptions;
import com.adventnet.nms.util.PureUtils;
import com.adventnet.nms.util.RunProcessInterface;
import com.adventnet.snmp.sas.SAServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * The server's SNMP applet server (the SAServer of the SAS part) as a module of the server: it
 * listens on SAS_PORT (a free port when not set or 0) and writes the port it listens on to
 * html/SASPort.html, where the applets read it; front ends learn it with SAS_PORT.
 */
public class NMSSAServer implements RunProcessInterface
{
    private static final String PORT_FILE = "SASPort.html";
    private static int sasPort = -1;
    private static SAServer server = null;
    private boolean initialized = false;

    public void callMain(String[] args)
    {
	String[] opts = { "SAS_PORT" };
	String[] defs = { null };
	new ParseOptions(args, opts, defs, "[SAS_PORT port]");
	String portParam = (defs[0] != null) ? defs[0] : NmsUtil.getParameter("SAS_PORT");
	int port = 0;
	if (portParam != null)
	{
	    try
	    {
		port = Integer.parseInt(portParam.trim());
	    }
	    catch (NumberFormatException e)
	    {
		NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Invalid SAS_PORT ") + portParam, null);
	    }
	}
	String dir = PureUtils.rootDir + "html";
	File portFile = new File(dir, PORT_FILE);
	portFile.delete();
	server = new SAServer(null, null);
	server.setPort(port);
	server.setSasPortDir(dir);
	server.setPortFileName(PORT_FILE);
	server.setDaemon(true);
	server.start();
	// The transport writes the port file once it listens; it gives the port taken when 0 was asked.
	long end = System.currentTimeMillis() + 10000;
	while (System.currentTimeMillis() < end)
	{
	    int p = readPort(portFile);
	    if (p > 0)
	    {
		sasPort = p;
		initialized = true;
		NmsLogMgr.MISCUSER.log(NmsUtil.GetString("SAServer started on port ") + p, 1);
		return;
	    }
	    try
	    {
		Thread.sleep(100);
	    }
	    catch (InterruptedException e)
	    {
		break;
	    }
	}
	NmsLogMgr.MISCERR.fail(NmsUtil.GetString("SAServer could not be started on port ") + port, null);
    }

    private static int readPort(File f)
    {
	if (!f.exists())
	{
	    return -1;
	}
	BufferedReader r = null;
	try
	{
	    r = new BufferedReader(new FileReader(f));
	    String line = r.readLine();
	    return (line == null) ? -1 : Integer.parseInt(line.trim());
	}
	catch (IOException e)
	{
	    return -1;
	}
	catch (NumberFormatException e)
	{
	    return -1;
	}
	finally
	{
	    try
	    {
		if (r != null)
		{
		    r.close();
		}
	    }
	    catch (IOException e)
	    {
		// nothing to do
	    }
	}
    }

    /** The port the applet server listens on; -1 while it is not started. */
    public static int getNmsSasPort()
    {
	return sasPort;
    }

    public boolean isInitialized()
    {
	return initialized;
    }

    public void shutDown()
    {
	if (server != null)
	{
	    server.close();
	    server = null;
	}
	sasPort = -1;
	initialized = false;
    }
}
