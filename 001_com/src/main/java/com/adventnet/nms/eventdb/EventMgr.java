/*
 * Runs the event pipeline: configures it, receives events, passes each through parsers and
 * filters, numbers the ones that survive, logs them and notifies observers. callMain merges
 * command-line switches with server parameters into the shared emgr instance and then calls
 * initialize, which builds the event store, the remote event API, the FaultMgr, the topology hook,
 * the parsers and filters, and the Notifier, in that order. Producers append to inQ, and run,
 * rescheduled every 100 ms on NmsUtil.scheduler, swaps inQ out, fills outQ, logs and notifies,
 * then empties outQ. With hot standby enabled, trap input, parsers, filters and the run loop are
 * only started by preFailOverNotification.
 */
package com.adventnet.nms.eventdb;

import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.admin.InvalidParameterException;
import com.adventnet.nms.admin.ServerConfig;
import com.adventnet.nms.alertdb.FaultMgr;
import com.adventnet.nms.rmi.RMIUtil;
import com.adventnet.nms.startnms.NmsCorbaMain;
import com.adventnet.nms.store.CommonDBStore;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.store.Notifier;
import com.adventnet.nms.store.relational.RelationalEventFilter;
import com.adventnet.nms.store.relational.RelationalUtil;
import com.adventnet.nms.util.CommonUtil;
import com.adventnet.nms.util.CorbaNamingServiceUtil;
import com.adventnet.nms.util.HotStandbyListener;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.ParseOptions;
import com.adventnet.nms.util.PureServerUtilsBE;
import com.adventnet.nms.util.PureUtils;
import com.adventnet.nms.util.RunProcessInterface;
import com.adventnet.nms.util.XMLDataReader;
import com.adventnet.nms.util.XMLNode;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.rmi.Remote;
import java.rmi.server.UnicastRemoteObject;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Observable;
import java.util.Properties;
import java.util.Vector;

/**
 * Observable lets run hand each processed batch to observers. Runnable lets NmsUtil.scheduler
 * drive run. HotStandbyListener supplies the failover callbacks at the end of the class.
 */
public class EventMgr extends Observable implements Runnable, RunProcessInterface, HotStandbyListener
{   
    
    /**
     * Built in setUpLogger from comapi's relational API and null before that. The populate*DB
     * methods write the trap port, trap filter, trap parser, event parser and event filter tables
     * through it.
     */
    private RelationalEventFilter relationalFilter;
    /**
     * Created from the class named under the "eventToTopo" key of NmsUtil.loadInterfacesList.
     * getObjectNamesWithProps uses it to turn a SourceGroup criterion into source names.
     */
    private static EventToTopoIfc eventToTopoImpl ;
    /**
     * Event store created in setUpLogger. Its boolean argument follows eventUseJDBC, and query,
     * execute, getObjects and deleteEvent all delegate to it.
     */
    static transient CommonEventAPI comapi=null;

    public static  TrapObservable  trapforwarder = new TrapObservable();  
    /**
     * Registered as an observer of eventNotifier in setUpNotifier, so every event passed to
     * notifyEventObservers reaches it.
     */
    public static  EventObservable eventforwarder = new EventObservable();


    /**
     * Receives events one at a time from notifyEventObservers, separately from the Observable
     * notification that run makes on the whole batch.
     */
    private Notifier eventNotifier;

    /**
     * The constructor assigns it, so it refers to the most recently built instance. callMain
     * writes most settings into emgr rather than this, and static code elsewhere reaches the
     * manager through it.
     */
    public static EventMgr emgr; 
    /**
     * Next id given to an event that passes every filter. It is reset to logger.endId+1 in
     * setUpLogger and on the first non-empty batch after failover.
     */
    int seqNum = 1;

    private boolean securityFlag=false; 

    /**
     * The log-clean check in run fires when the counter already exceeds this before its increment,
     * that is on every 122nd pass (0 through 121), and then it also needs an hour to have passed
     * since lastLogCheck.
     */
    public static int SAVE_FREQ = 120;
    private boolean alertLock = false;
    /**
     * Maximum event age in milliseconds, passed to logger.cleanLogs. 604800000 = 7 × 24 × 3600 ×
     * 1000. A value of zero or less disables cleaning in run.
     */
    public static long LOG_INTERVAL = 604800000; // 7 days
    /**
     * Starts at 0, so the first qualifying pass of run always passes the one-hour test.
     */
    long lastLogCheck = 0;
    /**
     * Milliseconds, set from hours in callMain. 86400000 = 24 × 3600 × 1000.
     */
    public static long ALERT_DELETE_INTERVAL = 86400000; // 24 hours
    private boolean transientPduFlag=false;
    /**
     * Set only when ALERT_DELETE_INTERVAL is given as 0 hours, and forwarded to
     * FaultMgr.setClearDelete.
     */
    private boolean clearDelete = false;
    /**
     * Number of event ids kept in the visible window. setIdForEvents uses it to raise
     * logger.startId.
     */
    private int eventLogsSize = 500;
    private int alertLogsSize = 500;
    private int annotationTableSize = 500;

    public static EventAPIImpl eventapi;
    private boolean eventUseJDBC = true;
    private boolean alertUseJDBC = true;
    private boolean batchUpdate = false;
    private boolean createAlertHistory = true;
    private String onDeletingAlert = "both";
    private String onDeletingMO = "delete";
    boolean shutDownFlag = false;

    private String alertToManagedObjectPropogation="max";
    private String groupAlertsMode="none";
    
    private String alertsUserProperty="none";

    /**
     * Filled by producers under synchronized(inQ) and replaced with a fresh Vector on every
     * moveToOutQ, so code that keeps a reference to it may be holding a retired queue.
     */
    private Vector inQ = new Vector();
    /**
     * Filled by moveToOutQ and emptied at the end of each run. clearEventOutQueue and the graceful
     * shutdown loop also act on it.
     */
    private Vector outQ = new Vector();
    /**
     * Replaced as a whole by initializeParsersAndFilters with the list loaded from
     * conf/event.parsers. Parsers run in Vector order.
     */
    public Vector parsers = new Vector();
    /**
     * Replaced by the list loaded from conf/event.filters. Each filter gets init() in
     * setUpParsersAndFilters and then runs in Vector order on every parsed event.
     */
    public Vector filters = new Vector();	

    EventLog logger = null;
    static FaultMgr fmgr; 
    private int eventsPerFile= 100;

    /**
     * Passed to CommonEventAPI as its in-memory count. callMain accepts any integer here,
     * including zero or negative values.
     */
    private int EVENTS_IN_MEMORY = 0;
    private int ALERTS_IN_MEMORY = 250;
    /**
     * Threshold read by is_inQ_SizeBeyondLimit. It can be changed at run time through
     * setEventModuleParams.
     */
    private int EVENT_PROCESSING_QUEUE = 500;
    private boolean gracefulShutDown = false;
    private int batchSize = 60;
    private boolean eventPersistence = true;
    /**
     * Created in initializeParsersAndFilters and null until then, so getTrapPorts, shutDown,
     * clearAllQueues and setEventModuleParams need it to exist.
     */
    private TrapInput tinput = null;
    /**
     * Timeout handed to FaultMgr.setAlertLockTimeout, in seconds according to the usage text.
     */
    private int setAlertLockTime = 5;
    /**
     * Set by preFailOverNotification. moveToOutQ then rereads the stored id range before numbering
     * the first batch it sees.
     */
    private boolean findEventId = false;

    /**
     * Publishing this as emgr before anything else lets callMain and static callers find the
     * instance. EventLog receives a back-reference to this manager.
     */
    public EventMgr() {
        emgr = this;
        logger = new EventLog(this);
    }

    private String saveDir = null;
    private String printcmd = null;
    private boolean DEBUG = false;
    private boolean NO_FILE_OUTPUT=false;
    private boolean DROP_TRAP_WHILE_UNMANAGED = false;
    /**
     * Filled from conf/trapport.conf. It stays empty when the file cannot be read or is not in XML
     * form, and it is handed to the TrapInput constructor.
     */
    private String portString = "";
	
