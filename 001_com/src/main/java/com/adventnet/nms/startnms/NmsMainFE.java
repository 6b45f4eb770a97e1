package com.adventnet.nms.startnms;

import com.adventnet.nms.fe.common.NmsTreeAPIImpl;
import com.adventnet.nms.util.CommonModuleAPI;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureServerUtils;
import com.adventnet.nms.util.PureServerUtilsBE;
import com.adventnet.nms.util.PureServerUtilsFE;
import com.adventnet.nms.util.PureUtils;
import com.adventnet.nms.util.RunProcessInterface;

import java.io.File;

/**
 * The front end server, and its state shared by its parts: how it talks to the back end (proto,
 * TCP or RMI), whether it runs in the back end's JVM, whether it is connected, and how long it
 * keeps trying another back end after a failure.
 * <p>
 * main connects to the back end (BE_HOST, NMS_BE_PORT; BE_FE TCP or RMI), opens the server
 * sockets of the clients (NMS_FE_SECONDARY_PORT for their main sockets, FE_GENERIC_SOCKET_PORT
 * for their generic sockets; a free port when not set) and starts the front end modules of
 * conf/NmsProcessesFE.conf. Options are "NAME value" pairs; they override
 * conf/serverparameters.conf.
 * <p>
 * As a process of the back end (a PROCESS line of conf/NmsProcessesBE.conf) it is the front end in
 * the back end's JVM: its connection to the back end is the in-JVM session
 * (PureServerUtilsBE.specialSessionBE), and it starts the modules of conf/NmsProcessesFE.conf.
 */
public class NmsMainFE implements RunProcessInterface {
    /** TCP or RMI, as the BE_FE option of the front end. */
    public static String proto = "TCP";
    /** True when the front end runs inside the back end's JVM. */
    public static boolean singleJVM = false;
    /** True while the front end is connected to a back end and serving. */
    public static boolean isStarted = false;
    /** Milliseconds spent retrying a back end after a failover before giving up. */
    public static long retry_period_for_failover = 5 * 60 * 1000L;

    /** The server socket of the clients' main sockets. */
    public static MainSocketServerFE clientServer = null;
    /** The server socket of the clients' generic sockets. */
    public static MainSocketServerFE genericServer = null;

    private static String option(String[] args, String name, String def)
    {
	for (int i = 0; i + 1 < args.length; i++)
	{
	    if (args[i].equals(name))
	    {
		return args[i + 1];
	    }
	}
	String p = NmsUtil.getParameter(name);
	return (p == null) ? def : p.trim();
    }

    public static void main(String[] args) throws Exception
    {
	String root = option(args, "ROOT_DIR", null);
	if (root != null)
	{
	    PureUtils.rootDir = new File(root).getAbsolutePath() + File.separator;
	    PureUtils.usersDir = PureUtils.rootDir;
	}
	NmsUtil.readServerParams();
	PureServerUtils.readDatabaseParams();
	PureServerUtils.useJDBC = true;
	NmsUtil.init();

	String beHost = option(args, "BE_HOST", "localhost");
	int bePort = Integer.parseInt(option(args, "NMS_BE_PORT", "2000"));
	proto = option(args, "BE_FE", "TCP").toUpperCase();
	PureServerUtilsFE.be_host = beHost;
	PureServerUtilsFE.be_port = bePort;

	clientServer = new MainSocketServerFE(Integer.parseInt(option(args, "NMS_FE_SECONDARY_PORT", "0")), null, false);
	genericServer = new MainSocketServerFE(Integer.parseInt(option(args, "FE_GENERIC_SOCKET_PORT", "0")), null, true);
	PureServerUtilsFE.nms_fe_secondary_port = String.valueOf(clientServer.getLocalPort());
	PureServerUtilsFE.nms_fe_secondary_port_dir = option(args, "NMS_FE_SECONDARY_PORT_DIR", PureUtils.rootDir);

	// The back end connection reads the back end's settings (its GenericBEAPI), so the front end
	// waits until the back end server is up.
	while (PureServerUtilsFE.getBEServerContext() == null)
	{
	    System.out.println(NmsUtil.GetString("Waiting for the back end server at ") + beHost);
	    try
	    {
		Thread.sleep(10000);
	    }
	    catch (InterruptedException e)
	    {
		return;
	    }
	}
	lookUpBEAPIs();
	MainSocketClientFE beClient;
	if (proto.equals("RMI"))
	{
	    beClient = new MainSocketClientFE(beHost);
	}
	else
	{
	    beClient = new MainSocketClientFE(beHost, bePort);
	    Thread t = new Thread(beClient, "MainSocketClientFE");
	    t.start();
	}
	PureServerUtilsFE.clientSocketFE = beClient;
	clientServer.setBEClient(beClient);
	genericServer.setBEClient(beClient);
	System.out.println(NmsUtil.GetString("Front end server: clients connect on port ") + clientServer.getLocalPort()
		+ NmsUtil.GetString(", generic sockets on port ") + genericServer.getLocalPort());

	if (new File(PureUtils.rootDir + "conf" + File.separator + "NmsProcessesFE.conf").exists())
	{
	    new BeginSmallProcess("NmsProcessesFE.conf");
	}
	PureServerUtilsFE.initialized = true;
	isStarted = true;
    }

