/*
 * Starts the data-collection (polling) component and runs its periodic housekeeping. callMain
 * merges command-line switches with configured parameters into static settings, then calls
 * initialize and run on the calling thread. initialize builds and configures the PollMgr, attaches
 * the storage API, publishes the manager over RMI (and CORBA when enabled), starts the poller and
 * reloads report definitions. run then repeats once a minute through NmsUtil.scheduler, handling
 * daily log backup, scheduled report generation and old-data deletion. The static report methods
 * share nextReportGenTime and reportGenClass with run, and both rely on relRepObj, which
 * initialize creates.
 */
package com.adventnet.nms.poll;

import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.admin.ServerConfig;
import com.adventnet.nms.rmi.RMIUtil;
import com.adventnet.nms.startnms.NmsCorbaMain;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.store.relational.PollToRelationalAPI;
import com.adventnet.nms.store.relational.RelationalReportObject;
import com.adventnet.nms.store.relational.RelationalUtil;
import com.adventnet.nms.util.CorbaNamingServiceUtil;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.ParseOptions;
import com.adventnet.nms.util.RunProcessInterface;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The class to start NetMonitor Data Collector component. This class
 * initiates the start-up seqence for Data collection and status poll.
 * It also collects statistics by periodic polling.
 */

public class Collector extends Thread implements RunProcessInterface {
    
    /**
     * callMain resets any value below -1 to 25, so -1 and 0 are kept; an unparsable value becomes
     * -2 in getIntValue and so also falls back to 25.
     */
    static int POLLED_OBJECTS_IN_MEMORY = 25;// to save memory
    /**
     * To list the number of days for which the data is to be maintained.
     */	
    static int CLEAN_DATA_INTERVAL = 7;
    /**
     * callMain passes these status-poll retry and timeout values on to NmsUtil.
     */
    static int STATUS_POLL_PING_RETRIES =  0;
    static int STATUS_POLL_PING_TIMEOUT =  5;
    static int STATUS_POLL_SNMP_RETRIES =  0;
    /**
     * DATA_COLLECTION_SNMP_RETRIES for Data Collection
     */
    static int DATA_COLLECTION_SNMP_RETRIES = 0;
    /**
     * MAX_OIDS_IN_ONE_POLL for Data Collection
     */
    static int MAX_OIDS_IN_ONE_POLL = 15;
    /**
     * Zero means no bulk interval; a positive value from callMain also switches on
     * MAX_ALLOWABLE_INSERT.
     */
    static long BULK_INSERT_INTERVAL = 0L;
    /**
     * Stays 0 unless BULK_INSERT_INTERVAL is positive, in which case callMain sets it to 1000 or
     * to a positive configured value.
     */
    static long MAX_ALLOWABLE_INSERT = 0L;
    /**
     * CUSTOMIZED_DATA_COLLECTOR for Data Collection
     */
    static String CUSTOMIZED_DATA_COLLECTOR = null;
    
    /**
     * POLLING_POLICY_CUSTOMIZER for Customization of Polling Policy
     */
    static String POLLING_POLICY_CUSTOMIZER = null;
    
    static boolean DEBUGGING_MODE=false; // for debugging
    static boolean SEND_MULTIPLE_REQUEST = true;
    static long STATUS_POLL_QUERY_INTERVAL = 1500; // time in ms to interleave polls
    static long DATA_COLLECTION_QUERY_INTERVAL = 120000; // interval b/w snmp requests
    static boolean AUTHORIZATION = false;
    static boolean PASS_THRO_ALL_POLLING_OBJECTS = false;
    static boolean RECOVER_DELETED_PDATAS = false;
    /**
     * Default of -1 is kept unless STATUS_POLL_DELAY is configured; callMain applies no range
     * check to it.
     */
    static int STATUS_POLL_DELAY = -1; // in seconds; time to wait before status polling is started
    // after DataCollection. 
    static int DATA_COLLECTION_SNMP_TIMEOUT = 5;// in seconds
    static int DATA_COLLECTION_STARTUP_DELAY = 300;// in seconds;
    static int STATUS_POLL_TXN_TIMEOUT = 30000;//in ms
    static boolean ENABLE_STATUS_POLL_BATCH = false;
    static Hashtable pollers = new Hashtable();
    
