/*
 * Starts and stops the topology back end. callMain reads fourteen startup options, taking most
 * from the configured parameters when the command line lacks them, and stores them in static
 * fields. It then calls run, which builds the storage API, the TopoDB remote object bound as
 * "TopoAPI", the discovery API and the notification registry, and starts netwatch for each stored
 * network. Order matters: comapi must exist before getDB hands it to TopoDB. run also blocks until
 * NmsUtil.webNMSModulesInitialized is true before it uses the registry. The net-watch methods all
 * work through the static DiscoveryAPI, which keeps one NetWatcher per network, and shutDown
 * unexports both remote APIs.
 */
package com.adventnet.nms.topodb;

import com.adventnet.management.log.SystemUtil;
import com.adventnet.nms.admin.ServerConfig;
import com.adventnet.nms.admin.ShutDownAPIImpl;
import com.adventnet.nms.mapdb.CommonMapAPI;
import com.adventnet.nms.mapdb.MapManager;
import com.adventnet.nms.netwatch.DiscoveryAPI;
import com.adventnet.nms.netwatch.NetWatcher;
import com.adventnet.nms.rmi.RMIUtil;
import com.adventnet.nms.startnms.NmsCorbaMain;
import com.adventnet.nms.store.CommonDBStore;
import com.adventnet.nms.util.CorbaNamingServiceUtil;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.ParseOptions;
import com.adventnet.nms.util.PureUtils;
import com.adventnet.nms.util.RunProcessInterface;

import java.rmi.server.UnicastRemoteObject;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Entry point into the Topology Server of WebNMS. This is the server side component that
 * initializes the Topology and Discovery modules and starts netwatch for networks.
 * It can also be run as a standalone application through main.
 */

public class DBServer implements Runnable,RunProcessInterface{
	/**
	 * storage for user-testers
	 * @hidden
	 */
	public static Hashtable userTesters= new Hashtable();

 	/**
	 * executes public API and interacts with persistence storage
	 * @hidden
	 */
	public static transient CommonTopoAPI comapi=null;
	/**
	 * Set by callMain from MANAGE_OTHER_NETWORKS; it turns true only on the exact string "true"
	 * and callMain never sets it back to false.
	 */
	public static boolean manage_other_networks = false;
	public static boolean discover_other_networks = false;
	/**
	 * Copied into api.discover_bc_resp_ips when run creates the DiscoveryAPI.
	 */
	public static boolean discover_bc_resp_ips = false;

	/**
	 * Status polling mode for managed object relations: NONE, MAX or LATEST.
	 */
	public static String enableSPForRelations = "NONE";


	/**
	 * stops broadcast discovery for networks
	 * @hidden
	 */
	public static boolean stop_bc_for_networks = false;
	public static boolean user_discovery_only=false;

    /**
     * Set true in run once discovery is wired up, and also after a failed startup; shutDown sets
     * it back to false.
     */
    private static boolean initialized = false;
	/**
	 * Selects the second argument of the CommonTopoAPI constructor; only the exact string "false"
	 * turns it off, so "FALSE" keeps JDBC on.
	 */
	private static boolean useJDBC = true;
	/**
	 * Stays 0 when neither the command line nor the configured parameter gives a value, or when
	 * parsing fails.
	 */
	static transient int MANAGED_OBJECTS_IN_MEMORY;
	/**
	 * Handed to TopoDB.lockClassName in getDB; null when no LOCK_CLASS is given.
	 */
	static transient String lockClass;

	/**
	 * Set from the CREATE_OWNERNAME_TABLE option.
	 */
	static transient boolean createOwnerNameTable = false;
	static transient boolean suppressInfoEvents=false;
	static transient boolean enableParentSP=false;
	
	/**
	 * lock timeout handed to TopoDB; values below -1 fall back to 2.
	 */
	private static int LOCK_TIMEOUT = 2;
	
	/**
	 * Parses the startup options, falling back to the configured parameters, and starts the server.
	 * @param topoValues String[]
	 * @hidden
	 */
	public void callMain(String[] topoValues)
	
