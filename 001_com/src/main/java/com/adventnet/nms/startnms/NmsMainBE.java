/*
 * Starts the back-end server process. Server parameters are read first and then overridden by
 * command-line options, followed by configuration checks, the license check, optional schema
 * creation and metadata set-up. BEFailOverManager then decides whether this process runs as
 * primary or standby. A primary records itself and starts all modules. A standby registers with
 * the primary, optionally starts the hot-standby subset, and starts the rest only once doFailOver
 * succeeds. The static fields carry options and the shared BeginSmallProcess between main and the
 * helpers, so the hot-standby start must run before startNMSProcesses when hot standby is enabled.
 */
package com.adventnet.nms.startnms;

import com.adventnet.management.log.SystemUtil;
import com.adventnet.nms.admin.BEFailOverManager;
import com.adventnet.nms.admin.BEServerData;
import com.adventnet.nms.admin.ShutDownAPIImpl;
import com.adventnet.nms.admin.StandbyShutDownHook;
import com.adventnet.nms.admin.StartUpAction;
import com.adventnet.nms.authentication.UserConfigAPIImpl;
import com.adventnet.nms.commonbe.GenericBEAPI;
import com.adventnet.nms.commonbe.GenericBEAPIImpl;
import com.adventnet.nms.commonbe.NotificationBEServer;
import com.adventnet.nms.rmi.RMIUtil;
import com.adventnet.nms.store.relational.RelationalUtil;
import com.adventnet.nms.util.FrameworkAPI;
import com.adventnet.nms.util.InternalUtil;
import com.adventnet.nms.util.KeepAliveMonitor;
import com.adventnet.nms.util.LogSessionBE;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureServerUtils;
import com.adventnet.nms.util.PureServerUtilsBE;
import com.adventnet.nms.util.PureUtils;
import com.adventnet.nms.util.RunProcessInterface;
import com.adventnet.nms.util.SocketUtil;
import com.adventnet.security.audit.AuditAPIImpl;
import com.adventnet.security.authentication.AuthenticationAPIImpl;
import com.adventnet.security.authorization.AuthorizationAdminImpl;
import com.adventnet.security.authorization.AuthorizationEngineImpl;
import com.adventnet.tools.prevalent.Wield;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.rmi.Remote;
import java.text.MessageFormat;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import jdbc.CreateSchema;

/**
 * All state is static. The fields are written while main parses options and are read later by the
 * start-up helpers, so they only hold their final values once parsing is done.
 */
public class NmsMainBE  {
    /**
     * Kept as the string "true" only when the SERVICE option's value is exactly "true". main
     * compares it case-insensitively to decide whether to run the netstat command.
     */
    public static String service = "false";
    /**
     * Defaults to TCP and is replaced first by the BE_FE server parameter and then by the BE_FE
     * argument. The helpers take the RMI path only on an exact "RMI"; main treats only "TCP" (any
     * case) as using be_port for the advertised port.
     */
    private static String proto ="TCP";
    /**
     * Defaults to 0. When proto is TCP and the port is still 0, the advertised port is read from
     * the local port of PureServerUtilsBE.serverSocketBE.
     */
    private static int be_port =0;
    private static final String progName = "NmsMainBE";
    private static Wield wd = null;
    /**
     * True unless main was entered through the Wield overload. It decides whether CreateSchema
     * runs before FrameworkAPI.init.
     */
    private static boolean runCreateSchema = true;                     
    /**
     * Defaults to true. The NMS_BE_FAILOVER argument can set it either way, while the
     * ServerFramework module property BEFailOver can only turn it off.
     */
    private static boolean failOver = true;
    /**
     * Created by startHotStandbyProcesses on a hot standby, or by startNMSProcesses otherwise. In
     * the hot-standby case the later startNMSProcesses call reuses it through
     * startRemainingProcesses, so it must already exist.
     */
    private static BeginSmallProcess processes_small = null;
    /**
     * Holds the "primaryrole" flag as a string ("true" or "false"). It is handed read-only to the
     * configured StartUpAction.
     */
    private static Properties startupProp = new Properties();


	/**
	 * Keeps the caller's instance so doLicenseCheck skips its own validation. It also turns off
	 * schema creation and then runs the normal start-up path.
	 */
	public static void main(String[] args,Wield wield) {
		wd=wield ;
		runCreateSchema=false;
		main(args);
    }