    /**
     * Created by readAndPopulateReportDB during initialize; run and the static report methods
     * dereference it, so they depend on initialize having run first.
     */
    private static RelationalReportObject relRepObj = null;
    /**
     * Chooses in initialize between a relational CommonPollAPI with a PollToRelationalAPI and a
     * non-relational CommonPollAPI.
     */
    private static boolean useJDBC = true;
    static boolean isInitialized = false;
    /**
     * XML-side copy of the report objects, kept in step with relRepObj by addReport and
     * deleteReport.
     */
    static ConvertReportToXML rep = null;
    /**
     * Becomes true in initialize when the PolledData table has a column named enableActive,
     * compared case-insensitively.
     */
    public static boolean enableActive = false;
    public static PollMgr pollmgr;
    
    /**
     * The method to start up the data collection component of NetMonitor.
     */
    public void callMain( String[] args )
    {
	NmsLogMgr.POLLUSER.log(NmsUtil.GetString("Main called : Collector"),3);
	String usage =
	    "java com.adventnet.nms.poll.Collector " +
	    "[POLL_OBJECTS_IN_MEMORY num] [POLL_JDBC true/false] [CLEAN_DATA_INTERVAL interval]"+
	    " [STATUS_POLL_PING_RETRIES num] [STATUS_POLL_SNMP_RETRIES num] [DATA_COLLECTION_SNMP_RETRIES num] "+
	    "[MAX_OIDS_IN_ONE_POLL num] "+
         	    "[CUSTOMIZED_DATA_COLLECTOR classname] "+
         	    "[POLLING_POLICY_CUSTOMIZER classname] "+
         	    "[DEBUGGING_MODE true/false] [SEND_MULTIPLE_REQUEST true/false] "+
         	    "[STATUS_POLL_QUERY_INTERVAL interval] "+
	    "[DATA_COLLECTION_QUERY_INTERVAL interval] "+
	    "[AUTHORIZATION true/false] "+
	    "[PASS_THRO_ALL_POLLING_OBJECTS true/false] "+
	    "[RECOVER_DELETED_PDATAS true/false] "+
	    "[BULK_INSERT_INTERVAL interval] "+//0 means immediately
	    "[MAX_ALLOWABLE_INSERT num] "+
	    "[STATUS_POLL_DELAY seconds] "+
	    "[DATA_COLLECTION_SNMP_TIMEOUT seconds] "+
	    "[DATA_COLLECTION_STARTUP_DELAY seconds] "+
	    "[STATUS_POLL_TXN_TIMEOUT milliseconds] "+
          "[STATUS_POLL_PING_TIMEOUT num] "+
          "[ENABLE_STATUS_POLL_BATCH true/false]"; 


	// Positions here must match the values array and the fixed indexes used below, e.g. values[11]
	// is STATUS_POLL_QUERY_INTERVAL and values[23] is ENABLE_STATUS_POLL_BATCH.
	String[] switches =
	{
	    "POLL_OBJECTS_IN_MEMORY",	"POLL_JDBC",	"CLEAN_DATA_INTERVAL",	"STATUS_POLL_PING_RETRIES", "STATUS_POLL_SNMP_RETRIES", 
	     "DATA_COLLECTION_SNMP_RETRIES", "MAX_OIDS_IN_ONE_POLL",
		"CUSTOMIZED_DATA_COLLECTOR", "POLLING_POLICY_CUSTOMIZER",
		"DEBUGGING_MODE",	"SEND_MULTIPLE_REQUEST", "STATUS_POLL_QUERY_INTERVAL",
		"DATA_COLLECTION_QUERY_INTERVAL", "AUTHORIZATION",
		"PASS_THRO_ALL_POLLING_OBJECTS", "RECOVER_DELETED_PDATAS", "BULK_INSERT_INTERVAL",
		"MAX_ALLOWABLE_INSERT","STATUS_POLL_DELAY", "DATA_COLLECTION_SNMP_TIMEOUT",
		"DATA_COLLECTION_STARTUP_DELAY","STATUS_POLL_TXN_TIMEOUT", "STATUS_POLL_PING_TIMEOUT",
		"ENABLE_STATUS_POLL_BATCH"
	};
	// One null slot for each of the 24 switches; a slot still null after parsing means that switch
	// was not given.
	String[] values = { null, null, null, null, null, null, null, null, null,
	    null, null, null, null, null, null, null, null, null, null, null, null,
	    null, null, null };
	    
	new ParseOptions( args, switches, values, usage );

	// check system property if not specified in the command line

	for( int i=0; i < switches.length; i++ ) {
	    // Only empty slots are filled from NmsUtil.getParameter, so a value on the command line
	    // takes precedence over the configured parameter.
	    if ( values[i] == null ) values[i] = NmsUtil.getParameter(switches[i]);
	}

	// getIntValue and getLongValue catch their own parse errors and return -2, so the range checks
	// below receive -2 for bad text rather than an exception.
	try {
	    if ( values[0] != null   )
		POLLED_OBJECTS_IN_MEMORY	= getIntValue(values[0]);
	    if (POLLED_OBJECTS_IN_MEMORY < -1)
	    	POLLED_OBJECTS_IN_MEMORY = 25; 
	    if ( values[2] != null	 )
		CLEAN_DATA_INTERVAL		= getIntValue(values[2]);
	    // A value below 1 falls back to 7; e.g. "x" parses to -2 and becomes 7.
	    if (CLEAN_DATA_INTERVAL < 1)
	    	CLEAN_DATA_INTERVAL = 7;
	    if ( values[3] != null	 ) 
		STATUS_POLL_PING_RETRIES	= getIntValue(values[3]);
            // This call sits outside the preceding if, so NmsUtil receives the retry count on
            // every start, including the default 0.
            NmsUtil.setStatusPollPingRetries(STATUS_POLL_PING_RETRIES);
	    if ( values[4] != null	 )
		STATUS_POLL_SNMP_RETRIES	= getIntValue(values[4]);
		// Also outside the if despite its indentation, so it runs on every start.
		NmsUtil.setStatusPollSnmpRetries(STATUS_POLL_SNMP_RETRIES);
	    if ( values[5] != null	 )
		DATA_COLLECTION_SNMP_RETRIES= getIntValue(values[5]);
	    if ( values[6] != null	 )
	    {
		MAX_OIDS_IN_ONE_POLL= getIntValue(values[6]);
		// A negative count falls back to 15, while 0 is kept.
		if (MAX_OIDS_IN_ONE_POLL < 0)
		    MAX_OIDS_IN_ONE_POLL =15;
		NmsLogMgr.POLLUSER.log(NmsUtil.GetString("Maximum oids per poll assigned as ")+MAX_OIDS_IN_ONE_POLL,3);
	    }
	    if ( values[7] != null	 )
		CUSTOMIZED_DATA_COLLECTOR= values[7];
	    if ( values[8] != null	 )
		POLLING_POLICY_CUSTOMIZER= values[8];
	   if ( values[11] != null	 )
	    {
		STATUS_POLL_QUERY_INTERVAL = getLongValue(values[11]);
		// Zero, negative and unparsable (-2) values all fall back to the 1500 ms default.
		if (STATUS_POLL_QUERY_INTERVAL <= 0)
		    STATUS_POLL_QUERY_INTERVAL = 1500; 
	    }
	    if ( values[12] != null	 )
	    {
		DATA_COLLECTION_QUERY_INTERVAL = getLongValue(values[12]);
		if (DATA_COLLECTION_QUERY_INTERVAL <= 0)
		    DATA_COLLECTION_QUERY_INTERVAL = 120000;
	    }
	    if ( values[16] != null	 )
	    {
		BULK_INSERT_INTERVAL = getLongValue(values[16]);
		
		// A non-positive interval leaves MAX_ALLOWABLE_INSERT at 0; a positive one sets it to 1000
		// unless values[17] is positive. E.g. interval 5000 with MAX_ALLOWABLE_INSERT "-3" gives
		// 1000.
		if (BULK_INSERT_INTERVAL <= 0)
		    BULK_INSERT_INTERVAL = 0L;
		else if (BULK_INSERT_INTERVAL != 0)
		{
		    MAX_ALLOWABLE_INSERT = 1000L;
		    if ( values[17] != null	 )
		    {
			MAX_ALLOWABLE_INSERT = getLongValue(values[17]);
			if (MAX_ALLOWABLE_INSERT <= 0)
	    		    MAX_ALLOWABLE_INSERT = 1000;
		    }
		}
	    }
	    // These four settings are stored without range checks, so bad text stores -2.
	    if ( values[18] != null	 )
		STATUS_POLL_DELAY  = getIntValue(values[18]);
	    if ( values[19] != null	 )
		DATA_COLLECTION_SNMP_TIMEOUT  = getIntValue(values[19]);
	    if ( values[20] != null	 )
		DATA_COLLECTION_STARTUP_DELAY  = getIntValue(values[20]);
	    if ( values[21] != null	 )
		STATUS_POLL_TXN_TIMEOUT  = getIntValue(values[21]);
	    if ( values[22] != null	 ) {
		// Unlike the retry setters, NmsUtil is only updated when a ping timeout was actually
		// supplied.
		STATUS_POLL_PING_TIMEOUT = getIntValue(values[22]);
              NmsUtil.setStatusPollPingTimeout(STATUS_POLL_PING_TIMEOUT);
          }
	    if ( values[23] != null	 )
		ENABLE_STATUS_POLL_BATCH  = Boolean.valueOf(values[23]).booleanValue();
		
	} catch ( Exception e ) {
	    // An exception here skips every assignment after the failing step, and those settings keep
	    // their defaults.
	    NmsLogMgr.POLLUSER.log(NmsUtil.GetString("Invalid integer argument in Collector: ")+e,2);

	}


	// These flags use an exact, case-sensitive equals, so "TRUE" leaves a flag unchanged, unlike
	// the Boolean.valueOf parse above.
	if ( values[9] != null &&  values[9].equals("true") )
	    DEBUGGING_MODE =  true;

	// SEND_MULTIPLE_REQUEST defaults to true and only an exact "false" turns it off.
	if ( values[10] != null &&  values[10].equals("false") )
	    SEND_MULTIPLE_REQUEST =  false;
	if ( values[13] != null &&  values[13].equals("true") )
	    AUTHORIZATION =  true;
	if ( values[14] != null &&  values[14].equals("true") )
	    PASS_THRO_ALL_POLLING_OBJECTS =  true;
	if ( values[15] != null &&  values[15].equals("true") )
	    RECOVER_DELETED_PDATAS =  true;

	// run is called directly rather than through Thread.start, so the first housekeeping pass runs
	// on the caller's thread; later passes come from the scheduler.
	initialize();
	run();
    }