	{
		NmsLogMgr.TOPOUSER.log(com.adventnet.nms.util.NmsUtil.GetString("Main called : DBServer"),
		3);
		String usage =  "java com.adventnet.nms.topodb.DBServer [TOPO_OBJECTS_IN_MEMORY number] [LOCK_CLASS LockClassName] [LOCK_TIMEOUT number] [TOPO_JDBC true/false] [MANAGE_OTHER_NETWORKS true/false] [SUPPRESS_INFO_EVENTS true/false] [ENABLE_SP_FOR_IFC_PARENTS true/false] [DISCOVER_OTHER_NETWORKS true/false] [DISCOVER_BC_RESP_IPS true/false] [STOP_BC_FOR_NETWORKS true/false] [ENABLE_SP_FOR_MO_RELATIONS NONE/MAX/LATEST] [STATUS_POLL_DHCP_CHECK true/false] [USER_DISCOVERY_ONLY true/false] ";
		// options and args are parallel arrays: ParseOptions fills args[i] for options[i], and the
		// indexes below depend on this order.
		String[] options = {"TOPO_OBJECTS_IN_MEMORY", "LOCK_CLASS", "LOCK_TIMEOUT", "TOPO_JDBC", "MANAGE_OTHER_NETWORKS", "CREATE_OWNERNAME_TABLE", "SUPPRESS_INFO_EVENTS", "ENABLE_SP_FOR_IFC_PARENTS", "DISCOVER_OTHER_NETWORKS", "DISCOVER_BC_RESP_IPS", "STOP_BC_FOR_NETWORKS", "ENABLE_SP_FOR_MO_RELATIONS", "STATUS_POLL_DHCP_CHECK", "USER_DISCOVERY_ONLY" };
		String[] args = {null,             null,        null,                null,
			 null,                  null,                 null,                     null,		 		null,				null,						null,									null,	null,	null };
		// The object is discarded; its only effect is filling args in place.
		new ParseOptions(topoValues, options, args, usage);
        try {
            // A command-line value wins, and the configured parameter is read only when it is
            // absent.
            if (args[0] == null)
                args[0] = NmsUtil.getParameter("TOPO_OBJECTS_IN_MEMORY");
            if (args[0] != null) {
                MANAGED_OBJECTS_IN_MEMORY = Integer.parseInt(args[0]);
            }
        }
        catch (Exception e) {
            // A bad number is logged and startup continues with the previous value.
            NmsLogMgr.TOPOUSER.log(com.adventnet.nms.util.NmsUtil.GetString("Invalid integer argument:")+e, 2);
            NmsLogMgr.TOPOERR.fail("Invalid Integer value for TOPO_OBJECTS_IN_MEMORY: "+args[0]+e.getMessage(), e);
        }
		try {
            if (args[1] == null)
                args[1] = NmsUtil.getParameter("LOCK_CLASS");
            if (args[1] != null) {
                lockClass = args[1];
            }
		}
		catch (Exception e) {
            NmsLogMgr.TOPOERR.fail("Invalid value for LOCK_CLASS: "+args[1]+e.getMessage(), e);
		}
   	    try {
            // LOCK_TIMEOUT has no configured fallback; for example -1 is kept, while -5 is
            // replaced by 2.
            if (args[2] != null){
                LOCK_TIMEOUT = Integer.parseInt(args[2]);
                if(LOCK_TIMEOUT < -1) {
                    NmsLogMgr.TOPOUSER.log(com.adventnet.nms.util.NmsUtil.GetString("Invalid integer value for LOCK_TIMEOUT:")+
							LOCK_TIMEOUT, 2);
                    LOCK_TIMEOUT = 2;
                 }
             }
        }
        catch (Exception e) {
            NmsLogMgr.TOPOUSER.log(com.adventnet.nms.util.NmsUtil.GetString("Invalid integer argument:")+e, 2);
            // A non-numeric value leaves LOCK_TIMEOUT at its earlier value, 2 by default.
            NmsLogMgr.TOPOERR.fail("Invalid Integer value for LOCK_TIMEOUT: "+args[2]+e.getMessage(), e);
        }
		if(args[3] == null){
			args[3] = NmsUtil.getParameter("TOPO_JDBC");
		}
		if(args[3] != null && args[3].equals("false"))
			useJDBC = false;
		if(args[4] == null){
			args[4] = NmsUtil.getParameter("MANAGE_OTHER_NETWORKS");
		}
		
		if(args[4] != null && args[4].equals("true"))
			manage_other_networks = true;
			
		if( args[5] == null ){
			args[5] = NmsUtil.getParameter( "CREATE_OWNERNAME_TABLE" );
		}
		if( (args[5] != null) && ( args[5].equals("true") ) )
		{
			createOwnerNameTable = true;
		}
		
		if( args[6] == null ){
			args[6] = NmsUtil.getParameter( "SUPPRESS_INFO_EVENTS" );
		}
		if( (args[6] != null) && ( args[6].equals("true") ) )
		{
			suppressInfoEvents = true;
		}
		
		if( args[7] == null ){
			args[7]= NmsUtil.getParameter( "ENABLE_SP_FOR_IFC_PARENTS" );
		}
		if( (args[7] != null) && ( args[7].equals("true") ) )
		{
			enableParentSP = true;
		}
		
		if( args[8] == null){
			args[8] = NmsUtil.getParameter("DISCOVER_OTHER_NETWORKS");
		}
		if( (args[8] != null) && ( args[8].equals("true") ) )
		{
			discover_other_networks = true;
		}
		
		if( args[9] == null){
			args[9] = NmsUtil.getParameter("DISCOVER_BC_RESP_IPS");
		}
		if( (args[9] != null) && ( args[9].equals("true") ) )
		{
			discover_bc_resp_ips = true;
		}
		
		if( args[10] == null){
			args[10] = NmsUtil.getParameter("STOP_BC_FOR_NETWORKS");
		}
		if( (args[10] != null) && ( args[10].equals("true") ) )
		{
			stop_bc_for_networks = true;
		}
		
		/**
		 * Status polling for managed object relationships; NONE unless MAX or LATEST is given.
		 */
		
		if( (args[11] != null) && (args[11].equals("MAX") ))
		{
			// ENABLE_SP_FOR_MO_RELATIONS is read only from the command line; null or any other
			// value, including lowercase "max", gives NONE.
			enableSPForRelations = "MAX";
		}else if ((args[11] != null) && (args[11].equals("LATEST") )) {
			enableSPForRelations = "LATEST";
		}else {
			enableSPForRelations = "NONE";
		}
		
		// The DHCP check can only be turned off, and only from the command line.
		if((args[12] != null) && args[12].equals("false")) {
			NmsUtil.setStatusPollDHCPCheck(false);
		}
		if( args[13] == null){
			args[13] = NmsUtil.getParameter("USER_DISCOVERY_ONLY");
		}
		if((args[13] != null)&& (args[13].equals("true")))
			user_discovery_only = true;

		// run executes on the calling thread, so callMain returns only after startup finishes.
		run();
	}
    