    /**
     * Steps run in a fixed order: server parameters before options (so options win), license check
     * before FrameworkAPI.init, role decision before any module starts, and bindAPIs only after
     * the server handlers are constructed.
     */
    public static void main(String[] args) {
        InternalUtil.setInternalProperty("SERVER_TYPE","BE");
        // Renames a thread that still carries a default name such as "Thread-0", so output is
        // attributed to NmsMainBE. A name already set by the caller is left alone.
        if(Thread.currentThread().getName().startsWith("Thread")){
            Thread.currentThread().setName("NmsMainBE");
        }
        // Set before anything else runs. The start helpers only create BeginSmallProcess when this
        // flag is true, and the usage check further down reads it again.
        PureServerUtils.smallNet = true;
        int noOfArgs = args.length;
        
        // First pass reads only ROOT_DIR, so rootDir and usersDir are known before
        // readServerParams loads the configuration. Example: "C:\nms" on Windows gets a separator
        // appended and becomes "C:/nms/", while "/opt/nms" becomes "/opt/nms/".
        for(int i = 0 ; i<noOfArgs; i++){
            String arg = args[i];
            if(arg.equals("ROOT_DIR") && (i+1 < noOfArgs)){
                PureUtils.rootDir = args[++i];
                PureUtils.rootDir = new File(PureUtils.rootDir).getAbsolutePath();
                if(!PureUtils.rootDir.endsWith(File.separator)) {
                    PureUtils.rootDir = PureUtils.rootDir + File.separator;
                    if(PureUtils.rootDir.indexOf("\\") != -1) PureUtils.rootDir = PureUtils.rootDir.replace('\\', '/');
                }
                // usersDir defaults to the root directory here; a USERS_DIR option in the second
                // pass can replace it.
                PureUtils.usersDir = PureUtils.rootDir;
            }
        }
                                                              
        try{
        	// A read failure is only printed. Start-up continues with whatever parameters are
        	// already set.
        	NmsUtil.readServerParams();
        }catch(IOException ex){
        	System.err.println(NmsUtil.GetString("Error in reading serverparameters.conf "+ex.getMessage()));
        }
        String country = "";
        PureServerUtils.useJDBC = true;
        String tmp = null;
        // Server parameter values act as defaults. Matching options in the loop below overwrite
        // be_port, country, language and proto.
        if( (tmp = NmsUtil.getParameter("NMS_BE_PORT")) != null ){
            be_port =Integer.parseInt(tmp);
        }
        if( (tmp = NmsUtil.getParameter("COUNTRY")) != null ){
            NmsUtil.country = tmp;
        }
        if( (tmp = NmsUtil.getParameter("LANGUAGE")) != null ){
            NmsUtil.language = tmp;            
        }
        if( (tmp = NmsUtil.getParameter("BE_FE")) != null ){
            proto = tmp;
        }
        // Declared outside the loop because its final value is compared with noOfArgs after the
        // loop finishes.
        int i;
        // Second pass over all options, each a name followed by its value. A name given as the
        // last argument fails the i+1 < noOfArgs test and falls into the unknown-option branch.
        // For example, args {"NMS_BE_PORT"} prints "Unknown option" and usage, which exits with
        // status 1.
        for(i = 0 ; i<noOfArgs; i++){
            String arg = args[i];
            if(arg.equals("ROOT_DIR") && (i+1 < noOfArgs)){
                PureUtils.rootDir = args[++i];
                PureUtils.rootDir = new File(PureUtils.rootDir).getAbsolutePath();
                if(!PureUtils.rootDir.endsWith(File.separator)) {
                    PureUtils.rootDir = PureUtils.rootDir + File.separator;
                    if(PureUtils.rootDir.indexOf("\\") != -1) PureUtils.rootDir = PureUtils.rootDir.replace('\\', '/');
                }
                // Unlike the first pass, this pass also records ROOT_DIR as an internal property.
                InternalUtil.setInternalProperty("ROOT_DIR", PureUtils.rootDir);
            }
            else if(arg.equals("USERS_DIR") && (i+1 < noOfArgs)) {
                PureUtils.usersDir = args[++i];
                InternalUtil.setInternalProperty("USERS_DIR", PureUtils.usersDir);
            }
            else if(arg.equals("NMS_BE_PORT") && (i+1 < noOfArgs)){
                // A non-numeric value and a negative value such as "-1" both end in the catch
                // block, which prints the error and calls usage, so the process exits with status
                // 1.
                try { be_port = Integer.parseInt(args[++i]);
                      if(be_port < 0){
                          throw new Exception("The NMS BE Port value should be a non negative integer");
                      }
                }catch (Exception ee) { 
                    System.err.println(NmsUtil.GetString("Invalid NMS_BE_PORT value.") + ee);
                    usage(); 
                }
                // After ++i, args[i] is the port text exactly as given, and that text is what gets
                // recorded.
                InternalUtil.setInternalProperty("NMS_BE_PORT", args[i]);
            }
            else if(arg.equals("COUNTRY") && (i+1 < noOfArgs)){
                country = args[++i];
                NmsUtil.country = country;               
                InternalUtil.setInternalProperty("COUNTRY", country);
            }
            else if(arg.equals("LANGUAGE") && (i+1 < noOfArgs)){
                String langCode = args[++i];
                NmsUtil.language = langCode;               
                InternalUtil.setInternalProperty("LANGUAGE", langCode);
            }
            else if(arg.equals("NATIVE_PING") && (i+1 < noOfArgs)){
                String nativePingStr = args[++i];
                // Only an exact lowercase "true" enables native ping; any other value leaves the
                // flag as it was but is still recorded.
                if(nativePingStr.equals("true")) {
                    NmsUtil.nativePing = true;
                }
                InternalUtil.setInternalProperty("NATIVE_PING", nativePingStr);
            }
            else if(arg.equals("BE_FE") && (i+1 < noOfArgs)){
                proto = args[++i];
                InternalUtil.setInternalProperty("BE_FE", proto);
            }
            else if(arg.equals("SERVICE") && (i+1 < noOfArgs)){
                String tmpSvc = args[++i];
                // Same rule as NATIVE_PING: only an exact "true" sets service, while the raw value
                // is always recorded.
                if(tmpSvc.equals("true")){
                    service = "true";
                }
                InternalUtil.setInternalProperty("SERVICE", tmpSvc);
            }
            else if(arg.equals("NMS_BE_FAILOVER") && (i+1 < noOfArgs)){ 
                // The value is trimmed and lower-cased, so " TRUE " enables failover; every other
                // value disables it.
                if(args[++i].trim().toLowerCase().equals("true")){
                    failOver = true;
                }else{ 
                    failOver = false; 
                }
            }
            else{
                System.err.println(NmsUtil.GetString("Unknown option :")+args[i]);
                usage();
            }
        }

        // Records the choice made by the options. The ServerFramework module property checked
        // later can still switch it to "false".
        if (failOver) {
            InternalUtil.setInternalProperty("NMS_BE_FAILOVER", "true");
        }else{
            InternalUtil.setInternalProperty("NMS_BE_FAILOVER", "false");
        }

        // Initialises the framework resource bundle before the configuration checks below print
        // their messages.
        FrameworkAPI.initializeResourceBundle();
       
        // The presence of conf/SP.txt alone stops start-up with status 1.
        if((new File(PureUtils.rootDir + "conf/SP.txt")).exists()) {
            System.err.println(NmsUtil.GetString("Configuration files " + " are not up-to-date with the applied service pack. Please update the files using the ConfigurationUpdater tool and then start the server"));
            System.exit(1);
        }
	// If wd is still null after this call the process has already exited, which showLicenseDetails
	// depends on because it calls wd directly.
	doLicenseCheck();        
        CreateSchema cs = null;
        // The schema is created only on the plain entry point; its connections are closed once
        // RelationalUtil.initMetaInfo has run.
        if(runCreateSchema){
            cs = new CreateSchema();
            cs.init(new String[] { "NMS_HOME", PureUtils.rootDir } );
        }
        FrameworkAPI.init();
        InitializeServer.setServerParams();
        showLicenseDetails();
        try {
            // A failure here is printed with its stack trace, and start-up continues.
            RelationalUtil.initMetaInfo();
        }
        catch(Exception e){
            System.err.println(NmsUtil.GetString("Excepion in meta "));
            e.printStackTrace();
        }
        if(cs!=null){
            cs.closeAllConnections();
        }
        /*
         * if webserver.rootdir does not exist set it to default value : root_dir/apache
         */
        if(System.getProperty("webserver.rootdir") == null)
            System.getProperties().put("webserver.rootdir",(PureUtils.rootDir.substring(0,(PureUtils.rootDir.length()-1))) + File.separator + "apache");
        // Relative webserver.rootdir values are resolved against rootDir. ".", "./" or ".\" become
        // rootDir without its trailing separator. With rootDir "/opt/nms/", "./apache" loses its
        // dot to give "/apache", which is joined to "/opt/nms" as "/opt/nms/apache".
        if(System.getProperty("webserver.rootdir").equals(".") || System.getProperty("webserver.rootdir").equals("./") || System.getProperty("webserver.rootdir").equals(".\\"))
            System.getProperties().put("webserver.rootdir",(PureUtils.rootDir.substring(0,(PureUtils.rootDir.length()-1))));
        else if(System.getProperty("webserver.rootdir").startsWith(".\\") || System.getProperty("webserver.rootdir").startsWith("./")) {
            String trim = (System.getProperty("webserver.rootdir")).substring(1);
            if(PureUtils.rootDir.endsWith("/") || PureUtils.rootDir.endsWith("\\")) {
                trim = (PureUtils.rootDir.substring(0,(PureUtils.rootDir.length()-1))) + trim;
            }else
                trim = PureUtils.rootDir + trim;
            System.getProperties().put("webserver.rootdir", trim);
        }
        /* 
         * Replace '/' chars with File.separator chars
         */
        char replacechar = '/';
        // Normalises to the platform separator: on Windows "C:/nms/apache" becomes
        // "C:\nms\apache", and on Unix the value is unchanged.
        String webserverdir = System.getProperty("webserver.rootdir");
        webserverdir = webserverdir.replace(replacechar,File.separator.charAt(0));
        System.getProperties().put("webserver.rootdir",webserverdir);
        // In service mode the netstat command runs and the thread pauses 500 ms before start-up
        // continues.
        if(service.equalsIgnoreCase("true")){
            PureServerUtils.executeNetstatCommand();
            try{
                Thread.sleep(500);
            }catch(Exception e){
                //No need to handle sleep exception.
            }
        }
        //check for jsps
        File programsFile = new File(PureUtils.rootDir+"conf/JSP.txt");
        // With MANDATORY set to true in conf/JSP.txt, start-up stops with status 1. Otherwise the
        // file's presence only prints a warning.
        if(programsFile.exists()) {
            String retVal = PureServerUtils.getValue(programsFile,"MANDATORY");
            if(retVal != null && retVal.equalsIgnoreCase("true")) {
                System.err.println(NmsUtil.GetString("JSP files are not up-to-date with the applied service pack. Please compile the JSP files using compileJSP tool and then start the server."));
                SystemUtil.cerr.println(NmsUtil.GetString("JSP files are not up-to-date with the applied service pack. Please compile the JSP files using compileJSP tool and then start the server."));
                System.exit(1);
            }
            System.err.println(NmsUtil.GetString("JSP files are not up-to-date with the applied service pack. Please compile the JSP files using compileJSP tool."));
        }
        // Prints usage and exits with status 1 if the option loop did not end at noOfArgs, or if
        // smallNet is no longer true.
        if((i != noOfArgs) || (!PureServerUtils.smallNet)){
            usage();
        }        
	// Starts as an empty table and is replaced by the ServerFramework module properties when the
	// Wield lookup succeeds. wd is reassigned here from Wield.getInstance() even when the caller
	// supplied one.
	Hashtable moduleProps = new Properties();  
	try {
             wd = Wield.getInstance();
             moduleProps = wd.getModuleProperties("ServerFramework");
             if(moduleProps != null){
                 // BEFailOver "false", in any case, turns failover off and overwrites the internal
                 // property. Any other value keeps the choice made by the options.
                 String failover =(String)moduleProps.get("BEFailOver");
                 if(failover != null && failover.equalsIgnoreCase("false")){
                     failOver = false;
                     InternalUtil.setInternalProperty("NMS_BE_FAILOVER", "false"); 
                 }
             }
        }catch(Exception ee){
            ee.printStackTrace();
        }
        
        BEServerData serverData = new BEServerData();
        // The role comes from BEFailOverManager and is stored in startupProp for the StartUpAction
        // handler.
        boolean primary = BEFailOverManager.getInstance().isPrimaryRole();
        startupProp.put("primaryrole",""+primary);
        GenericBEAPI genericAPI = null;
        String ServerFailOver = "";
        // A non-primary asks the primary host's GenericBEAPI for its NMS_BE_FAILOVER setting. If
        // that fails, ServerFailOver stays "" and does not block start-up.
        if(!primary) {
             try {
                genericAPI = BEFailOverManager.getInstance().getGenericAPIFromPrimayHost();
                ServerFailOver = genericAPI.getBEServerContext().getProperty("NMS_BE_FAILOVER");
             } catch (Exception e) {
                e.printStackTrace();
             }
        }
        // Start-up continues only when this server is primary or failover is on, and the primary
        // did not report failover "false". For example, a non-primary with failOver false reaches
        // the else branch and exits with status 0.
        if((primary || failOver) && (!ServerFailOver.equalsIgnoreCase("false"))) {
        }
        else {
            if( ((String)moduleProps.get("BEFailOver")).equalsIgnoreCase("false") ){ 
                SystemUtil.cout.println(NmsUtil.GetString("Database configured for this Server is accessed by some other instance of Web NMS Server. Moreover this copy of AdventNet Web NMS cannot act as Standby Server as it is not licensed to support Failover. Hence shutting down.")); 
                NmsLogMgr.MISCERR.log(NmsUtil.GetString("Database configured for this Server is accessed by some other instance of Web NMS Server. Moreover this copy of AdventNet Web NMS cannot act as Standby Server as it is not licensed to support Failover. Hence shutting down."),1);
                System.exit(0);
            }
            SystemUtil.cout.println(NmsUtil.GetString("Database configured for this Server is accessed by some other instance of Web NMS Server and hence shutting down."));
            System.exit(0);
        }
        // The primary advertises be_port for TCP, or the bound socket's local port when be_port is
        // 0; for other protocols mainPort stays -1. The host comes from SocketUtil, falling back
        // to the local host address, and the entry is written through makeDBEntryForPrimary.
        if(primary){
            int mainPort = -1;
            if(proto.equalsIgnoreCase("TCP")){
                mainPort = be_port;
            }
            if(mainPort == 0){
                mainPort = PureServerUtilsBE.serverSocketBE.getLocalPort();
            }
            int regPort = NmsUtil.getRegistryPort();
            Object registryClient = null;
            String hostAddress = SocketUtil.getServerHost();
            try{
                if(hostAddress == null)hostAddress = InetAddress.getLocalHost().getHostAddress();
            }catch(UnknownHostException uexception){
                uexception.printStackTrace();
            }
            serverData.setHostAddress(hostAddress);
            serverData.setBePort(mainPort);
            serverData.setRmiRegPort(regPort);
            BEFailOverManager.getInstance().makeDBEntryForPrimary(serverData);
        }
        // Started for both roles, before any modules are started.
        KeepAliveMonitor.startMonitor();
        // Recomputes the ports the same way as the primary block above. A standby sends its host
        // name, its web server port if that property is set, its back-end port and its RMI
        // registry port to the primary.
        if(failOver){
            int mainPort = -1;
            if(proto.equalsIgnoreCase("TCP")){
                mainPort = be_port;
            }
            if(mainPort == 0){
                mainPort = PureServerUtilsBE.serverSocketBE.getLocalPort();
            }
            int regPort = NmsUtil.getRegistryPort();
            if(!primary){
                Properties beServerProps =new Properties();
                String hostName = null;
                try{
                    hostName =InetAddress.getLocalHost().getHostName();
                }catch(UnknownHostException uexception){
                    uexception.printStackTrace();
                }
                beServerProps.setProperty("HOSTNAME",hostName);
                String webServerPort = System.getProperty("webserver.port");
                if(webServerPort != null){
                    beServerProps.setProperty("WEBSERVER_PORT",webServerPort);
                }
                beServerProps.setProperty("NMSBEPORT",Integer.toString(mainPort));
                beServerProps.setProperty("RMI_REG_PORT",Integer.toString(regPort));
				
                BEFailOverManager.getInstance().registerToPrimaryServer(beServerProps);
            }
            // Removes the sysout.stream and syserr.stream entries from the system properties
            // before any start-up message is printed.
            Hashtable props = System.getProperties();
            PrintStream sysout = (PrintStream) props.get("sysout.stream");
            if (sysout != null) props.remove("sysout.stream");
            PrintStream syserr = (PrintStream) props.get("syserr.stream");
            if (syserr != null)  props.remove("syserr.stream");
            // Prints only when primary is true, so a standby shows just a blank line at this
            // point.
            printStartupMessage(primary);
            if(primary) {
                // The primary runs its failover-manager tasks before starting the full module set.
                BEFailOverManager.getInstance().doPrimaryTasks(serverData);
                startNMSProcesses();
            }else{
                SystemUtil.cout.println( "" );

                serverData.setBePort(mainPort);
                serverData.setRmiRegPort(regPort);
                
                // With hot standby enabled, the hot-standby subset starts and this call blocks
                // until those modules are initialized, which happens before doFailOver is called.
                if(NmsUtil.isHotStandbyEnabled()){
                    startHotStandbyProcesses();
                }

                // On true, the standby shutdown hook is removed, this server is made primary with
                // its own ports, and the full module set is started. On false, the process exits
                // with status 5.
                if( BEFailOverManager.getInstance().doFailOver(serverData) ) {
                    try{
                        Runtime.getRuntime().removeShutdownHook(StandbyShutDownHook.getInstance());
                    }catch(Exception ex){
                        System.err.println(NmsUtil.GetString("Exception while removing standby shutdown hook.")+ex.getMessage());
                    }
                    serverData.setBePort(mainPort);
                    serverData.setRmiRegPort(regPort);
                    BEFailOverManager.getInstance().makePrimary(serverData);
                    startNMSProcesses();
                }else{
                    SystemUtil.cerr.println(NmsUtil.GetString("Problem in doing failover from StandBy mode."));
                    SystemUtil.cerr.println(NmsUtil.GetString("Please report to nms-support@adventnet.com for more details"));
                    //If there is a problem doing Failover, then shutdown server.
                    System.exit(5);
                }
                // Waits until every registered module reports initialized, pauses one more second,
                // and then announces the host address on both System.out and SystemUtil.cout.
                waitTillModulesInitialized();
		try{
	                Thread.sleep(1000);
		}catch(InterruptedException ie){
			ie.printStackTrace();
		}
                System.out.println(NmsUtil.GetString("The new primary server is ")+ serverData.getHostAddress());
                SystemUtil.cout.println(NmsUtil.GetString("The new primary server is ")+ serverData.getHostAddress());
            }
        }else{
           // Reached only as primary, because a non-primary with failover off has already exited
           // above.
           printStartupMessage( true );
           startNMSProcesses();
        }
    }//end of main