    /**
     * Checks whether the Data Collection component is initialized
     * @see Collector#main
     */
    public boolean isInitialized(){
	return isInitialized;
    }

    /**
     * The "main" method for NetMonitor Data Collector Component.
     * Sets values to PollManager.
     * @param args String[] Command line args.
     */
    public static void main( String[] args )
    {
        (new Collector()).callMain(args);
    }

    /**
     * Sets whether the Data Collection component is initialized 
     * @param initialize boolean
     * @see Collector#main
     */
    static void setInitialized(boolean initialize)
    {
        NmsLogMgr.POLLUSER.log(NmsUtil.GetString("Poll Module Initialized Successfully "),3);
	isInitialized=initialize;
    }
    
    static transient CommonPollAPI comapi = null;
    public static PollToRelationalAPI porelapi = null;
    
    /**
     * Creates the PollMgr, publishes it as PollAPI and starts the poller.
     * @see PollMgr
     */
     public void initialize()
    {
        try
        {
        	// enableActive is set when the PolledData table has such a column
        	String[] columnNames = RelationalUtil.getMetaData("PolledData").getColumnNames();
        	// The loop starts at index 1, so the first column name is not examined.
        	for (int i = 1; i < columnNames.length; i++)
        	{
        		if (columnNames[i].equalsIgnoreCase("enableActive"))
        		{
        			enableActive = true;
        			NmsLogMgr.POLLUSER.log(NmsUtil.GetString("EnableActive is set to true"),3);
        			break;
        		}
        	}
        	// The manager is configured and given the RunPoll intervals before it is published or
        	// started.
        	pollmgr = getMgr();
        	pollmgr.setSnmpRetries(DATA_COLLECTION_SNMP_RETRIES);
        	RunPoll.DATA_COLLECTION_QUERY_INTERVAL=DATA_COLLECTION_QUERY_INTERVAL;
        	RunPoll.STATUS_POLL_QUERY_INTERVAL=STATUS_POLL_QUERY_INTERVAL;
        	
        	new PollServerBE(pollmgr);
		try{
	        	// If the CommonPollAPI constructor throws NmsStorageException, comapi stays null
	        	// and the later comapi calls fail into the outer catch.
	        	if(useJDBC)
	        	{
	        		porelapi = new PollToRelationalAPI();
	        		comapi = new CommonPollAPI(true);
	        	}
	        	else
	        	{
	        		comapi = new CommonPollAPI(false);
	        	}
		}
		catch(NmsStorageException nse)
		{
			NmsLogMgr.POLLUSER.log(NmsUtil.GetString("Collector is not getting initialized")+nse.getMessage(),3);
		}
        	// Transient fields and the DB connection are set before the manager is registered
        	// below.
        	pollmgr.initializeTransientFields();
		pollmgr.setDBStore();
		pollmgr.setDBConn(comapi);

			// Registered as "PollAPI" both with NmsUtil and in the RMI registry; shutDown
			// unexports and unbinds the same name.
			NmsUtil.setAPI("PollAPI",pollmgr);
			RMIUtil.bindObjectInRegistry(pollmgr,"PollAPI",true);
			// The CORBA tie is published only when EnableCORBA is true, under the configured
			// RootContextName.
			if (ServerConfig.getInstance().getBool("EnableCORBA"))
			{
				PollAPI_CIImpl impl = new PollAPI_CIImpl(pollmgr);
				CorbaNamingServiceUtil.publishWithNamingService(NmsCorbaMain.getInstance().getNmsContext(),"PollAPI",ServerConfig.getInstance().getString("RootContextName"),impl.getTieRef());
			}

        	// Runs before startPoller, so any custom collector is installed before polling begins.
        	checkForConnection();
        	
       	 	// The stats table and the recovery flag are set up before the poller starts.
       	 	comapi.createStatsDataTable();
        	comapi.setRecoverOldData( RECOVER_DELETED_PDATAS );

        	pollmgr.startPoller();


		NmsLogMgr.POLLUSER.log(NmsUtil.GetString("Data Collector (Poller) Started."),3);
		  
		  // Creates relRepObj, which run uses on its first pass; callMain calls initialize before
		  // run to meet this order.
		  readAndPopulateReportDB();
 		// The setter only stores positive values.
 		setStatusPollTxnTimeOut(STATUS_POLL_TXN_TIMEOUT);
	   
	} catch (Exception e) {
	    // Any failure aborts the rest of initialize and is logged rather than rethrown.
	    NmsLogMgr.POLLUSER.log(NmsUtil.GetString("PollAPI err: ")+e.getMessage(),2);
	    NmsLogMgr.POLLERR.fail( "", e  );
	}
    }
    