    /**
     * Starts the front end in the back end's JVM (singleJVM): the clients' server sockets as main
     * does (its options as ARGS of the process), the in-JVM connection, the modules of
     * conf/NmsProcessesFE.conf.
     */
    public void callMain(String[] args)
    {
	singleJVM = true;
	PureServerUtilsFE.be_host = "127.0.0.1";
	PureServerUtilsFE.be_port = PureServerUtilsBE.serverSocketBE.getLocalPort();
	PureServerUtilsFE.be_registry_port = NmsUtil.getRegistryPort();
	try
	{
	    clientServer = new MainSocketServerFE(Integer.parseInt(option(args, "NMS_FE_SECONDARY_PORT", "0")), null, false);
	    genericServer = new MainSocketServerFE(Integer.parseInt(option(args, "FE_GENERIC_SOCKET_PORT", "0")), null, true);
	    PureServerUtilsFE.nms_fe_secondary_port = String.valueOf(clientServer.getLocalPort());
	    PureServerUtilsFE.nms_fe_secondary_port_dir = option(args, "NMS_FE_SECONDARY_PORT_DIR", PureUtils.rootDir);
	    MainSocketClientFE beClient = new MainSocketClientFE(true);
	    PureServerUtilsBE.specialSessionBE = new MainSocketSessionBE(beClient);
	    PureServerUtilsFE.clientSocketFE = beClient;
	    clientServer.setBEClient(beClient);
	    genericServer.setBEClient(beClient);
	    beClient.sendReady();
	    PureServerUtilsBE.serverSocketBE.createSessions(PureServerUtilsBE.specialSessionBE);
	    NmsUtil.setAPI("TreeAPI", new NmsTreeAPIImpl());
	}
	catch (Exception e)
	{
	    System.err.println(NmsUtil.GetString("The front end could not start in the back end's JVM: ") + e);
	    e.printStackTrace();
	    return;
	}
	System.out.println(NmsUtil.GetString("Front end server: clients connect on port ") + clientServer.getLocalPort()
		+ NmsUtil.GetString(", generic sockets on port ") + genericServer.getLocalPort());
	new BeginSmallProcess("NmsProcessesFE.conf", null);
	PureServerUtilsFE.initialized = true;
	isStarted = true;
    }

    public boolean isInitialized()
    {
	return isStarted;
    }

    /** Closes the clients' server sockets (the modules of the front end are shut down as processes of their own). */
    public void shutDown()
    {
	isStarted = false;
	if (clientServer != null)
	{
	    clientServer.close();
	    genericServer.close();
	}
    }

    /** The module APIs of the back end the front end modules call (NmsUtil.getAPI). */
    private static final String[] BE_APIS = { "TopoAPI", "AlertAPI", "EventAPI", "PollAPI", "MapAPI", "SeverityAPI",
	    "AlertFilterAPI", "EventFilterAPI", "EventParserAPI", "TrapAPI", "NmsAuthAdminAPI", "NmsAuthEngineAPI" };

    /**
     * Looks up in the back end's registry the module APIs the front end modules call, and keeps
     * those found (NmsUtil.setAPI), unless this process has its own.
     */
    static void lookUpBEAPIs()
    {
	for (int i = 0; i < BE_APIS.length; i++)
	{
	    if (NmsUtil.getAPI(BE_APIS[i]) != null)
	    {
		continue;
	    }
	    Object api = null;
	    try
	    {
		api = (PureServerUtilsFE.be_registry_port > 0) ? NmsUtil.lookupObjectInRegistry(PureServerUtilsFE.be_host,
			PureServerUtilsFE.be_registry_port, BE_APIS[i]) : NmsUtil.lookupObjectInRegistry(
			PureServerUtilsFE.be_host, BE_APIS[i]);
	    }
	    catch (Exception e)
	    {
		// that module is not running in the back end
	    }
	    if (api instanceof CommonModuleAPI)
	    {
		NmsUtil.setAPI(BE_APIS[i], (CommonModuleAPI) api);
	    }
	    else if (api != null)
	    {
		System.out.println(NmsUtil.GetString("The back end API ") + BE_APIS[i]
			+ NmsUtil.GetString(" is no module API; not kept"));
	    }
	}
    }
}