	public boolean isInitialized()
	{
		return initialized;
	}
	
	/**
	 * Main method of the class. Used to start this server from command
	 * prompt.
	 * @param topoValues java.lang.String[]
	 * @hidden
	 */
    public static void main(String[] topoValues){
		new DBServer().callMain(topoValues);
    }

    /* fields */
	Hashtable netwatchers = new Hashtable();
	/**
	 * object which implements the TopoDB public API and operates as a server.
	 * @hidden
	 */
	public static TopoDB topodb = null;
	/**
	 * discovery filters read from conf/discovery.filters
	 * @hidden
	 */
	public static FoundFilterList filterList=null;
	/**
	 * API for discovery process.
	 * @hidden
	 */
	static DiscoveryAPI api;

	/**
	 * Topology notification registry.
	 *
	 * @hidden
	 */
	public static transient TopoNotificationRegistry notreg = null;

	/** handles the topology subscribers
	 */

	private transient ListServerMain lsMain = null;
	/**
	 * Builds the storage API, then the TopoDB server, the discovery API and the notification
	 * registry, then resumes discovery or seeds it, and finally starts the map store.
	 */
	public void run(){
        try {
			// A storage failure is logged to the console and the log, and ShutDownAPIImpl is asked
			// to abort the server.
			if(useJDBC){
				comapi = new CommonTopoAPI(MANAGED_OBJECTS_IN_MEMORY,true);
			}else {
            	comapi = new CommonTopoAPI(MANAGED_OBJECTS_IN_MEMORY,false);
			}
		}catch( com.adventnet.nms.store.NmsStorageException e) {
			NmsLogMgr.TOPOERR.fail(com.adventnet.nms.util.NmsUtil.GetString("TopoAPI err: ")+e.getMessage(), e);
			SystemUtil.cout.println(); 
			SystemUtil.cout.println(); 
			SystemUtil.cout.println(com.adventnet.nms.util.NmsUtil.GetString("Error in initializing relational classes in Topology Module. Please refer the log files for more details"));
			System.err.println(com.adventnet.nms.util.NmsUtil.GetString("Error in initializing relational classes in Topology Module."));
			SystemUtil.cout.println(); 
			SystemUtil.cout.println(com.adventnet.nms.util.NmsUtil.GetString("Aborting Server Startup ..."));
			System.err.println(com.adventnet.nms.util.NmsUtil.GetString("Aborting Server Startup ..."));
			try{
				ShutDownAPIImpl.getInstance().abortServer();
			} catch (Exception ee){ ee.printStackTrace(); }
		}

        try {
			// getDB needs comapi from the step above, because it passes it to TopoDB.setDBConn.
			topodb = getDB();
			topodb.dbsvr = this;
			NmsUtil.setAPI("TopoAPI", topodb);
			RMIUtil.bindObjectInRegistry(topodb, "TopoAPI", true);
			topodb.LOCK_TIMEOUT = this.LOCK_TIMEOUT;
			topodb.setDBStore();
			((CommonDBStore) comapi).specialTable = topodb.specialKeyTable;
			
			lsMain = new ListServerMain();
			//CORBA support
			if(ServerConfig.getInstance().getBool("EnableCORBA"))
			{
                TopoAPI_CIImpl corbaObj           = new TopoAPI_CIImpl(topodb);
                CorbaNamingServiceUtil.publishWithNamingService(NmsCorbaMain.getInstance().getNmsContext(), "TopoAPI", ServerConfig.getInstance().getString("RootContextName"),  corbaObj.getTieRef());
            }
			
			// Filters are read from conf/discovery.filters under PureUtils.rootDir.
			filterList = new FoundFilterList(PureUtils.rootDir+"/conf/discovery.filters");
			api = new DiscoveryAPI();
			api.discover_bc_resp_ips = discover_bc_resp_ips;
			api.stopBroadcast = stop_bc_for_networks;
			DiscoveryClientImpl discClient = new DiscoveryClientImpl();

			// If the API rejects a second listener, the exception is ignored and startup continues
			// without this client.
			try {
			    api.addDiscoveryClient(discClient);
			}
			catch(java.util.TooManyListenersException e) {}
			// initialized turns true here, before the wait for other modules below.
			initialized = true;

			NmsLogMgr.TOPOUSER.log(com.adventnet.nms.util.NmsUtil.GetString("Module TOPO (BE) Initialised."), 3);
			// Polls every 100 ms with no timeout until every module reports initialized.
			while ( NmsUtil.webNMSModulesInitialized != true )
			{
				try{
					Thread.sleep( 100 );
				}catch(Exception e){}
			}

			// Reuses a registry already published under this name and creates one only when none
			// exists.
			notreg = (TopoNotificationRegistry)(NmsUtil.getAPI("TopoNotificationRegistry"));
			if(notreg == null) {
				notreg = new TopoNotificationRegistry();
			}
			notreg.initialize();

			// Whether any managed object is stored decides the path: resume netwatch for stored
			// networks, or seed discovery through initializeDB.
			topodb.initialized = comapi.isAnyManagedObjectPresent();
			if(topodb.initialized) {
				NmsLogMgr.TOPOUSER.log(com.adventnet.nms.util.NmsUtil.GetString("Starting netwatch for the networks in database ")+(new Date()), 1);
				Vector nets = topodb.getNetworks();
				Vector ipv6Vec = new Vector();
				for(int i=0;i<nets.size();i++) {
					Network n = topodb.getNet( (String)nets.elementAt(i));
					if(n != null) {
						// A colon in the name marks an IPv6 network; its addresses go to
						// initIPV6Discovery, and startNetWatch returns at once for such names.
						if(((ManagedObject)n).getName().indexOf(":") != -1)
							ipv6Vec.addAll(n.getIpaddrs());
						// Netwatch starts only for networks that are managed, marked for
						// discovery, and enabled for discovery by the API.
						if(((ManagedObject)n).getManaged() == true && 
						   n.getDiscover() == true &&
						   api.isNetDiscoveryEnabled(((ManagedObject)n).getName())) {
							// The interface list is cloned so the watcher gets its own copy as
							// known IPs; this overload also passes netAdded as true.
							startNetWatch(((ManagedObject)n).getName(), ((TopoObject)n).getNetmask(), null,
									(Vector)((n)).getInterfacesList().clone(),((TopoObject)n).getDomainName());
						}
					}
				}
				// Discovery is initialised only after all stored networks have their watchers.
				api.init();
				api.initIPV6Discovery(ipv6Vec);
			}
			else {
				initializeDB();
			}
		}catch (Exception e) {
			NmsLogMgr.TOPOUSER.log(com.adventnet.nms.util.NmsUtil.GetString("TopoAPI err: ")+e.getMessage(), 2);
			NmsLogMgr.TOPOERR.fail("", e);
			// Even after a failed startup initialized becomes true, so isInitialized reports true.
			initialized = true;
		}
		// The map store follows the topology and waits for its API, so it starts in its own thread.
		new Thread("MapManager") {
			public void run() {
				try {
					new MapManager().initialize(new CommonMapAPI());
				} catch (Exception e) {
					NmsLogMgr.MAPERR.fail(com.adventnet.nms.util.NmsUtil.GetString("Map store not started: "), e);
				}
			}
		}.start();
	}