	/**
	 * Clears every stored report object, then reloads definitions through
	 * ConvertReportToXML.readFile; a failed delete is logged and loading still proceeds.
	 */
	private void readAndPopulateReportDB()
	{
		
		//populate the Report DataBase
		relRepObj = new RelationalReportObject();
		try
		{
			relRepObj.deleteAllReportObjects();
		}
		catch(Exception e)
		{
			NmsLogMgr.POLLUSER.log(NmsUtil.GetString(e.getMessage()),2);
		}
		rep = new ConvertReportToXML(relRepObj);
		rep.readFile();
		
	}

    /**
     * Causes the first run pass to compute the report, day-rollover and clean-data times.
     */
    private transient boolean firstTime = true;
    /**
     * -1 means no report is scheduled; static so that run and the static report methods share it.
     */
    private static long nextReportGenTime = -1L;
    /**
     * Class name of the report due at nextReportGenTime; empty until one is found.
     */
    private static String reportGenClass = "";
    private long startTime = System.currentTimeMillis();
    /**
     * Next day boundary; once passed, run backs up the previous day's logs.
     */
    private long tableCreationTime = -1L;
    /**
     * Time at which run next deletes data older than CLEAN_DATA_INTERVAL days.
     */
    private long cleanDataTime = -1L;
    //give the mills count of the previous day from the startTime
    private long prevTime = GetNextTime.getPreviousDayTime(startTime);
    public static Date currentDate = new Date();