    /**
     * Runs the StartUpAction first, which can end the process with status 5. Without hot standby
     * it then opens the back-end socket and creates the process starter from NmsProcessesBE.conf.
     * With hot standby both were done by startHotStandbyProcesses, so only the remaining processes
     * start, which needs processes_small to be set. The server handlers are then constructed and
     * bindAPIs runs last.
     */
    private static void startNMSProcesses(){
        callStartUpAction();
        if( !NmsUtil.isHotStandbyEnabled() ){
            // An exact "RMI" selects the RMI socket; any other proto value uses the numeric
            // be_port.
            if(proto.equals("RMI")){
                PureServerUtilsBE.initializeServerSocketBE("RMI");
            }else{
                NmsLogMgr.MISCUSER.log((new StringBuffer().append(NmsUtil.GetString("Initializing WebNMS BackEnd server socket = ")).append(proto).toString()),3);
                PureServerUtilsBE.initializeServerSocketBE(be_port);
            }
            if(PureServerUtils.smallNet){
                processes_small = new BeginSmallProcess("NmsProcessesBE.conf");
            }
        }
        else{
            processes_small.startRemainingProcesses();
        }
        // Each handler is constructed and no reference is kept here.
        new GenericServerBE();
        new LogSessionBE();
        new NotificationBEServer();
        new AdminRequestHandler();
        new PrintMessage();
	bindAPIs();
    }