	/**
	 * Resolves each switch from args first and from NmsUtil.getParameter second, then validates
	 * and stores it. Invalid values are logged and leave the field default in place. Every setting
	 * is applied before emgr.initialize, because initialize copies them into FaultMgr,
	 * CommonEventAPI and TrapInput.
	 */
	public void callMain(String [] args){
		
		NmsLogMgr.EVENTUSER.log(NmsUtil.GetString("Main called:EventMgr"),1);
		String usage = "java com.adventnet.nms.eventdb.EventMgr [TRAP_PORT trapport] [EVENT_DEBUG true/false]\n"+
    		"[EAS_PORT eas_port] [SAVE_DIR save_dir] [EVENT_PASSWORD password]\n"+
    		"[PRINT_COMMAND print_command] [CLEAN_EVENT_INTERVAL num_days] \n"+
    		"[ALERT_DELETE_INTERVAL num_hours] [EVENT_WINDOW_SIZE logsize] [EVENTS_PER_FILE num_events] \n"+
			"[EVENT_OBJECTS_IN_MEMORY num] [MAX_EVENT_PROCESS_QUEUE num] [ALERT_OBJECTS_IN_MEMORY num] \n"+
			"[EVENT_JDBC true/false] [ALERT_JDBC true/false] "+
			"[ALERT_TO_MANAGEDOBJECT_PROPOGATION max/latest] [GROUP_ALERTS_MODE none/max/latest] [DROP_TRAP_WHILE_UNMANAGED true/false] "+
			"[ALERT_WINDOW_SIZE alertLogsSize] [ALERTS_USER_PROPERTY none/latest/append] [TRANSIENT_TRAP_PDU_IN_EVENT true/false] "+
			"[CREATE_ALERT_HISTORY true/false] [ON_DELETING_ALERT_DELETE none/history/annotation/both] [ACTION_ON_DELETING_MO delete/clear/none] [ANNOTATION_TABLE_SIZE num]"+
			"[AUTHORIZATION true/false]"+
			"[V3_AUTH true/false] [NEED_INFORM_ACK true/false]"+
			"[ALERT_LOCK true/false] [GRACEFUL_SHUT_DOWN true/false] [BATCH_UPDATE true/false] [MAX_ALERTS_PER_BATCH num] [EVENT_PERSISTENCE true/false] [ALERT_LOCK_TIMEOUT seconds]";

		// Positions matter: each VALUES[i] below is read by index, so inserting a switch anywhere
		// but the end shifts every later index.
		String[] SWITCHES = new String[] { "TRAP_PORT","EVENT_DEBUG","EAS_PORT","SAVE_DIR","EVENT_PASSWORD","PRINT_COMMAND",
				"CLEAN_EVENT_INTERVAL","ALERT_DELETE_INTERVAL" ,"EVENT_WINDOW_SIZE","EVENTS_PER_FILE",
				"EVENT_OBJECTS_IN_MEMORY",  
				"MAX_EVENT_PROCESS_QUEUE" , "ALERT_OBJECTS_IN_MEMORY", "EVENT_JDBC", "ALERT_JDBC", 
				"ALERT_TO_MANAGEDOBJECT_PROPOGATION" ,
				"GROUP_ALERTS_MODE" , "DROP_TRAP_WHILE_UNMANAGED", "ALERT_WINDOW_SIZE", "ALERTS_USER_PROPERTY", 
				"TRANSIENT_TRAP_PDU_IN_EVENT" ,"CREATE_ALERT_HISTORY","ON_DELETING_ALERT_DELETE","ACTION_ON_DELETING_MO",
				"ANNOTATION_TABLE_SIZE","AUTHORIZATION","V3_AUTH","NEED_INFORM_ACK","ALERT_LOCK","GRACEFUL_SHUT_DOWN",
                "BATCH_UPDATE","MAX_ALERTS_PER_BATCH","EVENT_PERSISTENCE","ALERT_LOCK_TIMEOUT"};

		String[] VALUES = new String[SWITCHES.length];
		new ParseOptions(args,SWITCHES,VALUES,usage);
		// Switches absent from the command line fall back to the server parameter with the same
		// name. A switch present in neither place stays null and is skipped.
		for(int i=0;i<SWITCHES.length;i++) {
			if(VALUES[i] == null) {
				VALUES[i] = NmsUtil.getParameter(SWITCHES[i]);
			}
		}
		if(VALUES[3]!=null){ //SAVEDIR
			emgr.saveDir = VALUES[3];
		}		
		if(VALUES[5]!=null){ //PRINTCMD
			emgr.printcmd= VALUES[5];
			// Also stored in the static EventSessionBE.printCommand, so sessions see the command
			// without going through this manager.
			EventSessionBE.printCommand=VALUES[5];
		}	
		try {
	    	try {
	    		// A failure here is logged and portString keeps its previous value, which is empty
	    		// on first start.
	    		emgr.portString = getTrapPortFromFile(PureUtils.rootDir+"conf/trapport.conf");
			}
	    	catch (Exception ex) {
				NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("Exception caught in EventMgr while reading Trap port from file. ")+ex+NmsUtil.GetString(". Restoring to default trap port 162."), null);
			}
			if(VALUES[6]!=null){ //LOG_INTERVAL
				try{
					// Days to milliseconds in long arithmetic. For example, 3 becomes 3 × 24 ×
					// 3600 × 1000 = 259200000. Zero is accepted and turns cleaning off in run.
					LOG_INTERVAL = Long.parseLong(VALUES[6])*24*3600*1000;
	            }catch(NumberFormatException ne){
					NmsLogMgr.EVENTERR.fail(MessageFormat.format(NmsUtil.GetString("Exception caught in EventMgr.  Invalid Integer argument for CLEAN_EVENT_INTERVAL : {0} days. Restoring to default 7 days."),new String[]{VALUES[6]}), null);
				}
			}
			if(VALUES[7]!=null){ //ALERT_DELETE_INTERVAL
				try{
					long lLongTime = (Long.parseLong(VALUES[7]));
					// An interval of 0 hours sets clearDelete as well as storing 0. For example, 2
					// hours is stored as 7200000.
					if(lLongTime==0) {
						clearDelete = true;
					}
					ALERT_DELETE_INTERVAL = lLongTime*3600*1000;
	            }catch(NumberFormatException ne){
					NmsLogMgr.EVENTERR.fail(MessageFormat.format(NmsUtil.GetString("Exception caught in EventMgr.  Invalid Integer argument for ALERT_DELETE_INTERVAL : {0} hours. Restoring to default 24 hours."),new String[]{VALUES[7]}), null);
				}
			}
			if(VALUES[8]!=null){ //EVENT_WINDOW_SIZE
				try{
					// Zero and negative sizes are rejected and the field keeps 500. The value is
					// parsed twice, once to test it and once to store it.
					if(Integer.parseInt(VALUES[8]) <= 0) {
						NmsLogMgr.EVENTERR.fail(MessageFormat.format(NmsUtil.GetString("Invalid Value for EVENT_WINDOW_SIZE : {0}. Restoring Default size of 500"),new String[]{VALUES[8]}),null);
					}
					else {
						emgr.eventLogsSize = Integer.parseInt(VALUES[8]);
					}
				}
				catch(NumberFormatException ne){
					NmsLogMgr.EVENTERR.fail(MessageFormat.format(NmsUtil.GetString("Exception caught in EventMgr.  Invalid Integer argument for EVENT_WINDOW_SIZE : {0}. Restoring to default size of 500."),new String[]{VALUES[8]}), null);
				}
			}
			if(VALUES[10]!=null){ // EVENT_OBJECTS_IN_MEMORY
				try{
					// No range check is made, unlike EVENT_WINDOW_SIZE.
					emgr.EVENTS_IN_MEMORY = Integer.parseInt(VALUES[10]);
	            }catch(NumberFormatException ne){
					NmsLogMgr.EVENTERR.fail(MessageFormat.format(NmsUtil.GetString("Exception caught in EventMgr.  Invalid Integer argument for EVENT_OBJECTS_IN_MEMORY : {0}. Restoring to default size of 500."),new String[]{VALUES[10]}), null);
				}
			}
			if(VALUES[11]!=null){ //MAX_EVENTS_PROCESS_QUEUE
				try{
					// Only positive values replace the field's initial 500.
					if(Integer.parseInt(VALUES[11]) <= 0) {
						NmsLogMgr.EVENTERR.fail(MessageFormat.format(NmsUtil.GetString("Invalid value for MAX_EVENTS_PROCESS_QUEUE : {0}. Setting default value of 250."),new String[]{VALUES[11]}), null);
					}
					else {
						emgr.EVENT_PROCESSING_QUEUE = Integer.parseInt(VALUES[11]);
					}
				}
				catch(NumberFormatException ne){
					NmsLogMgr.EVENTERR.fail(MessageFormat.format(NmsUtil.GetString("Exception caught in EventMgr.  Invalid Integer argument for MAX_EVENTS_PROCESS_QUEUE : {0}. Restoring to default size of 250."),new String[]{VALUES[11]}), null);
				}
			}
			if(VALUES[12]!=null){ //ALERT_OBJECTS_IN_MEMORY
				try{
					emgr.ALERTS_IN_MEMORY= Integer.parseInt(VALUES[12]);
	            }catch(NumberFormatException ne){
					NmsLogMgr.EVENTERR.fail(MessageFormat.format(NmsUtil.GetString("Exception caught in EventMgr.  Invalid Integer argument for ALERT_OBJECTS_IN_MEMORY : {0}. Restoring to default size of 250."),new String[]{VALUES[12]}), null);
				}
	        }
			if (VALUES[15]!=null){ //ALERT_TO_MANAGEDOBJECT_PROPOGATION
				// Only max, latest or none (any case) are accepted and stored in lower case.
				// Anything else leaves "max".
				if( !((VALUES[15].equalsIgnoreCase("max")) || (VALUES[15].equalsIgnoreCase("latest")) ||(VALUES[15].equalsIgnoreCase("none") ))){ 
					NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("Invalid option for ALERT_TO_MANAGEDOBJECT_PROPAGATION")+
						" in EventMgr Command Line. Defaulting to \"max\"",null);
				}else{
					emgr.setAlertToManagedObjectPropogation(VALUES[15].toLowerCase());
				}
			}
			if (VALUES[16]!=null){ //GROUP_ALERTS_MODE
				// Same rule as above, except that the field keeps "none" when the value is
				// invalid.
				if( !((VALUES[16].equalsIgnoreCase("max")) || (VALUES[16].equalsIgnoreCase("latest")) || (VALUES[16].equalsIgnoreCase("none")))){ 
					NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("Invalid option for GROUP_ALERTS_MODE")+
						" in EventMgr Command Line. Defaulting to \"none\"",null);
				}else{
					emgr.setGroupAlertsMode(VALUES[16].toLowerCase());
				}
			}
			if(VALUES[17]!=null){ //DROP_TRAP_WHILE_UNMANAGED
				// Only "true" (any case) changes the flag. Every other value leaves it false.
				if(VALUES[17].equalsIgnoreCase("true")) {
					emgr.DROP_TRAP_WHILE_UNMANAGED = true;
				}
			}
			if(VALUES[18]!=null){ //ALERT_WINDOW_SIZE
				try{
					emgr.alertLogsSize = Integer.parseInt(VALUES[18]);
	            }catch(NumberFormatException ne){
					NmsLogMgr.EVENTERR.fail(MessageFormat.format(NmsUtil.GetString("Exception caught in EventMgr.  Invalid Integer argument for ALERT_WINDOW_SIZE : {0}. Restoring to default size of 500."),new String[]{VALUES[18]}), null);
				}
			}
			if(VALUES[19]!=null){ //ALERTS_USER_PROPERTY
				// Stored without validation and passed straight to
				// FaultMgr.setAlertUserProperties.
				emgr.alertsUserProperty = VALUES[19];
			}
			if(VALUES[20]!=null){ //TRANSIENT_TRAP_PDU_IN_EVENT
				if(VALUES[20].equalsIgnoreCase("true")) {
					emgr.transientPduFlag = true;	
				}
			}
			if(VALUES[21]!=null){ //CREATE_ALERT_HISTORY
				// History stays on for every value except "false".
				if(VALUES[21].equalsIgnoreCase("false")) {
					emgr.createAlertHistory = false;
				}
			}
			if(VALUES[22]!=null){ //ON_DELETING_ALERT_DELETE
				// An unknown value is ignored without a log entry, and an accepted value is stored
				// in the case it was given.
				if(VALUES[22].equalsIgnoreCase("none") || VALUES[22].equalsIgnoreCase("both") || VALUES[22].equalsIgnoreCase("history") || 
				   VALUES[22].equalsIgnoreCase("annotation")) {
					emgr.onDeletingAlert = VALUES[22];
				}
			}
			if(VALUES[23]!=null){ //ACTION_ON_DELETING_MO
				if(VALUES[23].equalsIgnoreCase("none") || VALUES[23].equalsIgnoreCase("delete") || VALUES[23].equalsIgnoreCase("clear")) {
					emgr.onDeletingMO = VALUES[23];
				}
			}
			if(VALUES[24]!=null){ //ANNOTATION_TABLE_SIZE
				try{	
					// Unlike the other sizes, 0 is accepted here; only negative values are
					// rejected.
					if(Integer.parseInt(VALUES[24]) < 0){
						NmsLogMgr.EVENTERR.fail(MessageFormat.format(NmsUtil.GetString("Invalid value for ANNOTATION_TABLE_SIZE : {0}. Setting default size of 500."),new String[]{VALUES[24]}), null);
					}
					else{
						emgr.annotationTableSize = Integer.parseInt(VALUES[24]);
					}
				}
				catch(NumberFormatException ne){
					NmsLogMgr.EVENTERR.fail(MessageFormat.format(NmsUtil.GetString("Exception caught in EventMgr.  Invalid Integer argument for ANNOTATION_TABLE_SIZE : {0}. Restoring to default size of 500."),new String[]{VALUES[24]}), null);
				}
			}
			if(VALUES[25]!=null){ //AUTHORIZATION
				if(VALUES[25].equalsIgnoreCase("true")) {
					securityFlag=true;
				}
			}
			if(VALUES[26]!=null){ //V3_AUTH
				if(VALUES[26].equalsIgnoreCase("true")) {
					// Static TrapInput flags set here before initialize constructs TrapInput, so
					// they are already in effect when it is created.
					TrapInput.v3Auth = true;
				}
			}
			if(VALUES[27]!=null){ //NEED_INFORM_ACK
				if(VALUES[27].equalsIgnoreCase("true")) {
					TrapInput.needInformAck = true;
				}
			}
			if(VALUES[28]!=null){ // ALERT_LOCK
				if(VALUES[28].equalsIgnoreCase("true")) {
					emgr.alertLock = true;
				}
			}
			if(VALUES[29]!=null){ //GRACEFUL_SHUT_DOWN
				if(VALUES[29].equalsIgnoreCase("true")) {
					gracefulShutDown = true;
				}
			}
			if(VALUES[30]!=null) { // BATCH_UPDATE 
				if(VALUES[30].equalsIgnoreCase("true")) {
					batchUpdate = true;
				}
			}
			if(VALUES[31]!=null){ //MAX_ALERTS_PER_BATCH
				try{	
					// Zero and negative batch sizes are rejected and the field keeps 60.
					if(Integer.parseInt(VALUES[31]) <= 0){
						NmsLogMgr.EVENTERR.fail(MessageFormat.format(NmsUtil.GetString("Invalid value for MAX_ALERTS_PER_BATCH : {0}. Setting default size of 60."),new String[]{VALUES[31]}), null);
					}
					else{
						emgr.batchSize = Integer.parseInt(VALUES[31]);
					}
				}
				catch(NumberFormatException ne){
					NmsLogMgr.EVENTERR.fail(MessageFormat.format(NmsUtil.GetString("Exception caught in EventMgr." +
							"Invalid Integer argument for MAX_ALERTS_PER_BATCH : {0}. Restoring to default size of 60."),new String[]{VALUES[31]}), null);
				}
			}
			if(VALUES[32]!=null){ //EVENT_PERSISTENCE
				// Persistence stays on for every value except "false".
				if(VALUES[32].equalsIgnoreCase("false")) {
					emgr.eventPersistence = false;
				}
			}
			if(VALUES[33]!=null){ //ALERT_LOCK_TIMEOUT    		   	
				try{	              
					// Any parse failure keeps 5. This one is reported on standard output rather
					// than through the event error log.
					emgr.setAlertLockTime = Integer.parseInt(VALUES[33]);	                 
				}catch(Exception e){
					System.out.println("Wrong value passed for setAlertLockTime. Setting the default value 5 to setAlertLockTime");
				}
			}
		}
		catch (Exception pre) {
			NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("Exception caught in EventMgr.  Invalid Argument for some parameter in the conf file :")+pre, pre);
		}
		emgr.initialize();
	}

    /**
     * Static, so setUpLogger, startFaultMgr and initialize do their work at most once per JVM even
     * if several EventMgr instances exist.
     */
    private static transient boolean isInitialized = false;
    public static EventFilterAPI eventFilterAPI;
    public static EventParserAPI eventParserAPI;
    public static TrapAPI trapAPI;
		
	public boolean isInitialized(){
        return isInitialized;
	}

    public static void main(String[] args) {	
		new EventMgr().callMain(args);
    }

    /**
     * Returns at once if eventapi already exists. The RMI binding happens only when
     * PureServerUtilsBE.rmiBind is set, and the CORBA publication only when EnableCORBA is true.
     * Failures are logged, not thrown, so initialize goes on without a published API.
     */
    private void publishEventAPI() {
        if(eventapi != null)
            return ;
        try {
            eventapi = new EventAPIImpl(this);
	      if(PureServerUtilsBE.rmiBind)
	      {
        	  NmsUtil.setAPI("EventAPI",eventapi);
        	  RMIUtil.bindObjectInRegistry(eventapi, "EventAPI",true);
      		}
			if(ServerConfig.getInstance().getBool("EnableCORBA"))
    		{      		
				EventAPI_CIImpl eventapi_CI = new EventAPI_CIImpl(eventapi);      		 
				CorbaNamingServiceUtil.publishWithNamingService(NmsCorbaMain.getInstance().getNmsContext(), "EventAPI", ServerConfig.getInstance().getString("RootContextName"), eventapi_CI.getTieRef());
    		}
        }
        catch(Exception ex) {
            NmsLogMgr.EVENTERR.fail(NmsUtil.GetString(" Exception publishishing the eventapi ")+ex, ex);
        }
    }

    /**
     * Copies every setting from callMain into a new FaultMgr before calling its initialize, so
     * changing a setting afterwards has to go through a FaultMgr setter, as setEventModuleParams
     * does. EAServerBE is created last and receives the same save directory.
     */
    private void startFaultMgr() throws NmsStorageException {
        if(isInitialized){
            return;
        }		
        fmgr = new FaultMgr(this, ALERTS_IN_MEMORY, alertUseJDBC);
        fmgr.setSaveDirectory(saveDir);
        fmgr.setAlertWindowSize(alertLogsSize);
        fmgr.setDebug(DEBUG);
        fmgr.setSecurityFlag(securityFlag);
        fmgr.setAlertUserProperties(alertsUserProperty);
        fmgr.setPrintCommand(printcmd);
        fmgr.setCreateAlertHistory(createAlertHistory);
        fmgr.setOnDeletingAlert(onDeletingAlert);
        fmgr.setOnDeletingMO(onDeletingMO);
		fmgr.setAlertLock(alertLock);
        fmgr.setGracefulShutDown(gracefulShutDown);
        fmgr.setBatchUpdate(batchUpdate);
        fmgr.setClearDelete(clearDelete);
        fmgr.setBatchSize(batchSize);
        fmgr.setAlertLockTimeout(setAlertLockTime); 
        fmgr.initialize(); 
        easerver=new EAServerBE(this);
        easerver.saveDir=saveDir; 
    }		

    boolean getSecurityFlag(){
        return securityFlag;
    }
	
    /**
     * With JDBC, setIdForEvents reads the stored id range so numbering continues after it. For
     * example, a highest stored id of 1200 gives seqNum 1201. The transaction API and
     * relationalFilter both come from comapi, so comapi has to be created first.
     */
    private void setUpLogger() throws NmsStorageException {
		
        if(isInitialized) return ;
			    
        logger.EVENT_WINDOW_SIZE=eventLogsSize;
        if(eventUseJDBC){	// Useful EventLogs in DB
            comapi = new CommonEventAPI(EVENTS_IN_MEMORY,eventsPerFile,true);
            setIdForEvents();
        }
        else 
            comapi = new CommonEventAPI(EVENTS_IN_MEMORY,eventsPerFile,false);	
		
        seqNum = logger.endId+1;
        logger.setTranscationAPI(comapi.comtorel.relapi.getTransactionAPI());
        relationalFilter = new RelationalEventFilter(comapi.comtorel.relapi);
    }			

    /**
     * Each filter's init() runs once, right after loading. A reload through
     * preFailOverNotification runs init() again on the newly loaded filters.
     */
    private void setUpParsersAndFilters()
    {
		initializeParsersAndFilters();
		Enumeration filterEnum = filters.elements();
		while(filterEnum.hasMoreElements())
			((EventFilter)filterEnum.nextElement()).init();
    }
	
    private void setUpNotifier() {
		eventNotifier = new Notifier();
		eventNotifier.addObserver(eventforwarder);
    }
    /**
     * Each failure is only printed, and the matching static API field stays null. shutDown then
     * passes that null to unexportObject, which logs the error.
     */
    private void publishParsersAndFilters() {
	try{
 	eventParserAPI = new EventParserAPIImpl();
	}catch(Exception e)
	{
		e.printStackTrace();
	}
	try{
	eventFilterAPI = new EventFilterAPIImpl();
	}catch(Exception e)
	{
		e.printStackTrace();
	}
    }
	
	/**
	 * Depends on tinput, so it has to follow initializeParsersAndFilters. A failure is only
	 * printed, and trapAPI stays null.
	 */
	private void publishTrapAPI() {
		try{
			TrapAPIImpl trapapi = new TrapAPIImpl();
			trapapi.setTrapParameters(tinput);
			trapAPI = trapapi;
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}

    /**
     * Order matters: the event store first, because the later steps query it; then the event API,
     * FaultMgr and topology hook; parsers, filters and trap input only when this server is not a
     * hot standby. isInitialized is set before the database population and the first schedule. A
     * storage failure at any step leaves isInitialized false and skips everything after that step.
     */
    void initialize() {

        if(isInitialized) return ;
        try {
			setUpLogger();
			publishEventAPI();
	    startFaultMgr();
	    setEventToTopoImpl();
            if(!NmsUtil.isHotStandbyEnabled()){
        		setUpParsersAndFilters();		
				publishTrapAPI();
			} 
			publishParsersAndFilters();			
			setUpNotifier();			
			isInitialized = true;
			NmsLogMgr.EVENTUSER.log(NmsUtil.GetString("Fault Module Initialized. ") , 2);
			if(!NmsUtil.isHotStandbyEnabled()){
				populateDB();
				schedule();
			}
        }catch(NmsStorageException ne) {
            NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("NmsStorageException thrown on EventMgr initialization - Initialization Aborted"), ne);
        } catch(Exception ex2) {
            NmsLogMgr.EVENTERR.fail(MessageFormat.format(NmsUtil.GetString("Exception in initializing Event Manager. Shut down and restart the {0} server. Please report the following StackTrace to {1}"),
            new String[]{NmsUtil.GetString("Web NMS"), NmsUtil.GetString("support@vendor.example")}), ex2);
        }	
    }
	
	/**
	 * If no class name is configured, the field keeps its current value. Any failure in loading,
	 * instantiating or calling init is logged and initialization continues.
	 */
	private void setEventToTopoImpl() {
		try {
			Hashtable interfaces = NmsUtil.loadInterfacesList();
			String classNameToUse = null;			
			if(interfaces != null) {
				classNameToUse = (String)interfaces.get("eventToTopo");
			}
			if(classNameToUse != null) {
				eventToTopoImpl = (EventToTopoIfc) Class.forName(classNameToUse).newInstance();
			}
			eventToTopoImpl.init(this);
		} catch(Exception e) {
			NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("Exception caught while creating EventToTopoImpl instance in EventMgr. ")+e, null);
		}			
	}

	public static EventToTopoIfc getEventToTopoImpl() {
		return eventToTopoImpl;
	}
    /**
     * Counts run passes toward the periodic log-clean check. Only the scheduler thread and the
     * shutdown loop touch it.
     */
    transient  int save = 0; 
    /**
     * One pass: parse, filter and number the pending events, store them through logger.update,
     * then notify. Observable observers get the whole Vector when there are two or more events and
     * the bare Event when there is one, so they must handle both argument types. outQ is cleared
     * right after, so an observer that keeps the Vector must copy it.
     */
    public void run() {
        try {
            moveToOutQ();
            if(outQ.size() > 1) {
                logger.update(this, outQ);
				setChanged();
				try {
					notifyObservers(outQ);
				} catch(Exception ex) {
					NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("Exception while notifying Event Observers. ") + ex, null);
				}
            } else if(outQ.size() == 1) {
				Event event = (Event) outQ.firstElement();
				logger.update(this, event);
				setChanged();
				try {
					notifyObservers(event);
				} catch(Exception ex) {
					NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("Exception while notifying Event Observers. ") + ex, null);
                }
            }
            // Runs even for an empty outQ, in which case its loop does nothing.
            notifyEventObservers(outQ);
            outQ.removeAllElements();
			if(save++ > SAVE_FREQ) {
				save = 0;
				// One-hour gate (3600 × 1000 ms) on top of the pass counter, so cleaning runs at
				// most hourly.
				if(System.currentTimeMillis() > (lastLogCheck + 3600*1000)) {
					// A size set through setAnnotationTableSize reaches FaultMgr only here, on the
					// next hourly check.
					fmgr.setAnnotationTableSize(annotationTableSize);
					if(LOG_INTERVAL > 0) {
						logger.cleanLogs(LOG_INTERVAL);
					}
					lastLogCheck = System.currentTimeMillis();
				}
			}			
		} catch(Exception ae) {
            NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("Exception in EventMgr.run() method Thread ")+ae, ae);
		}
		// Rescheduling happens after the catch, so an exception in one pass does not stop the
		// loop. Only shutDownFlag ends it.
		if(!shutDownFlag){
		   schedule();
		}
    }
    void schedule() {
        // Runs this manager again 100 ms from now on the shared scheduler.
        NmsUtil.scheduler.scheduleTask(this, System.currentTimeMillis() + 100);
    }

    /**
     * The entity name is trimmed before queuing, so parsers and filters never see surrounding
     * blanks. There is no size limit here; callers can check is_inQ_SizeBeyondLimit.
     */
    public void addEvent(Event event){
    	synchronized(inQ) {
   			if(event.getEntity()!=null)
                event.setEntity(event.getEntity().trim());
			inQ.addElement(event);
		}
    }
    
    /**
     * Takes the inQ lock once per event rather than once for the batch, so moveToOutQ can swap the
     * queue partway through a batch.
     */
    public void addEvents(Vector events) {
		Enumeration eventsEnum = events.elements();
		while(eventsEnum.hasMoreElements()) {
			Event event = (Event) eventsEnum.nextElement();
			synchronized(inQ) {
				if(event.getEntity()!=null)
					event.setEntity(event.getEntity().trim());
				inQ.addElement(event);
			}
        }
    }

    public Event getEvent(String eventNumber) {
        return logger.getEvent(eventNumber);
    }
	
    /**
     * Parsers run in order, each getting the previous parser's result; filters then run on the
     * result unless it is null. Only events that come out non-null get ids, so stored ids have no
     * gaps. For example, with seqNum 10 and three queued events where the middle one is filtered
     * out, the other two get 10 and 11 and seqNum ends at 12.
     */
    public void moveToOutQ(){			
        Vector tempQ = null;
        Event event;
		
        // swap in a fresh queue so producers are not blocked while events are processed
        synchronized(this.inQ){
            tempQ = this.inQ;
            inQ = new Vector();
        }
        int inQSize = tempQ.size();
        // The resync after failover waits for a non-empty batch, so ids are read from the database
        // just before they are needed.
        if(inQSize!=0 && findEventId) {
            findEventId = false;
            setIdForEvents();
            seqNum = logger.endId+1;
        }
        Enumeration parsersEnum;
        Enumeration filtersEnum;
        EventParser parser;
        EventFilter filter;
        Event tempEvent;
        for(int i=0;i<inQSize;i++){
            event = (Event) tempQ.elementAt(i);
            tempEvent = event;
            parsersEnum = parsers.elements();
			while(parsersEnum.hasMoreElements()) {
               	parser = (EventParser) parsersEnum.nextElement();
                tempEvent = parser.parseEvent(tempEvent);
            }
			if(tempEvent != null){
                filtersEnum  = filters.elements();
                while(filtersEnum.hasMoreElements()) {
                    filter = (EventFilter) filtersEnum.nextElement();
                    tempEvent = filter.doFilter(tempEvent);	
                }
				if(tempEvent != null) {
					tempEvent.setId(seqNum);
					seqNum++;
					outQ.addElement(tempEvent);
				}
			}
        }
		tempQ = null;    
    }
	
    /**
     * Each event is sent separately. An exception for one event is logged and the remaining events
     * are still sent.
     */
    public void notifyEventObservers(Vector eventQ) {
        int outQSize = eventQ.size();
        Event eventObject;
        for(int i=0;i<outQSize;i++){
            eventObject = (Event) eventQ.elementAt(i);
                        try{
                            eventNotifier.notify(eventObject);
                        } 
                        catch (Exception ee) {
                            NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("Exception occured in EventMgr while notifying EventObservers. ") +ee, ee);
                        }           
        }
    }
	
    public void saveMemoryEvents() {
    }
	
    void saveState() {
    }
    void recoverState() {
    }  
	
    /**
     * TrapInput is built here from portString and the flags, so callMain or
     * preFailOverNotification has to set those first. If any step throws, the steps after it are
     * skipped and the earlier parser and filter lists stay in place.
     */
    void initializeParsersAndFilters() {
		
        	try {
	        	tinput = new TrapInput(portString, transientPduFlag, DROP_TRAP_WHILE_UNMANAGED, gracefulShutDown);
		        ParserList parserList = new ParserList();
                parserList.loadParsers(PureUtils.rootDir+"conf/event.parsers");
                parsers = parserList.parsers;
				FilterList filterList = new FilterList();
                filterList.loadFilters(PureUtils.rootDir+"conf/event.filters");
                filters = filterList.filters;
            } catch(Exception ne) {
                NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("Exception caught in EventMgr. ")+ne, ne);
		}
    }
	
    private void populateDB() 
    {
    	// Work is deferred to the scheduler 1 s after initialize, so database population does not
    	// delay startup. Its failures are only logged.
    	Runnable r= new Runnable()
        {
			public void run()
				{
		    	 try
			  	 {
			  	 	populateParsersAndFiltersDB();
			  	 }
			  	 catch(Exception e)
			  	 {
			  		NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("Exception caught in EventMgr. ")+e, e);
			  	 }
				}
        };
        NmsUtil.scheduler.scheduleTask(r, System.currentTimeMillis() + 1000);
    }

    TrapInput getTrapInput() {
        return tinput;
    }
   
    /**
     * Trap port, trap filters, trap parsers and event parsers are written first, then event
     * filters. A storage exception in the first group is rethrown and skips the event filters. Any
     * other exception there is logged, the rest of that group is skipped, and the event filters
     * are still attempted.
     */
    private void populateParsersAndFiltersDB() throws NmsStorageException {
        try {
            populateTrapPortDB();
            populateTrapFilterDB();
            populateTrapParserDB();
            populateEventParserDB(parsers);
        } catch(NmsStorageException dbE) {
            NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("NmsStorageException caught in EventMgr. ") + dbE, dbE);
            throw dbE;
        } catch(Exception dbe) {
            NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("Exception occured in EventMgr while populating Event Parser table.  ") + dbe, null);
        }
        try {
            populateEventFilterDB(filters);
        }catch(NmsStorageException ne) {
            NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("NmsStorageException caught in EventMgr. ") + ne, ne);
            throw ne;
        } catch(Exception de) {
            NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("Exception occured in EventMgr while populating EventFilter table.  ") + de, null);
        }
    }

    /**
     * Wraps the public overload and logs every failure, so a bad port string never stops the
     * filter and parser population that follows.
     */
    private void populateTrapPortDB() {
        try {
            populateTrapPortDB(portString);
        } catch(NmsStorageException ne) {
            NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("NmsStorageException caught in EventMgr. ")+ne, ne);
        } catch(Exception e) {
            NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("Exception occured in EventMgr while populating Trap Portdata into database. ")+e, e);
        }
    }
	
    public void populateTrapPortDB(String trapPort) throws NmsStorageException {
        try {
            relationalFilter.populateTrapPortDB(trapPort);
        } catch(NmsStorageException ex){
            throw ex;
        }
    }
	
    private void populateTrapFilterDB() throws NmsStorageException {
        TrapInput tInput =  getTrapInput();
        if(tInput != null) {
            try {
                populateTrapFilterDB(tInput.getTrapFilters());
            } catch(NmsStorageException dbE) {
                NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("NmsStorageException caught in EventMgr ")+dbE, dbE);
                throw dbE;
            }
        }
    }

    /**
     * A null list writes nothing. Otherwise each holder's non-empty property table is collected,
     * and the collected Vector is written even when it is empty.
     */
    public void populateTrapFilterDB(Vector trapFilters) throws NmsStorageException {
        try{
            if(trapFilters == null)
                return;
            java.util.Hashtable hash;
            Vector vec = new Vector();
            for(int i=0;i<trapFilters.size();i++) {
                hash=((TrapFilterHolder)trapFilters.elementAt(i)).getProperties();
                if(hash.size() != 0)
                    vec.addElement(hash);
            }
            relationalFilter.populateTrapFilterDB(vec);
        } catch(NmsStorageException ex) {
            throw ex; 
        }		
    }
    
    private void populateTrapParserDB() throws NmsStorageException {
        TrapInput tInput =  getTrapInput();
        if(tInput != null) {
                    try {
                        populateTrapParserDB(tInput.getTrapParsers());
                    } catch(NmsStorageException dbE) {
                        throw dbE;
                    } catch(Exception dbe) {
                        NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("Exception occured in EventMgr while populating Trap Parser table.  ") + dbe, dbe);
                    }
        }
    }
	
    /**
     * Null parsers, null tables and empty tables are skipped. A storage failure is logged here as
     * well as rethrown.
     */
    public void populateTrapParserDB(Vector trapParsers) throws NmsStorageException {
        TrapParser tParser;
        Vector vec = new Vector();
		if(trapParsers == null)
			return;
        try {
            Enumeration parserEnum = trapParsers.elements();
            while(parserEnum.hasMoreElements()) {
                tParser = (TrapParser) parserEnum.nextElement();
                if(tParser == null) continue;
                Hashtable hashTab = tParser.getProperties();
                if(hashTab == null) continue;
		        if(hashTab.size() != 0)
		        	vec.addElement(hashTab);
            }
            relationalFilter.populateTrapParserDB(vec);
        } catch(NmsStorageException ex) {
            NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("NmsStorageException caught in EventMgr. ") +ex, ex);
            throw ex;
        }
    }
	
    /**
     * Same collection rules as populateTrapParserDB, but a storage failure is only rethrown, not
     * logged here.
     */
    public void populateEventParserDB(Vector eventParsers) throws NmsStorageException {
        EventParser eParser;
        Vector vec = new Vector();
        if(eventParsers == null)
            return;
        try {
            Enumeration parserEnum = eventParsers.elements();
            while(parserEnum.hasMoreElements()) {
                eParser = (EventParser) parserEnum.nextElement();
                if(eParser == null) continue;
                Hashtable hashTab = eParser.getProperties();
                if(hashTab == null) continue;
                if(hashTab.size() != 0)
                     vec.addElement(hashTab);
            }
            relationalFilter.populateEventParserDB(vec);
        } catch(NmsStorageException ex) {
            throw ex ;
        }
    }

    /**
     * A filter is stored only if it has a non-empty property table, a non-empty "name" and at
     * least one action. Each action's property table gets a "className" entry with the action's
     * runtime class before it is stored. Actions are keyed by filter name, so a later filter with
     * the same name replaces the earlier one's actions.
     */
    public void populateEventFilterDB(Vector eventFilters)throws NmsStorageException {
        
        EventFilter eFilter;
        Vector vec = new Vector();
        Hashtable filterActionHash = new Hashtable();
        if(eventFilters == null)
            return;
        try {
            /* Adding Event FILTERS into database */
            Enumeration filterEnum = eventFilters.elements();
            while(filterEnum.hasMoreElements()) {
                eFilter = (EventFilter) filterEnum.nextElement();
                if(eFilter == null) continue;
                Hashtable hashTab = eFilter.getProperties();
                String name = (String)hashTab.get("name");
                if(hashTab == null || hashTab.size() == 0) continue;
                if(name == null || name.equals(""))continue;
                Vector filterActions = eFilter.getActionProperties();
                if(filterActions==null || filterActions.size()==0) continue;
                vec.addElement(hashTab);
			    // Adding Event FILTER Actions into database 
			    Vector  vecActions = new Vector();
			    Enumeration filterActionsEnum = filterActions.elements();
			    FilterAction eFilterAction ;
			    while(filterActionsEnum.hasMoreElements()) {
					eFilterAction = (FilterAction) filterActionsEnum.nextElement();
					String eFilterActionClassName = eFilterAction.getClass().getName() ;
					if(eFilterActionClassName == null) continue;
					hashTab = eFilterAction.getProperties();
                    hashTab.put("className",eFilterActionClassName);
					vecActions.addElement(hashTab);
			    }// End of FILTER Actions
                filterActionHash.put(name,vecActions);
		    }// End of FILTER 	
            relationalFilter.populateEventFilterDB(vec);
            relationalFilter.populateEventFilterActionDB(filterActionHash); 
        } catch(NmsStorageException ce) {
            throw ce;
        }
	}
	
    /**
     * Returns "" when the file cannot be read or its first non-blank line does not start with
     * "<?xml". Otherwise it reopens the file for XMLDataReader, requires a TRAP_PORT root, and
     * returns the "trapport" attribute of the first element child that has one. Exceptions other
     * than IOException raised while reading are not caught here; callMain's try block catches
     * them.
     */
    public String getTrapPortFromFile(String fileName){
		BufferedReader reader = null;
		String trapPort = "";
		String line = null;
		InputStream stream = null;
		InputStream ins = null;
		try {
			File file = new File(fileName);
			if (!file.canRead()) {
				return trapPort;
			}
			stream = CommonUtil.openFile(file); 
			reader = new BufferedReader(new InputStreamReader(stream));
		} catch (Exception e) {			
			NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("Exception caught in EventMgr while reading Trap Port from file : ")+e, null);
		}
		try {
			// skip leading blank lines; only the XML format is read
			while ( ((line = reader.readLine()) != null)) {
				line = line.trim();
				if (line.equals(""))
					continue;
		        else{
					break;
		        }   
			}if (line != null && line.startsWith("<?xml")) {
				ins = new FileInputStream(fileName);
				XMLDataReader trapport = new XMLDataReader(ins);
				XMLNode rootNode = trapport.getRootNode();
				
				if (rootNode.getNodeName().equals("TRAP_PORT")) {
					Vector chidrenNodes = trapport.getRootChildNodes();
					Enumeration e = chidrenNodes.elements();
					while (e.hasMoreElements()) {
						XMLNode tempNode = (XMLNode) e.nextElement();
						if (tempNode.getNodeType() == XMLNode.ELEMENT_NODE) {
							Hashtable h = tempNode.getAttributeList();
							if (h == null) {
								continue;
							}
							String trapportConfiguration = (String) h.get("trapport");
							if (trapportConfiguration != null) {
								trapPort = trapportConfiguration;
								break;
							}
						}
					}
					return(trapPort);
				} else {					
					NmsLogMgr.EVENTUSER.log(NmsUtil.GetString("Please Load a Valid trapport file "), 1);
				}
			}
		} catch (IOException ie) {
			NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("IOException caught while reading Trap Port from file"
					+"in EventMgr.  ") + ie, null);
		} finally {
				try {
				if(reader != null) reader.close();
				if(stream != null) stream.close();
				if(ins != null)  ins.close();
				} catch (IOException e) {
					NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("IOException caught while closing the IOStreams.  ") + e, null);
				}
		}
		return(trapPort);
	}

    /**
     * Looks up the event by the given string through logger.getEvent and returns null when no
     * event is found.
     */
    public Properties getPropertiesOfEvent(String sourceEntityName){
        Event targetEvent = logger.getEvent(sourceEntityName);
		if(targetEvent != null) {
			return targetEvent.getProperties();
		} else {
			return null;
		}					
    }
	
    /**
     * Without an "id" criterion, an id range starting at logger.startId is written into the
     * caller's Properties, so the caller's object is changed. With an id criterion the query runs
     * as given and events below startId are dropped afterwards. For example, with startId 501,
     * results with ids 499 and 502 come back as 502 alone.
     */
    Vector getObjects(String objectName, Properties criteria) throws NmsStorageException {
        if(criteria.getProperty("id")==null)
        {
           criteria.setProperty("id", "<between> "+logger.startId+" and ");
           return comapi.getObjects(objectName, criteria);
        }
        Vector objectRef = comapi.getObjects(objectName, criteria);
        Vector newRef = new Vector();
        if(objectRef == null || objectRef.size() == 0)
            return objectRef;
        Event evt;
        for(int i=0;i< objectRef.size();i++) {
            evt = (Event) objectRef.elementAt(i);
	        if(evt.getId() >=logger.startId)
                newRef.addElement(evt);
        }

        return newRef;
    }

    /**
     * A null criteria gives null. An empty criteria gives the ids of the current window from the
     * Event table, ordered by time, as strings. A SourceGroup entry is removed from the caller's
     * criteria and, unless it is blank or "*", replaced by a comma-joined "source" list from the
     * topology hook. If the topology lookup finds nothing and no other criteria remain, the result
     * is empty; if other criteria remain, they are applied with no source restriction. null is
     * returned when the store cannot do the remaining filtering fast.
     */
    public Vector getObjectNamesWithProps(Properties criteria) {
		 if(criteria == null) return null;
		 if(criteria.size() == 0){
				Vector ids = new Vector();
				Statement st = null;
				ResultSet res = null;
				try{
					 st = query("select "+RelationalUtil.getAlias("id") +","+ RelationalUtil.getAlias("time") + " from Event where "+RelationalUtil.getAlias("id") +" >= "+logger.startId + " and "+RelationalUtil.getAlias("id") +" <= "+logger.endId+ " order by "+ RelationalUtil.getAlias("time"),true);
					 if(st!=null) {
						res = st.getResultSet();
					 }
					 if(res!=null){
						while(res.next()){
							int id = res.getInt(1);
							ids.addElement(String.valueOf(id));
						}
					 }
				 }catch(NmsStorageException ne){
					NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("NmsStorageException occured while getting Id's in EventMgr.getObjectNamesWithProps().  ") + ne, null);
				 }catch(Exception e){
					NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("Exception occured while getting Id's in EventMgr.getObjectNamesWithProps().  ") + e, null);
				 }finally{
				 	try{
				    	 if(res!=null) res.close();
						 if(st!=null) st.close();
	               }catch(Exception e){
						 System.err.println(NmsUtil.GetString("Exception while closing ResultSet and Statements in EventMgr.getObjectNamesWithProps.  ")+e);
	    	       }
				 }
				 return ids;
			}
	    	if(criteria.containsKey("SourceGroup")){
			 String srcGroup = (String)criteria.remove("SourceGroup");
			 if(!srcGroup.trim().equals("") && !srcGroup.trim().equals("*")) {
				java.util.Properties topoCriteria = new java.util.Properties();
				topoCriteria.put("groupNames", srcGroup);
				try {
					Vector srcSet = null;
					if (eventToTopoImpl != null ) {
						srcSet = eventToTopoImpl.getObjectNamesWithProps(topoCriteria);
					}
				    if (srcSet != null && srcSet.size() != 0) {
					   StringBuffer returnValue = new StringBuffer();
					   for(int i=0; i < srcSet.size() ; i++)
						  {
							String Name = (String)srcSet.elementAt(i); 
							if( i < srcSet.size()-1)
							   returnValue.append(Name+",");
							else
                               returnValue.append(Name);
						  }
						 criteria.put("source",returnValue.toString());
					}else{
					   if(criteria.size() == 0) return new Vector(0);
				    }
				}catch(Exception ne){
					NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("Exception while using TopoAPI from EventMgr : ")+ne, ne);
				}
			}
		}
		// A storage error or any other exception from the fast path is logged and gives an empty
		// Vector, not null.
		if(((CommonDBStore)comapi).canYouDoThisFilteringFast(criteria)) {
			Vector v = null;
			try {
				v = ((CommonDBStore)comapi).getObjectNamesWithProps(criteria);	  
			} catch (NmsStorageException ne) {
				NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("Exception thrown in getObjectNamesWithProp method in RDBMS mode: ") + ne, null);
				v = new Vector(0);
			} catch (Exception e1) {
				NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("Exception thrown in getObjectNamesWithProp method in RDBMS mode: "), e1);
				v = new Vector(0);
			}
			// Entries may carry tab-separated fields after the id, so only the part before the
			// first tab is parsed. For example, "42\tx" gives 42. Entries below logger.startId are
			// removed, and c-- re-reads the index that the removal shifted down.
			for(int c=0;c<v.size();c++){
					String an_id = (String) v.elementAt(c);
					int l = an_id.indexOf("\t");
			    	if(l!=-1){
			        	an_id = an_id.substring(0,l);
			     	}
				 	int alid = Integer.parseInt(an_id.trim());
				 	if( alid < logger.startId){
					    v.removeElementAt(c);
					    c--;
				 	}
    			}
			return v;   		
		}
			else return null;
    }
    void purgeEventDB() throws NmsStorageException, UserTransactionException{        
        logger.removeAllLogs();
    }	

    private boolean checkProp(String propName, String value) {
		return NmsUtil.checkString(value,propName);
    }
    
    /**
     * Static access to the FaultMgr. It is null until startFaultMgr has run.
     */
    public static FaultMgr getFaultMgr() {
    	return fmgr;
    }
	
    /** This method is used to check whether the event queue exceeded the queue 
	size.
      * @return true if the size exceeds else false.
     */
    public boolean is_inQ_SizeBeyondLimit(){
	// Strict comparison read without the inQ lock: with a limit of 500, the result is true from
	// 501 queued events.
	return inQ.size() > EVENT_PROCESSING_QUEUE;
    }

    public void setAlertToManagedObjectPropogation(String status){
        alertToManagedObjectPropogation = status;
    }
    public String getAlertToManagedObjectPropogation(){
        return alertToManagedObjectPropogation;
    }
    public void setGroupAlertsMode(String status){
        groupAlertsMode = status;
    }
    public String getGroupAlertsMode(){
        return  groupAlertsMode;
    }
    int getEventQueueSize(){
        return inQ.size();
    }

    public ResultSet query(String query)throws NmsStorageException{
        return comapi.query(query);
    }
    
    public ResultSet[] query(String query,String loc)throws NmsStorageException{
        return comapi.query(query,loc);
    }
    
    /**
     * Returns the Statement rather than its ResultSet, so the caller closes both, as
     * getObjectNamesWithProps and setIdForEvents do in their finally blocks.
     */
    public Statement query(String query,boolean cachedResult)throws NmsStorageException{
        return comapi.query(query,cachedResult);				
    }
    
    public void execute(String query)throws NmsStorageException{
        comapi.execute(query);
    }
	
    private void unbindObjectFromRegistry(String objectName) {
	try{
        NmsUtil.unbindObjectFromRegistry(objectName);
	} catch(Exception e) {
            NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("Exception in unbinding : ")+objectName+". "+e,null);
	}
    }
	
    /**
     * Unexports and unbinds the remote APIs first. shutDownFlag is set before draining so run
     * stops rescheduling itself. With gracefulShutDown, run is then called directly every 500 ms
     * until both queues are empty, so queued events are still processed and logged before FaultMgr
     * and TrapInput are cleaned up.
     */
    public void shutDown() {
        unexportObject(eventapi,true); 
        unbindObjectFromRegistry("EventAPI");
        unbindObjectFromRegistry("AlertAPI");
		unexportObject(trapAPI, true);
        unbindObjectFromRegistry("TrapAPI");
        unexportObject(eventFilterAPI, true);
        unbindObjectFromRegistry("EventFilterAPI");
        unbindObjectFromRegistry("AlertFilterAPI");
		unexportObject(eventParserAPI, true);
        unbindObjectFromRegistry("EventParserAPI");
		shutDownFlag = true;
		tinput.cleanUp();
		while(gracefulShutDown && (inQ.size() > 0 || outQ.size() > 0 )){
			run();
			try{
				Thread.sleep(500);
			}catch(Exception e){
				NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("Exception  while  shut down the  Server"),e);
			}
		}
		fmgr.cleanUp();
        tinput.cleanSnmpTarget(); 
		NmsLogMgr.EVENTUSER.log(NmsUtil.GetString("Event Manager has been gracefully Shut Down") ,  1);
    }

    public void setDropTrapWhileUnmanaged(boolean dropTrap) {
        DROP_TRAP_WHILE_UNMANAGED = dropTrap;
    }

    public boolean getDropTrapWhileUnmanaged() {
        return DROP_TRAP_WHILE_UNMANAGED;
    }

    /**
     * endId becomes the highest stored id and startId the lowest, raised so the window holds at
     * most eventLogsSize ids. For example, ids 100 to 2000 with size 500 give startId max(100,
     * 1501) = 1501. On an empty table getInt returns 0 for SQL NULL, so both become 0. Any error
     * also sets both to 0. Nothing happens when events are not kept in JDBC.
     */
    void setIdForEvents() {
        if(eventUseJDBC) {
			Statement st = null;
			ResultSet res = null;
			try{
				int num = 0;
				st = query("select max("+RelationalUtil.getAlias("id")+") from Event",true);
				if(st!=null)
					res = st.getResultSet();
			
				if(res!=null){
					if(res.next()) {
						num = res.getInt(1);
					}
					logger.endId = num;
					res.close();
                	st.close();
				}
				st = query("select min("+RelationalUtil.getAlias("id")+") from Event",true);
				if(st!=null)
					res = st.getResultSet(); 
				if(res!=null){
					if(res.next()) {
						num = res.getInt(1);
					}
					logger.startId = num;
				}
				// When there are fewer than eventLogsSize ids, endId-eventLogsSize+1 is below the
				// lowest id, so the lowest stored id is kept.
				logger.startId=(logger.startId>=(logger.endId-eventLogsSize+1))?logger.startId:logger.endId-eventLogsSize+1;
			}catch(NmsStorageException ne){
				NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("NmsStorageException thrown in retrieving Id for Events; setting ids to default value"), ne);
				logger.endId = 0;
				logger.startId = 0;
			}catch(Exception e){
				NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("Exception in retrieving Id ") +
										NmsUtil.GetString("for Events setting ids to default value"), e);
				logger.endId = 0;
				logger.startId = 0;
			}finally{
				try {
					if(res != null)
						res.close();
					if(st!=null)
						st.close();
				}catch(Exception e){
					NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("Exception in closing java.sql.ResultSet / java.sql.Statment ") + 
										NmsUtil.GetString("for Events in EventMgr.setIdForEvents().  ") , e);
				}
			} 	      	
      	}
    }
    boolean isTransientPduSet() {
	return transientPduFlag;
    }
	
    public void deleteEvent(Event event) {
        try {
            ((CommonDBStore)comapi).deleteObject(event);
        } catch(NmsStorageException ne) {
			NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("NmsStorageException thrown while deleting event object in Event Manager "), ne);
        } catch(Exception e) {
			NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("Run time Exception while deleting event object in Event Manager"), e);
        }
    }

    /**
     * Integer division to whole days. For example, 604800000 / 86400000 = 7; a 36-hour interval
     * reports 1.
     */
    public int getLogInterval(){
        return (int)(LOG_INTERVAL/86400000);
    }
	
    public void setLogInterval(int li){
        // The long literals keep the product from overflowing int. 30 days is 2592000000 ms, which
        // is above 2147483647.
        LOG_INTERVAL = (li)*24L*3600L*1000L;
    }
	
    /**
     * This method de-registers for all trap input provided by the user.
     **/
    void disableTrapInput(){
        tinput.deRegisterForTraps();
    }
    
    /**
     * This method re-registers for all trap input provided by the user.
     **/
    void enableTrapInput(){
        tinput.registerForTraps();
    }	
	
    void setPortString(String string){  
        portString = string;
    }
	
    int getEventWindowSize(){
        return eventLogsSize;
	}
	
    /**
     * Reads the port array from tinput, which must already exist.
     */
    int[] getTrapPorts(){
        TrapInput trapInputObj=getTrapInput();
        trapInputObj.getPortString();
		return trapInputObj.getPortArray();
	}

    /**
     * unexportObject is always called with force true, whatever forcibly holds. A null or
     * unexported remote only produces a log entry.
     */
    public void unexportObject(Remote remote, boolean forcibly) {
        try {
            UnicastRemoteObject.unexportObject(remote, true);
        } catch(Exception e) {
			NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("Exception in unexporting the remote object"+remote+": ")+ e, null);
        }
    }

    boolean isEventPersistence() {
        return eventPersistence;
    }

    boolean isBatchUpdate() {
        return batchUpdate;
    }
	
	/**
	 * Created in startFaultMgr. setEventModuleParams forwards save-directory changes to it, so it
	 * must not be called before initialization.
	 */
	private EAServerBE easerver=null;
    /**
     * Applies settings at run time. Each valid key takes effect at once and is pushed to TrapInput
     * or FaultMgr, and every invalid key adds a line to error. One InvalidParameterException
     * carries all the lines at the end, after the valid keys have already been applied. The
     * boolean keys are case-sensitive here, unlike callMain.
     */
    void setEventModuleParams(Properties properties) throws InvalidParameterException{
        String error="";
        if((properties==null)||(properties.size()==0)) {
            return;
        }
        TrapInput trapInputObj=getTrapInput();
		String value;
		if((value=(String)properties.get("SAVE_DIR"))!=null){
			saveDir=value;
			easerver.setSaveDirectory(value);
			fmgr.setSaveDirectory(value);
		}
		if((value=(String)properties.get("PRINT_COMMAND"))!=null){
			printcmd=value;
			EventSessionBE.printCommand=value;
			fmgr.setPrintCommand(value);
		}
        
        if((value=(String)properties.get("CLEAN_EVENT_INTERVAL"))!=null) {
            long interval=0;
            try{
				interval=Long.parseLong(value) * 24 * 3600 * 1000;
                // A zero or negative interval is only logged and LOG_INTERVAL keeps its value; it
                // does not count as an error.
                if(interval <= 0){
					NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("CLEAN_EVENT_INTERVAL value  is ")+value + " ; " + NmsUtil.GetString(".  Events will not be deleted based on CLEAN_EVENT_INTERVAL.  "), null);
                } else {
                    LOG_INTERVAL=interval;
                }
            } catch(Exception ex) {
                error +=NmsUtil.GetString("Illegal value for CLEAN_EVENT_INTERVAL ")+value+" ; "+NmsUtil.GetString("Current value is  ")+(LOG_INTERVAL/86400000)+'\n'; 
                NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("Illegal value for CLEAN_EVENT_INTERVAL ")+value+" ; "+NmsUtil.GetString("Current value is  ")+(LOG_INTERVAL/86400000), ex);
            }
        }
        if((value=(String)properties.get("MAX_EVENT_PROCESS_QUEUE"))!=null){
            try{
                // Any integer is accepted here, including zero or negative values that callMain
                // would reject.
                EVENT_PROCESSING_QUEUE=Integer.parseInt(value);
            }catch(Exception ex){
                error +=NmsUtil.GetString("Illegal value for MAX_EVENT_PROCESS_QUEUE ")+value+" ; "+NmsUtil.GetString("Current value is  ")+EVENT_PROCESSING_QUEUE+'\n'; 
                NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("Illegal value for MAX_EVENT_PROCESS_QUEUE ")+value+" ; "+NmsUtil.GetString("Current value is  ")+EVENT_PROCESSING_QUEUE, ex);
            }
        }
        if((value=(String)properties.get("TRANSIENT_TRAP_PDU_IN_EVENT"))!=null){
            if(value.equals("true")){
                transientPduFlag=true;
				trapInputObj.setTransientPduFlag(transientPduFlag);
            }else if(value.equals("false")){
                transientPduFlag=false;
				trapInputObj.setTransientPduFlag(transientPduFlag);
            }else{
                error +=NmsUtil.GetString("Illegal value for TRANSIENT_TRAP_PDU_IN_EVENT  ")+value+" ; "+NmsUtil.GetString("Current value is  ")+transientPduFlag+'\n'; 
                NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("Illegal value for TRANSIENT_TRAP_PDU_IN_EVENT  ")+value+" ; "+NmsUtil.GetString("Current value is  ")+transientPduFlag, null);
            }
        }
        
        if((value=(String)properties.get("DROP_TRAP_WHILE_UNMANAGED"))!=null){
            if(value.equals("true")){
                DROP_TRAP_WHILE_UNMANAGED=true;
				trapInputObj.setDropTrapWhileUnmanaged(DROP_TRAP_WHILE_UNMANAGED);
            }else if(value.equals("false")){
                DROP_TRAP_WHILE_UNMANAGED=false;
				trapInputObj.setDropTrapWhileUnmanaged(DROP_TRAP_WHILE_UNMANAGED);
            }else{
        	error +=NmsUtil.GetString("Illegal value for DROP_TRAP_WHILE_UNMANAGED  ")+value+" ; "+NmsUtil.GetString("Current value is  ")+DROP_TRAP_WHILE_UNMANAGED+'\n'; 
        	NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("Illegal value for DROP_TRAP_WHILE_UNMANAGED  ")+value+" ; "+NmsUtil.GetString("Current value is  ")+DROP_TRAP_WHILE_UNMANAGED, null);
            }
        }

		if((value=(String)properties.get("GRACEFUL_SHUT_DOWN"))!=null){
            if(value.equals("true")) {
                gracefulShutDown = true;
				trapInputObj.setGracefulShutDown(gracefulShutDown);
				fmgr.setGracefulShutDown(gracefulShutDown);
            }else if(value.equals("false")) {
                gracefulShutDown = false;
				trapInputObj.setGracefulShutDown(gracefulShutDown);
				fmgr.setGracefulShutDown(gracefulShutDown);
            } else {
				error +=NmsUtil.GetString("Illegal value for GRACEFUL_SHUT_DOWN  ")+value+" ; "+NmsUtil.GetString("Current value is  ")+gracefulShutDown+'\n'; 
                NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("Illegal value for GRACEFUL_SHUT_DOWN  ")+value+" ; "+NmsUtil.GetString("Current value is  ")+gracefulShutDown, null);
			}
		}

		if((value=(String)properties.get("V3_AUTH"))!=null){
            if(value.equals("true")) {
                TrapInput.v3Auth = true;
            }else if(value.equals("false")) {
                TrapInput.v3Auth = false;
            } else {
				error +=NmsUtil.GetString("Illegal value for V3_AUTH  ")+value+" ; "+NmsUtil.GetString("Current value is  ")+TrapInput.v3Auth+'\n'; 
                NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("Illegal value for V3_AUTH  ")+value+" ; "+NmsUtil.GetString("Current value is  ")+TrapInput.v3Auth, null);
			}
		}

        if((value=(String)properties.get("NEED_INFORM_ACK"))!=null){
            if(value.equals("true")) {
                TrapInput.needInformAck = true;
            } else if(value.equals("false")) {
                TrapInput.needInformAck = false;
            } else {
				error +=NmsUtil.GetString("Illegal value for NEED_INFORM_ACK  ")+value+" ; "+NmsUtil.GetString("Current value is  ")+TrapInput.needInformAck+'\n'; 
                NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("Illegal value for NEED_INFORM_ACK  ")+value+" ; "+NmsUtil.GetString("Current value is  ")+TrapInput.needInformAck, null);
			}
		}
		
		if((value=(String)properties.get("AUTHORIZATION"))!=null){
            if(value.equals("true")) {
                securityFlag=true;
				fmgr.setSecurityFlag(securityFlag);
            } else if(value.equals("false")) {
                securityFlag=false;
				fmgr.setSecurityFlag(securityFlag);
            }else{
				error +=NmsUtil.GetString("Illegal value for AUTHORIZATION  ")+value+" ; "+NmsUtil.GetString("Current value is  ")+securityFlag+'\n'; 
                NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("Illegal value for AUTHORIZATION  ")+value+" ; "+NmsUtil.GetString("Current value is  ")+securityFlag, null);
			}
		}
        if(!error.equals("")){
            throw new InvalidParameterException(1,error);
        }
	
    }
    /**
     * Reports the current values in the string form setEventModuleParams accepts, with
     * CLEAN_EVENT_INTERVAL in whole days. SAVE_DIR and PRINT_COMMAND appear only when set.
     */
    Properties getEventModuleParams(){
        Properties properties=new Properties();
		if(saveDir!=null)
			properties.put("SAVE_DIR",saveDir);
		if(printcmd!=null)
			properties.put("PRINT_COMMAND",printcmd);
        properties.put("CLEAN_EVENT_INTERVAL",String.valueOf(LOG_INTERVAL/86400000));
        properties.put("MAX_EVENT_PROCESS_QUEUE",String.valueOf(EVENT_PROCESSING_QUEUE));
        properties.put("TRANSIENT_TRAP_PDU_IN_EVENT",String.valueOf(transientPduFlag));
		properties.put("DROP_TRAP_WHILE_UNMANAGED",String.valueOf(DROP_TRAP_WHILE_UNMANAGED));
		properties.put("GRACEFUL_SHUT_DOWN",String.valueOf(gracefulShutDown));
		properties.put("V3_AUTH",String.valueOf(TrapInput.v3Auth));
		properties.put("NEED_INFORM_ACK",String.valueOf(TrapInput.needInformAck));
		properties.put("AUTHORIZATION",String.valueOf(securityFlag));
		properties.put("EVENT_OBJECTS_IN_MEMORY",String.valueOf(EVENTS_IN_MEMORY));
		properties.put("EVENT_WINDOW_SIZE",String.valueOf(eventLogsSize));
		return properties;
    }


     /**
      * Stored only here; run passes it to FaultMgr at its next hourly check.
      */
     public void setAnnotationTableSize(int tableSize){
         annotationTableSize = tableSize;
     }

   

  /**
   * Turns a standby into the active server: it rereads the trap port, loads parsers, filters and
   * TrapInput, publishes the trap API, marks ids for a resync and starts the run loop. The
   * configuration tables that populateDB writes at startup are not written here.
   */
  public void preFailOverNotification(){
       emgr.portString = getTrapPortFromFile(PureUtils.rootDir+"conf/trapport.conf");
	   setUpParsersAndFilters();		
	   publishTrapAPI();
       findEventId = true;
       schedule();
       fmgr.preFailOverNotification();
   }

    /**
     * Forwards the second failover phase to the event log and then to FaultMgr.
     */
    public void postFailOverNotification(){  	
        logger.postFailOverNotification();
        fmgr.postFailOverNotification();
    }
	
    private void clearEventInQueue(){
	synchronized(inQ){
	    inQ.removeAllElements();	
	}
    }

    private void clearEventOutQueue(){
	outQ.removeAllElements();
    }

    
    /**
     * Drops pending traps, events and alerts in that order. Any exception, for example when
     * TrapInput does not exist yet, is logged, skips the later steps and returns false.
     */
    public boolean clearAllQueues(){
	try{
	    getTrapInput().clearTrapVector();
	    clearEventInQueue();
	    clearEventOutQueue();
	    getFaultMgr().clearAlertInQ();
	    getFaultMgr().clearAlertOutQ();
	    return true;
	}catch(Exception e){
	    NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("Exception while clearing trap processing queues ")+e.getMessage(),null);
	    return false;
	}
    }
}