    /**
     * The run() of Runnable
     */
    public void run()
    {
        if(firstTime)
        {
            firstTime = false;
            getNextReportGenClass();
			tableCreationTime = GetNextTime.getNextDaysTime();
            cleanDataTime = GetNextTime.getNextCleanTime(CLEAN_DATA_INTERVAL);
        }
				
	long currentTime = System.currentTimeMillis();
		// Rolls over when the next day boundary has passed, or when the clock now reads earlier
		// than prevTime.
		if(tableCreationTime < currentTime || currentTime < prevTime)
		{
			String cDate = getDateString(currentTime);			
		    cleanOldLogs(getDateString(prevTime),cDate);
			tableCreationTime = GetNextTime.getNextDaysTime();
			//prevTime is moved here only when no report is scheduled;
			//otherwise it is moved after the report has run
                        if(nextReportGenTime == -1)
			prevTime = GetNextTime.getPreviousDayTime(currentTime);

		}
        // A positive time that has passed means the report is due; it runs for prevTime's day,
        // then the next report is chosen and prevTime moves forward.
        if(nextReportGenTime < currentTime && nextReportGenTime > 0)
        {
            runReport(prevTime);
            updateNextReportTime();
            prevTime = GetNextTime.getPreviousDayTime(currentTime);
        }
        // After the first deletion, the next check is set with an interval of 1, not
        // CLEAN_DATA_INTERVAL.
        if(cleanDataTime < currentTime )
        {
            String sDate = getDateString(GetNextTime.getDeleteTime(CLEAN_DATA_INTERVAL));
            
	    comapi.deleteOldLogs( sDate );
	    cleanDataTime = GetNextTime.getNextCleanTime(1);

        }
        // Each pass queues the next one, so housekeeping repeats once a minute.
        schedule();
    }