    /**
     * Returns at once for false. For true, the label is "Primary" when failOver is set and empty
     * otherwise, giving for instance "Starting ... "Primary" Server Modules, please wait".
     */
    private static void printStartupMessage(boolean state){
        if(state == false) {
            return;
        }
        String modeStr = "";
        if(failOver){
            modeStr = NmsUtil.GetString("\"Primary\" ");
            if(state == false){
                modeStr = NmsUtil.GetString("\"Hot Stand By\" "); 
            }
        }
        String output = "\n" + NmsUtil.GetString("Starting") + " " + NmsUtil.GetString("AdventNet")+ " " + NmsUtil.GetString("WebNMS") + " " + modeStr + NmsUtil.GetString("Server") + NmsUtil.GetString(" Modules, please wait ");
        SystemUtil.cout.print(output);

    }

    /**
     * Prints the option synopsis and exits with status 1, so every caller stops start-up here.
     */
    private static void usage()
    {
        System.err.println(new StringBuffer().append(NmsUtil.GetString("usage:  ")).
                           append(progName).append(" [NATIVE_PING true/false]").
                           append(" [BE_FE TCP/RMI]").
                           append(" [NMS_BE_PORT back_end_port_num] ").
			   append(" [COUNTRY country_code] ").
			   append(" [LANGUAGE language_code]").
                           append(" [SERVICE true/false]").
                           append(" [USERS_DIR userDir]").
                           append(" [ROOT_DIR rootDir]").toString());
        System.exit(1);
    }