	/**
	 * initializes discovery when the database holds no managed objects
	 * @hidden
	 */
	void initializeDB() {

		NmsLogMgr.TOPOUSER.log(com.adventnet.nms.util.NmsUtil.GetString("Initializing Managed Objects database from seed file"), 3);

		// No networks are stored yet, so IPv6 discovery starts with an empty list.
		api.init();
		api.initIPV6Discovery(new Vector());

		DiscoveryAPI.println(com.adventnet.nms.util.NmsUtil.GetString("Discovery module initialised"));
		topodb.initialized = true;
	}
	
	/**
	 * @hidden
	 */
	Vector knownIPs = new Vector();
	private static Vector localInterfaces = new Vector();

	/**
	 * Passes null known IPs; every overload ends in the six-argument form with netAdded true.
	 */
	synchronized void startNetWatch(String net, String nmask, Vector avoidIPs,String domainName) {
		startNetWatch(net, nmask, avoidIPs, null,domainName);
	}
	synchronized void startNetWatch(String net, String nmask, Vector avoidIPs,
						   Vector knownIPs,String domainName) {
		startNetWatch(net, nmask, avoidIPs, knownIPs, true, domainName);
	}
	/**
	 * Returns without action for IPv6 names, when the DISCOVER parameter is not true, or when a
	 * watcher already exists. Being synchronized makes the check and creation atomic against the
	 * other synchronized overloads.
	 */
	synchronized void startNetWatch(String net, String nmask, Vector avoidIPs,
								   Vector knownIPs, boolean netAdded,String domainName) {

		if(net.indexOf(":") != -1)
			return;
		boolean discover = true;
		try {

			// new Boolean(disc) is true only for "true" in any case, so a missing DISCOVER stops
			// netwatch; a RemoteException leaves discover true.
			String disc = (api.getDiscoveryParameters()).getProperty("DISCOVER");
			discover = (new Boolean(disc)).booleanValue();
		}
		catch(java.rmi.RemoteException e) {}
		if(discover == false)
			return ;
		NetWatcher oldWatcher = api.getNetWatcher(net);
		if(oldWatcher != null)
			return;
		NetWatcher netWatch = new NetWatcher(api, net, nmask, domainName);
		netWatch.networkAdditionStatusFlag = netAdded;
		// The watcher is initialised with avoid and known IPs before its start call.
		netWatch.init(avoidIPs, knownIPs);
		netWatch.start();
	}