    /**
     * A method to retrieve the next scheduled Report Generator Time and reportGenClass.
     */
    private static void getNextReportGenClass()
    {
		try{
        	Vector reportDetails = relRepObj.getNextReportGenClass();
        	if (reportDetails != null)
        	{
       			nextReportGenTime = ((Long)reportDetails.elementAt(0)).longValue();
        		reportGenClass = (String)reportDetails.elementAt(1);
        	}
        	else
        	{
        		nextReportGenTime = -1L;
        	}
    	}
    	catch(Exception e)
    	{
			NmsLogMgr.POLLUSER.log(NmsUtil.GetString(e.getMessage()),2);
    	}
    }

    /**
     * Stores the report's next generation time as its timeVal, both in memory and in the DB, then
     * picks the earliest pending report again.
     */
    private void updateNextReportTime()
    {
        try
        {
            ReportObject ro = relRepObj.getReportObject(reportGenClass);
            long currentTime = ro.getNextReportGenTime();
            ro.setTimeVal(currentTime);
            relRepObj.updateTimeVal(currentTime,reportGenClass);
        
	        getNextReportGenClass();
        }
        catch(Exception e)
        {
			NmsLogMgr.POLLUSER.log(NmsUtil.GetString(e.getMessage()),2);
        }
    }

    /**
     * Instantiates the customized Data Collector, if one is configured,
     * and hands it to the PollMgr.
     */
    private void checkForConnection()
    {
	    try{
            // With no class configured, no custom collector is installed.
            if(CUSTOMIZED_DATA_COLLECTOR == null)
                return;
	        Class cn =Class.forName(CUSTOMIZED_DATA_COLLECTOR);
	        if(cn != null)
	        {
	            // The class needs a public no-argument constructor and must implement
	            // CustomDataCollection; otherwise the exception is logged and polling continues
	            // without it.
	            CustomDataCollection  customizer = (CustomDataCollection)cn.newInstance();
	            pollmgr.setClassNameInRunPoll(customizer);
	        }
	            
	    	}catch(Exception e)
	    	{
				NmsLogMgr.POLLUSER.log(NmsUtil.GetString("Exception in instanciating the Customized Data Collector in Collector") + e,2);
	    	}
    }
/**
    * This method schedules the task.
    */
   void schedule()
	{
    	Date date = new Date();
    	             
		// Next run is one minute from now.
		Date interval = new Date(date.getTime()+60000);
		NmsUtil.scheduler.scheduleTask(this, interval);                                 
    }

    /**
     * This method instantiates PollMgr.
     */

    PollMgr getMgr() throws RemoteException
    {
        
        // Package-private and non-final, so a subclass in this package can supply a different
        // PollMgr.
        return new PollMgr();
    }

    /**
     * This method backs up Old Data Collector Logs.
     */
    void cleanOldLogs( String startDate, String endDate )
	{
        try 
	{
            // A false result only produces two failure log entries; data collection carries on.
            if ( comapi.cleanOldLogs(startDate,endDate) )
	    {
                return;
            }
            else
	    {
		    NmsLogMgr.POLLERR.fail(NmsUtil.GetString(" Could not clean old poll logs properly . Stopping all polls "),null);
		    NmsLogMgr.POLLERR.fail(NmsUtil.GetString(" Continuing with  Data Collection  at ") + ( new Date()).toString(),null);
	    }
        } catch (Exception e) {
         	NmsLogMgr.POLLUSER.log(NmsUtil.GetString("Data Collection Backup Error :")+e,2);
            NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Data Collection Backup Error :")+e,e);
        }
    }
    public static int getStatusPollPingRetries(){
	return STATUS_POLL_PING_RETRIES;
    }
    public static int getStatusPollSnmpRetries(){
	return STATUS_POLL_SNMP_RETRIES;
    }
	public static int getStatusPollPingTimeout(){
	return STATUS_POLL_PING_TIMEOUT;
    }
public static boolean  getStatusPollBatch(){
	return ENABLE_STATUS_POLL_BATCH;
    }