    /**
     * Each group is wrapped in its own try block, so a failure is logged and the later groups are
     * still attempted. Within the security group, however, the first exception skips every
     * remaining init, setAPI and bind in that block.
     */
    private static void bindAPIs() {
        try{
            // SeverityAPI is bound only if something has already been registered under that name
            // in NmsUtil.
            Remote stub = (Remote) NmsUtil.getAPI("SeverityAPI") ;
            if( stub != null ) {
                RMIUtil.bindObjectInRegistry(stub,"SeverityAPI",true);
            }
        }
        catch(Exception ex){
            NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Exception while exporting SeverityAPI ") , ex) ;
        }
        try{
            GenericBEAPI stub = GenericBEAPIImpl.getInstance();
            if(stub != null) {
                RMIUtil.bindObjectInRegistry(stub, "GenericBEAPI",true);
            }
        }
        catch(Exception ex){
            NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Exception while exporting GenericBEAPI ") , ex) ;
        }
        try{
            ShutDownAPIImpl stub = ShutDownAPIImpl.getInstance();
            if(stub != null) {
                RMIUtil.bindObjectInRegistry(stub, "ShutDownAPI",true);
            }
        }
        catch(Exception ex){
            NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Exception while exporting ShutDownAPI ") , ex) ;
        }
        // The security APIs on the server's database; the data and its XML copy are in conf/. The
        // admin fills a new database from the copy.
        try{
            // Has no trailing separator: a rootDir of "/opt/nms/" gives "/opt/nms/conf".
            String confPath = PureUtils.rootDir + "conf";
            // Each implementation is initialised with NmsUtil.relapi before it is registered or
            // bound.
            AuthorizationAdminImpl admin = new AuthorizationAdminImpl();
            admin.setSecurityConfPath(confPath);
            admin.init(NmsUtil.relapi);
            AuthorizationEngineImpl engine = new AuthorizationEngineImpl();
            engine.init(NmsUtil.relapi);
            AuditAPIImpl audit = new AuditAPIImpl();
            audit.init(NmsUtil.relapi);
            // The static database name is set before the authentication instance is created and
            // initialised.
            AuthenticationAPIImpl.databaseName = PureServerUtils.getDatabaseName();
            AuthenticationAPIImpl authentication = new AuthenticationAPIImpl();
            authentication.setSecurityConfPath(confPath);
            authentication.init(NmsUtil.relapi);
            NmsUtil.setAPI("NmsAuthAdminAPI", admin);
            NmsUtil.setAPI("NmsAuthEngineAPI", engine);
            NmsUtil.setAPI("NmsAuditAPI", audit);
            // Wraps the already initialised admin instance, so it must be created after
            // admin.init.
            UserConfigAPIImpl userConfig = new UserConfigAPIImpl(admin);
            NmsUtil.setAPI("UserConfigAPI", userConfig);
            // Binding happens only after every init and setAPI in this block has succeeded. The
            // authentication API is bound to the registry but not registered through setAPI.
            RMIUtil.bindObjectInRegistry(admin, "NmsAuthAdminAPI", true);
            RMIUtil.bindObjectInRegistry(engine, "NmsAuthEngineAPI", true);
            RMIUtil.bindObjectInRegistry(audit, "NmsAuditAPI", true);
            RMIUtil.bindObjectInRegistry(authentication, "NmsAuthenticationAPI", true);
            RMIUtil.bindObjectInRegistry(userConfig, "UserConfigAPI", true);
        }
        catch(Exception ex){
            NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Exception while exporting the security APIs ") , ex) ;
        }
    }