	/**
	 * Stops the watcher and removes it from the API; when fireEvent is set, its client is told
	 * that discovery stopped partway. A RemoteException from that call is only logged.
	 */
	void stopNetWatch(String net, boolean fireEvent) {
		if(net.indexOf(":") != -1)
			return;
		NetWatcher nwatch = api.getNetWatcher(net);
		if(nwatch == null )
			return;
		nwatch.stop();
		api.removeNetWatcher(nwatch);
		if(fireEvent) {
    		try {
				if(nwatch.getNetWatcherClient() != null){
					nwatch.getNetWatcherClient().discoveryStoppedInBetween(nwatch);
				}
	        }
    	    catch(java.rmi.RemoteException e) {
				NmsLogMgr.TOPOERR.fail(com.adventnet.nms.util.NmsUtil.GetString
					("Exception in updating discoveryStatus for network"), e);    	
    		}
    	}
	}

	/**
	 * Stops the watcher but leaves it registered with the API, so startDiscovery can start the
	 * same object again.
	 */
	void stopDiscovery(String net) {
		if(net.indexOf(":") != -1)
			return;
		NetWatcher nwatch = api.getNetWatcher(net);
		if(nwatch == null )
			return;
		nwatch.stop();
	}

	/**
	 * Creates a watcher through startNetWatch when none exists for the network, otherwise restarts
	 * the existing one; IPv6 names are skipped.
	 */
	void startDiscovery(String net, String nmask, Vector known,String domainName) {
		if(net.indexOf(":") != -1)
			return;
		NetWatcher nwatch = api.getNetWatcher(net);
		if (nwatch == null) {
			startNetWatch(net, nmask, known,domainName);
		}
		else {
			nwatch.start();
		}
	}