    /**
     * Shuts down the data collection component and un registers the pollmgr.
     */
    public void shutDown()
    {
        isInitialized = false;
	// Clears the topology reference and filter state before the final saves and deregistration.
	pollmgr.initializer.ptopo = null;
	SnmpPDFilter.cleanUp();
	Date shutDownTime = new Date(); 
	// The max id is saved only when deleted polled data is not being recovered.
	if ( !RECOVER_DELETED_PDATAS )
	    pollmgr.saveMaxId();
	comapi.saveShutDownTime(shutDownTime);
        try { 
            // Passing true forces unexport even if remote calls are in progress.
            UnicastRemoteObject.unexportObject(pollmgr,true); 
        } 
        catch(Exception e) { 
            NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Exception unexporting the remote object pollmgr : ")+e,null);
        }
        try {NmsUtil.unbindObjectFromRegistry("PollAPI");}catch(Exception e) { NmsLogMgr.POLLERR.fail( NmsUtil.GetString("Exception in unbinding PollAPI : ") + e , null); }
    }


	
	/**
	 * This method runs the Reporter for this period.
	 * @param date - date for which the report is to be generated
	 */
	private void runReport(long date)
	{		
		String date_str = getDateString(new Date(date));
		try
		{
			// The class named in reportGenClass needs a no-argument constructor and must implement
			// Reporter; any failure is logged and the caller goes on to advance the schedule.
			Reporter rep = (Reporter) Class.forName(reportGenClass).newInstance();
			rep.runReport(pollmgr,date_str);
		}
		catch(Exception e)
		{
			NmsLogMgr.POLLUSER.log(NmsUtil.GetString("Error running report:")+reportGenClass,2);
			NmsLogMgr.POLLUSER.log(NmsUtil.GetString("Exception:")+e,2);			
			NmsLogMgr.POLLERR.fail( "", e  );	     	     
		}
	}
	
    private String getDateString(Date date)
    	{
    		// A null date yields null after a failure log entry.
    		if (date == null)
    		{
		    NmsLogMgr.POLLERR.fail(NmsUtil.GetString(" Cannot get statsdata . date is null "),null);
		    return null;
    		}
    		String stdate = new SimpleDateFormat("MM-dd-yyyy").format(date);
    		StringTokenizer stok = new StringTokenizer(stdate,"-");
			int i = 0;
			String st = "";
			while(stok.hasMoreTokens())
			{
				// parseInt drops leading zeros, e.g. month "03" becomes 3, giving the same
				// M-d-yyyy shape as the long overload; the last dash is then cut off.
				i = Integer.parseInt((String)stok.nextElement());
    			st = st + String.valueOf(i) + "-";
			}
			return st.substring(0,st.length()-1) ;	
    	
    	}