    /**
     * Polls every 100 ms until webNMSModulesStarted is true, then scans runProcessModules. At the
     * first module that is not initialized it sleeps one second and starts a new scan. It returns
     * only after a full scan finds none, and returns immediately if the table is empty once the
     * flag is set.
     */
    private static void waitTillModulesInitialized() {
        while(true) {                                                             
            if(NmsUtil.webNMSModulesStarted == false) {
                try{
                    Thread.sleep(100);
                }catch(Exception ex) {
                    //In case of an exception take another look at the flag
                    //To see if WebNMS modules have started
                }
            }
            else{    
                boolean uninitializedFound = false;                                                     
                Enumeration e = NmsUtil.runProcessModules.keys();
                while(e.hasMoreElements()){                                               
                    String moduleName =(String)e.nextElement(); 
                    if(!((RunProcessInterface)NmsUtil.runProcessModules.get(moduleName)).isInitialized()){
                        uninitializedFound = true;
                        try{
                            Thread.sleep(1000);
                        }catch(Exception ee){
                        }
                        break;
                    }
                } 
                /**
                * Once all the modules are initialized, control will reach
                * here and break the infinite loop
                **/
                if(uninitializedFound == false){
                    break;
                }
            }
        }
    }
    /**
     * When wd was supplied by the caller, validation is skipped and only the client license info
     * is read. Otherwise, no instance means exit with status 0. After setting the locale from the
     * already parsed language and country, the process also exits with status 0 if validateInvoke
     * leaves isBare() false.
     */
    private static void doLicenseCheck(){
        if(wd==null){
            wd = Wield.getInstance();
            if(wd==null) {
                SystemUtil.cout.print(NmsUtil.GetString("Exception in License Check--quitting."));
                System.exit(0);
            }
            
	    wd.setLocale(NmsUtil.language,NmsUtil.country);  
            wd.setBundleName("launcher");  
            wd.setSearchPath("html");      
            wd.validateInvoke(NmsUtil.GetString("Product Name"), PureUtils.rootDir, true);
            if (!wd.isBare())
                System.exit(0); 
        }                                                                  
        // Runs on both paths, after any validation.
        ClientLicenseReader.getSingletonInstance().readInfo();
    }                                                                      
 