	/**
	 * retrieves instance of a TopoDB API implementation
	 */
	TopoDB getDB() throws java.rmi.RemoteException
	{
		// The lock class and storage connection are set before initializeTransientFields runs.
		TopoDB db =  new TopoDB();
		db.lockClassName = lockClass;
		db.setDBConn(comapi);
		db.initializeTransientFields();
		return db;
	}

	void error(Exception e) {
		NmsLogMgr.TOPOERR.log(com.adventnet.nms.util.NmsUtil.GetString("DBServer Error: ")+e, 2);
		NmsLogMgr.TOPOERR.fail("",e);
	}
	/**
	 * Each step has its own try block, so a failed state save or MapAPI unbinding does not stop
	 * TopoAPI from being unexported and unbound.
	 */
	public void shutDown(){
		try {
			initialized = false;
			topodb.saveTopoDBState();
		}catch( java.rmi.RemoteException e )
		{
			NmsLogMgr.TOPOERR.fail(com.adventnet.nms.util.NmsUtil.GetString("Exception in saveTopoDBState: ")+e, null);
		}
		// The map store started with the topology goes with it: its API leaves the registry.
		try {
			if (MapManager.mapapi != null) {
				UnicastRemoteObject.unexportObject(MapManager.mapapi, true);
				NmsUtil.unbindObjectFromRegistry("MapAPI");
			}
		}catch(Exception e) {
		    NmsLogMgr.MAPERR.fail(com.adventnet.nms.util.NmsUtil.GetString("Exception in unbinding MapAPI : ")+e, null);
		}
		try {
			api.cleanUp();
			topodb.sping.cleanUp();
			UnicastRemoteObject.unexportObject(topodb, true);
			NmsUtil.unbindObjectFromRegistry("TopoAPI");
			topodb.topo2FaultIfc = null;
			// Waits for the notification registry thread to end before shutDown returns.
			notreg.notifyRegThread.join();
		}catch(Exception e) {
		    NmsLogMgr.TOPOERR.fail(com.adventnet.nms.util.NmsUtil.GetString("Exception in unbinding TopoAPI : ")+e, null);
		}
	}



	/**
	 * Delegates to the ListServerMain created in run; lsMain is null until run reaches that step.
	 */
	boolean addTopoSubscriber(TopoSubscriber sub,String packageId) throws java.rmi.RemoteException{
		return lsMain.addTopoSubscriber(sub,packageId);
	}
	public boolean removeTopoSubscriber(TopoSubscriber sub) throws java.rmi.RemoteException{
		return lsMain.removeTopoSubscriber(sub);
	}

}