	private String getDateString(long time)
	{
		// Calendar.MONTH is zero-based, hence the +1.
		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date(time));
		return (cal.get(Calendar.MONTH)+1)+ "-" + cal.get(Calendar.DAY_OF_MONTH) + "-" + cal.get(Calendar.YEAR);
	}
	
	/**
 	 * A method to add a Report Object into the Report DB.
	 * @param rObj the report object to add
	 */
  	static void addReport(ReportObject rObj) throws UserTransactionException,NmsPollException 
  	{
  		if(rObj == null)
    		throw new NmsPollException("ReportObject is null",null);
  		String repClass = rObj.getClassName();
		// An empty or null class name is rejected before any loading.
		if(rObj == null || repClass == null || repClass.equals(""))
			throw new NmsPollException(NmsUtil.GetString("Error in ReportObject "),null);
    	try
    	{
    		// The Reporter is created only to prove the class loads and has the right type; the
    		// instance is not kept.
    		Reporter reporter = (Reporter) Class.forName(repClass).newInstance();
    		// A non-positive timeVal is replaced by the report's computed next generation time.
    		if(rObj.getTimeVal() <= 0)
    			rObj.setTimeVal(rObj.getNextReportGenTime());
    		long timeval = rObj.getTimeVal();
    		if(!rep.validateReportObject(rObj))
    				throw new NmsPollException(NmsUtil.GetString("Invalid parameters given for adding repot object with className ")+rObj.getClassName(),null);	
    		
    		// Stored in the DB first, then in the XML representation.
    		relRepObj.addReportObject(rObj);
			rep.addReportObject(rObj); 
			// The new report becomes the pending one if it is due earlier or none is pending; e.g.
			// pending 5000, new 3000 selects the new one.
			if(nextReportGenTime > timeval || nextReportGenTime == -1)
    						{
									reportGenClass = repClass;
                					nextReportGenTime = timeval;  			
							}   								
    	}
    	
    	catch(UserTransactionException ute)
    	{
    		// UserTransactionException passes through unchanged; every other failure is wrapped in
    		// NmsPollException.
    		throw ute;
    	}
    	catch(Exception e)
    	{
    		throw new NmsPollException(e.getMessage(),e);
    	}
    	    
    }
    
    /**
     * A method to delete a Report Object.
     * @param className the class name of the report to delete
     */
    static void deleteReport(String className) throws UserTransactionException,NmsPollException 
    {
    		if(className == null || className.equals(""))
			throw new NmsPollException(NmsUtil.GetString("Error in name "),null);
    	try
    	{   		
    		relRepObj.deleteReportObject(className);
			rep.deleteReportObject(className);    		
    		// If the deleted report was the pending one, the next report is chosen again from the
    		// DB.
    		if(reportGenClass.equals(className))
				getNextReportGenClass();
			          	
    	}
    	catch(UserTransactionException ute)
    	{
    		throw ute;
    	}
    	catch(Exception e)
    	{
    		throw new NmsPollException(e.getMessage(),e);
    	}
    }
    /**
    * A method to schedule a ReportGeneration Task
    * @param <code> String </code> name 
    * @param <code> long </code> time
    */	
    static void scheduleReport(String name, long timeval) throws UserTransactionException,NmsPollException 
    {    	
    	if(name == null || name.equals(""))
			throw new NmsPollException(NmsUtil.GetString("Error in name"),null);
    	if(timeval <= 0)
    		throw new NmsPollException(NmsUtil.GetString("Cannot schedule report with ")+ timeval + " timeval, it " +
    				"should be greater than zero",null);
    				
    	try
    	{
			ReportObject rObj = relRepObj.getReportObject(name);
			// An unknown name returns silently without scheduling anything.
			if(rObj == null)
					return;
			// Same earlier-wins rule as addReport: the new time is taken only if it is earlier
			// than the pending one or none is pending.
			if(nextReportGenTime > timeval || nextReportGenTime == -1)
    						{
    							reportGenClass = name;
    							nextReportGenTime = timeval;  			
							}        
									
			rObj.setTimeVal(timeval);
			relRepObj.updateTimeVal(timeval,name);
		}
		catch(UserTransactionException ute)
		{
    		throw ute;
   		}
    	catch(Exception e)
    	{
    		throw new NmsPollException(e.getMessage(),e);
    	}	
	}
    /**
     * A method to get the integer from the String which is passed as an argument to the Collector
     * Returns -2 when the String is not a valid integer.
     * @param <code> String </code> name 
     */
    private int getIntValue(String name)
    {
    		// The -2 result then meets the callers' range checks, e.g. CLEAN_DATA_INTERVAL "x"
    		// becomes 7.
    		int val = -2;
    		try
    		{
    			val = Integer.parseInt(name);
    		
    		}catch(NumberFormatException nfe)
    		{
    			NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Invalid int value given as an argument to Collector ")+name,nfe);
    		}
    		return val;
    }
    
   /**
     * A method to get the Long from the String which is passed as an argument to the Collector
     * Returns -2 when the String is not a valid long.
     * @param <code> String </code> name 
     */
    private long getLongValue(String name)
    {
    		 long val = -2;
    		try
    		{
    			 val = Long.parseLong(name);
    		
    		}catch(NumberFormatException nfe)
    		{
    			NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Invalid int value given as an argument to Collector ")+name,nfe);
    		}
    		return val;
    }

    /**
     * Sets the transaction time for StatusPolling(in milli seconds)
      @param timeout int
     */
    private static void setStatusPollTxnTimeOut(int timeout)
    { 
	// Zero or negative timeouts are ignored and the previous value stays.
	if(timeout > 0)
	    STATUS_POLL_TXN_TIMEOUT = timeout;
    }
    /**
     * Gets the transaction time for StatusPolling(in milli seconds)
     @returns STATUS_POLL_TXN_TIMEOUT int
     */
    public static int getStatusPollTxnTimeOut()
    { 
	return STATUS_POLL_TXN_TIMEOUT; 
    }
}