    /**
     * The summary is printed only when the five license strings are non-null, the user type is
     * neither "RT" nor "T", and SHOW_LICENSE_DETAILS is not "false". Each module group is then
     * checked: a "false" value marks the module disabled and sets somethingWentWrong, a missing
     * value queues a "not available" message, and a missing group marks its modules disabled
     * without setting the flag.
     */
    private static void showLicenseDetails(){
        boolean logNotSupportedModules = true;
        boolean showLicInfoOnStartup = true;
        boolean somethingWentWrong = false;

        String corbaSBDisMsg = null;
        String tlOneSBDisMsg = null;
        String corbaNBDisMsg = null;
        String jmxDisMsg = null;
        String provisionDisMsg = null;
        String corbaSBNotSupportedMsg = null;
        String tlOneSBNotSupportedMsg = null;
        String corbaNBNotSupportedMsg = null;
        String jmxNotSupportedMsg = null;
        String provisionNotSupportedMsg = null;

        String licType = wd.getLicenseTypeString();
        String licenseeName = wd.getUserName();
        String licOrganization = wd.getCompanyName();
        String productName = wd.getProductName();
        String productEdition = wd.getProductCategoryString();

        String showDetails = NmsUtil.getParameter("SHOW_LICENSE_DETAILS");
        if(showDetails != null && showDetails.equals("false")){
            showLicInfoOnStartup = false;
        }
        if(                       (licType            != null)
            &&                    (licenseeName       != null)
            &&                    (licOrganization    != null)
            &&                    (productName        != null)
            && (!wd.getUserType().equals("RT"))
            && showLicInfoOnStartup
            && (productEdition != null)
            && (!wd.getUserType().equals("T"))){
            
	    
            // Placeholders are filled in order: edition, license type, licensee, organization,
            // product.
            String startupMessage = MessageFormat.format(
                    NmsUtil.GetString("This {0} edition of AdventNet Web NMS is of {1} license type and has been licensed to {2} in {3} for {4}."),
                    new String[] {productEdition, licType, licenseeName, licOrganization, productName});
            SystemUtil.cout.print( "\n"+startupMessage+"\n");
            NmsLogMgr.MISCUSER.log(startupMessage,1);
        }
        
        // Only the exact value "false" suppresses the disabled-module listing.
        String notSupportedParam = NmsUtil.getParameter("LOG_NOTSUPPORTED_MODULES");
        if(notSupportedParam != null && notSupportedParam.equals("false")){
            logNotSupportedModules = false;
        }
	// A missing SouthBound group adds both of its modules to the disabled list. They are logged
	// only if some other property was explicitly "false", because only that sets
	// somethingWentWrong.
	Properties props = wd.getModuleProperties("SouthBound");
	if(props != null){
            String value = props.getProperty("CORBASouthBound");
            if(value != null){
                if(value.equals("false")){
                    somethingWentWrong = true;
                    corbaSBDisMsg = "CORBASouthBound";
                }
            }
            else{
                corbaSBNotSupportedMsg = new StringBuffer().append(NmsUtil.GetString("The information about")).append(" CORBASouthBound ").append(NmsUtil.GetString("is not available in the AdventNetLicense.xml file.")).toString();    
            }    

            value = props.getProperty("TL1SouthBound");
            if(value != null){
                if(value.equals("false")){
                    somethingWentWrong = true;
                    tlOneSBDisMsg = "TL1SouthBound";
                }
            }
            else{
                tlOneSBNotSupportedMsg = new StringBuffer().append(NmsUtil.GetString("The information about")).append(" TL1SouthBound ").append(NmsUtil.GetString("is not available in the AdventNetLicense.xml file.")).toString();    
            }
	}
        else{
            corbaSBDisMsg = "CORBASouthBound";
            tlOneSBDisMsg = "TL1SouthBound";
        }
        
	// Same rules for NorthBound: a missing group lists the CORBA northbound and JMX agent modules
	// as disabled without setting somethingWentWrong.
	props = wd.getModuleProperties("NorthBound");
	if(props != null){
            String value = props.getProperty("CORBANorthBound");
            if(value != null){
                if(value.equals("false")){
                    somethingWentWrong = true;
                    corbaNBDisMsg = "CORBANorthBound";
                }
            }
            else{
                corbaNBNotSupportedMsg = new StringBuffer().append(NmsUtil.GetString("The information about")).append(" CORBANorthBound ").append(NmsUtil.GetString("is not available in the AdventNetLicense.xml file.")).toString();    
            }
            
            value = props.getProperty("JMXAgent");
            if(value != null){
                if(value.equals("false")){
                    somethingWentWrong = true;
                    jmxDisMsg = "JMX Agent";
                }
            }
            else{
                jmxNotSupportedMsg = new StringBuffer().append(NmsUtil.GetString("The information about")).append(" JMX Agent ").append(NmsUtil.GetString("is not available in the AdventNetLicense.xml file.")).toString();    
            }
	}
        else{
            corbaNBDisMsg = "CORBANorthBound";
            jmxDisMsg = "JMX Agent";
        }

        // Provisioning has a single property; a missing group lists it as disabled.
        props = wd.getModuleProperties("Provisioning");
	if(props != null){
            String value = props.getProperty("Provisioning");
            if(value != null){
                if(value.equals("false")){
                    somethingWentWrong = true;
                    provisionDisMsg = "Provisioning";
                }
            }
            else{
                provisionNotSupportedMsg = new StringBuffer().append(NmsUtil.GetString("The information about")).append(" Provisioning ").append(NmsUtil.GetString("is not available in the AdventNetLicense.xml file.")).toString();
            }
	}
        else{
            provisionDisMsg = "Provisioning";
        }

	// Example: with CORBANorthBound "false" and the SouthBound group absent, the log lists
	// CORBASouthBound, TL1SouthBound and CORBANorthBound under the disabled heading.
	if(logNotSupportedModules && somethingWentWrong){
            NmsLogMgr.MISCUSER.log(NmsUtil.GetString("License File information : - The following modules are disabled," ), 1
            );
            if(corbaSBDisMsg != null){
                NmsLogMgr.MISCUSER.log(new StringBuffer().append("               ").append(corbaSBDisMsg).toString(), 1);
            }
            if(tlOneSBDisMsg != null){
                NmsLogMgr.MISCUSER.log(new StringBuffer().append("               ").append(tlOneSBDisMsg).toString(), 1);
            }
            if(provisionDisMsg != null){
                NmsLogMgr.MISCUSER.log(new StringBuffer().append("               ").append(provisionDisMsg).toString(), 1);
            }
            if(corbaNBDisMsg != null){
                NmsLogMgr.MISCUSER.log(new StringBuffer().append("               ").append(corbaNBDisMsg).toString(), 1);
            }
            if(jmxDisMsg != null){
                NmsLogMgr.MISCUSER.log(new StringBuffer().append("               ").append(jmxDisMsg).toString(), 1);
            }
            NmsLogMgr.MISCUSER.log(NmsUtil.GetString("Please contact AdventNet for further details."), 1);
        }
        // These "not available" messages are logged whatever LOG_NOTSUPPORTED_MODULES says.
        if(corbaSBNotSupportedMsg != null){
            NmsLogMgr.MISCUSER.log(corbaSBNotSupportedMsg, 1);
        }
        if(tlOneSBNotSupportedMsg != null){
            NmsLogMgr.MISCUSER.log(tlOneSBNotSupportedMsg, 1);
        }
        if(corbaNBNotSupportedMsg != null){
            NmsLogMgr.MISCUSER.log(corbaNBNotSupportedMsg, 1);
        }
        if(jmxNotSupportedMsg != null){
            NmsLogMgr.MISCUSER.log(jmxNotSupportedMsg, 1);
        }
        if(provisionNotSupportedMsg != null){
            NmsLogMgr.MISCUSER.log(provisionNotSupportedMsg, 1);
        }
    }
    
    /**
     * The class name is looked up under "StartUpAction" in the interfaces list, and nothing
     * happens when none is configured. If loading or instantiating fails, the error is printed and
     * start-up continues without the action. The handler receives an unmodifiable view of
     * startupProp, so it can read primaryrole but cannot change it.
     */
    private static void callStartUpAction(){
        StartUpAction startupaction = null;
        String className = getClassName("StartUpAction");
        if(className != null) {
            try{
                startupaction = (StartUpAction) Class.forName(className).newInstance();
            }catch(ClassNotFoundException e){
                System.err.println(NmsUtil.GetString("Error in loading StartUpAction")+e.getMessage());
                return;
            }catch(InstantiationException e){
                System.err.println(NmsUtil.GetString("Error in loading StartUpAction")+e.getMessage());
                return;
            }catch(IllegalAccessException e){
                System.err.println(NmsUtil.GetString("Error in loading StartUpAction"+e.getMessage()));
                return;
            }catch(Exception e){
                System.err.println(NmsUtil.GetString("Error in loading StartUpAction"+e.getMessage())+e);
                e.printStackTrace();
                return;
            }   
            if(startupaction != null){
                int retVal =startupaction.handleStartUp(Collections.unmodifiableMap(startupProp));
                // 102 asks the server to stop starting up
                if(retVal == 102){
                    System.out.println("StartUp process quits");
                    System.exit(5);
                }
            }
        }           

    }
    
    /**
     * Returns null when the interfaces list cannot be loaded or has no entry for the given name.
     */
    private static String getClassName(String interfaceName){
        Hashtable details = NmsUtil.loadInterfacesList();
        String className = null;
        if(details != null){
            className = (String)details.get(interfaceName);
        }

        return className;
    }
    /**
     * Starts HotStandby Processes.
     */
    private static void startHotStandbyProcesses(){
        // Opens the back-end socket the same way startNMSProcesses does; startNMSProcesses skips
        // this step when hot standby is enabled.
        if(proto.equals("RMI")){
            PureServerUtilsBE.initializeServerSocketBE("RMI");
        }else{
            NmsLogMgr.MISCUSER.log((new StringBuffer().append(NmsUtil.GetString("Initializing WebNMS BackEnd server socket = ")).append(proto).toString()),3);
            PureServerUtilsBE.initializeServerSocketBE(be_port);
        }

        String modeStr = NmsUtil.GetString("\"Hot Stand By\" ");
        String msg = NmsUtil.GetString("Starting") + " " + NmsUtil.GetString("AdventNet")+ " " + NmsUtil.GetString("WebNMS") + " " + modeStr + NmsUtil.GetString("Server") + NmsUtil.GetString(" Modules, please wait \n\n");
        SystemUtil.cout.print(msg);
        
        if(PureServerUtils.smallNet){
            // Given the hot-standby process list from BEFailOverManager, so only that subset is
            // started now; the rest starts later through startRemainingProcesses.
            processes_small = new BeginSmallProcess("NmsProcessesBE.conf",BEFailOverManager.getInstance().getHotStandbyProcesses());
        }
        
        // Every 500 ms, prints each newly initialized module once, tracking it in
        // PrintMessage.startedModulesList, with the text padded to 40 characters. For example
        // "a.b.Poller" gives "Process : Poller" (16 chars) plus 24 spaces, then "[ Started ]". The
        // loop ends only when all registered modules are initialized and their count equals the
        // hot-standby list size. With 3 listed and 2 registered, it keeps waiting.
        while(true){
            /**
              * boolean to check whether all the hot-standby
              * modules are fully initialized.
              **/
            boolean allInitialized = true;
            Enumeration e = NmsUtil.runProcessModules.keys();
            while(e.hasMoreElements()){
                String moduleName =(String)e.nextElement();
                if(!((RunProcessInterface)NmsUtil.runProcessModules.get(moduleName)).isInitialized()){
                    allInitialized = false;
                }else if(!PrintMessage.startedModulesList.contains(moduleName)){
                    PrintMessage.startedModulesList.addElement(moduleName);
                    StringBuffer buf = new StringBuffer();
                    int index = moduleName.lastIndexOf(".");
                    String moduleClass = moduleName.substring(index+1);
                    buf.append(NmsUtil.GetString("Process : ")+moduleClass);
                    for(int temp =buf.length(); temp < 40; temp++){
                        buf.append(" ");
                    }
                    buf.append(" " + NmsUtil.GetString("[ Started ]")+" ");
                    SystemUtil.cout.println(buf.toString());
                }
            }
            /**
              * Once all the modules are initialized, control will reach
              * here and break the infinite loop
              **/
            if( (allInitialized == true ) && (NmsUtil.runProcessModules.size() == BEFailOverManager.getInstance().getHotStandbyProcesses().size()) ){
                break;
            }
            try{
                Thread.sleep(500);
            }catch(Exception ex){
                    //No need to handle sleep exception.
            }
        }
        // Printed only once every hot-standby module has reported started.
        msg = "\n" + NmsUtil.GetString("The non "+modeStr+"Modules will be started once Standby Server takes over as the Primary Server.");
        SystemUtil.cout.println( msg );
    }
}
