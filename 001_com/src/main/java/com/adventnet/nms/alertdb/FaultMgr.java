/*
 * Turns queued events into alerts and runs the alert lifecycle operations on them. EventMgr pushes
 * events through update and addEvent into inQ. The scheduled run method swaps that queue out and
 * passes each event through the configured correlator and the alert filters. It collects the
 * resulting change vectors in outQ, writes them through the AlertLog and then notifies the alert
 * notifier and the action listeners. User operations such as pick, unpick, clear, delete and
 * annotate largely follow the same clone, modify, log, notify sequence, on single alerts or on
 * vectors of keys. Optional per-key locking lives in lockObjectTable, and the nested UpdateStatus
 * task pushes the resulting source severities to the topology hook and the propagation filters;
 * initialize must run before any of this, since it builds the logger, notifier, filters and
 * correlator and starts the repeating tasks.
 */
package com.adventnet.nms.alertdb;

import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.admin.InvalidParameterException;
import com.adventnet.nms.admin.ServerConfig;
import com.adventnet.nms.eventdb.Event;
import com.adventnet.nms.eventdb.EventMgr;
import com.adventnet.nms.eventdb.FilterAction;
import com.adventnet.nms.fault.FaultUtil;
import com.adventnet.nms.rmi.RMIUtil;
import com.adventnet.nms.severity.SeverityInfo;
import com.adventnet.nms.startnms.NmsCorbaMain;
import com.adventnet.nms.store.CommonDBStore;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.store.Notifier;
import com.adventnet.nms.store.relational.RelationalAlertFilter;
import com.adventnet.nms.store.relational.RelationalUtil;
import com.adventnet.nms.util.AccessDeniedException;
import com.adventnet.nms.util.CommonUtil;
import com.adventnet.nms.util.CorbaNamingServiceUtil;
import com.adventnet.nms.util.LockableObject;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureServerUtils;
import com.adventnet.nms.util.PureServerUtilsBE;
import com.adventnet.nms.util.PureUtils;
import com.adventnet.nms.util.TimeoutException;
import com.adventnet.nms.util.XMLDataReader;
import com.adventnet.nms.util.XMLDataWriter;
import com.adventnet.nms.util.XMLNode;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Observable;
import java.util.Observer;
import java.util.Properties;
import java.util.Vector;

/**
 * The FaultMgr is the heart of the webnms alert manager. It is run as a
 * scheduled task and gets notified by the EventMgr.
 * The FaultMgr creates alerts from events and adds alert history as they pass
 * through the AlertFilters.
 *
 * This class processes the events into alerts. The events are put into an
 * incoming queue and from there the FaultMgr checks for existing alerts that
 * represent the events. If an alert exists then it is updated to reflect the
 * latest severity. If the corresponding alert does not exist then a new alert
 * is created.
 * <p>
 * The FaultMgr also maintains an outgoing queue, which is drained together
 * with the incoming queue before a graceful shut down.
 * </p>
 *
 * Runs pick, unpick, clear and delete on alerts. Each change clones the alert first and then sets
 * its fields and mod time. It goes to logger.update and alertNotifier, and then to notifi
 * listeners with an operation id: 39 pick, 40 unpick, 37 clear by a user, 38 delete by a user, 43
 * clear or delete with no user.
 *
 * The Fault Manager controls the fault management subsystem: alert filters,
 * propagation filters, alert queries and purging of the alert database.
 *
 * FaultMgr contains Alert information management. Alert information is stored
 * in the alert table in the database. FaultMgr provides interface methods to
 * access the alert information. It also include methods to clear and set alert
 * history and to run the fault manager as an alert server.
 */
public class FaultMgr extends Observable implements Runnable, Observer
{
    /**
     * is the processing currently scheduled
     */
    private boolean isFmgrScheduled = false;
    /**
     * is it necessary to process before gracefully shutting down.
     */
    private boolean gracefulShutDown = false;	
    /**
     * set when cleaning up; an indicator to shut down.
     */
    private boolean shutDownFlag = false;	

    /**
     * Created in setUpLogger from the store's relational API; populateAlertFilterDB writes filter
     * and action rows through it, so it has to exist before the delayed population task fires.
     */
    private RelationalAlertFilter relationalFilter;

    /**
     * specifies what to do with the userProperties when updating an alert. User
     * may want to replace old user proeprties with the new ones or append to
     * them. Default is "none" which means neither replace nor append is done.
     * The possible values become "append" || "latest" || "none".
     *
     * Alert user properties file name
     */
    private String userProperties="none";
    /**
     * Whether AlertHistory entries are added for the alert changes. Default is
     * "true".
     *
     * Whether or not to create alert history
     */
    private boolean wantAlertHistory=true;
    /**
     * Specifies whether properties corresponding to the Alert object should be
     * fetched from the storage.
     */
    private boolean fetchPropsFromDB=false;
    /**
     * Correlator that rebuilds, creates or updates an alert from an event; loaded by
     * initCorrelator from the interface list or a default class, and left null if loading fails.
     */
    private EventToAlertCorrelator corr=null;
    /**
     * When true, processEvents groups events into batches of batchSize and setUserProperties skips
     * property merging; initialize copies the value into the store once through
     * comapi.setBatchUpdate.
     */
    private boolean batchUpdate=false;
    /**
     * When true, each clearAlert overload forwards to deleteAlert and processAlert turns a system
     * clear into a delete; setAlertModuleParams sets it when ALERT_DELETE_INTERVAL is 0.
     */
    private boolean clearDelete=false;
    /**
     * Number of alert keys sent in one batch severity query
     */
    private int batchSize=60;
    /**
     * Specifies what records should be deleted from Alert Annotation and Alert
     * History table when Alert is deleted from the database. Default is
     * "both". The possible values can be "none" || "both" || "annotation" ||
     * "history".
     *
     * Passed to AlertLog.removeAllLogs on every purge.
     *
     * Action while deleting alerts
     */
    private String onDeletingAlert="both";
    /**
     * Action while deleting the managed object of an alert
     */
    private String onDeletingMO="delete";
    /**
     * Number of run passes between checks of the alert clean-up interval; run counts the passes in
     * save.
     */
    int SAVE_FREQ = EventMgr.SAVE_FREQ;
    /**
     * Time of the last clean-up check in milliseconds, seeded with the construction time.
     */
    long lastDelCheck = 0;
    /**
     * Makes the first clean-up wait a fixed hour from lastDelCheck instead of the configured
     * interval.
     */
    private boolean firstTime=true;
    /**
     * Event manager object.
     *
     * Holds a reference to the EventMgr instance
     */
    EventMgr emgr = null;
    /**
     * Remote alert API created by publishAlertAPI; static so that other classes reach the one
     * published instance, and unexported again by cleanUp.
     */
    public static AlertAPIImpl alertapi;
    /**
     * object reference of CommonAlertAPI
     *
     * Helper obj to Alert Management.
     *
     * Holds a reference to the CommonAlertAPI instance
     */
    CommonAlertAPI comapi; // The DBAPI
    /**
     * the incoming queue
     *
     * The queue to store incoming alerts
     */
    private Vector inQ = new Vector();
    /**
     * the outgoing queue
     */
    private Vector outQ = new Vector();
    Vector senders = new Vector();
    /**
     * Vector containing the list of filters
     *
     * Alert filters
     */
    public Vector filters = new Vector();
    /**
     * Instances built by addPropFilter from conf/propagation.filters; UpdateStatus calls
     * applyPropagation on each of them with every MiniAlert it handles.
     */
    public Vector propFilters = new Vector(); // Alert Propagation Filters
    /**
     * Per-source vectors of SourceEntity objects; getMiniAlertForUpdate removes a source once its
     * vector is empty and the store is not in database mode.
     */
    private Hashtable sourceFailureTable = new Hashtable(40);
    /**
     * Observer registered on alertNotifier in setUpNotifier, so each change notified there reaches
     * it.
     */
    public AlertObservable alertforwarder;
    public AlertMessanger alertMessanger;
    
    /**
     * Alerts that passed the filters during the current pass; handed to listeners with operation
     * 43 and emptied after every flush.
     */
    private Vector alertsVector = new Vector();
    /**
     * Replaced by a new informer on each notifyListeners call, so it only holds the last
     * notification.
     */
    private AlertActionInformer informer;
	/**
	 * Created in setUpParsersAndFilters and given saveDir; setSaveDirectory forwards later changes
	 * to it.
	 */
	ALServerBE alserver = null;
    /**
     * the alert log that records the changes
     *
     * The logger for alerts.
     */
    AlertLog logger = null;
    /**
     * flag indicating whether alert is updated in event correlator
     */
    private boolean updateFlag=false;
    /**
     * Clone of an alert as it was before the correlator update; createAlert and processEventVector
     * set it, and processAlert appends it as the third element of the change vector and then
     * clears it.
     */
    private Alert oldAlert=null;
    /**
     * Directory handed to ALServerBE; set through setSaveDirectory or the SAVE_DIR parameter.
     */
    private String saveDir = null;
    /**
     * Copied into AlertSessionBE.printCommand both in initialize and in setPrintCommand.
     */
    private String printcmd = null;
    private boolean DEBUG = false;
	private boolean securityFlag=false;
    /**
     * Constructor of the EXTENDED-CLASS of MiniAlert given in the Propagation Filters,
     * taking an Alert as its argument.
     */
	private Constructor baseMiniAlertConstructor=null;
    /**
     * Set once the constructor of the EXTENDED-CLASS of MiniAlert has been obtained.
     */
	private boolean baseMiniAlertFlag=false;
	/**
	 * Read from ALERT_PERSISTENCE in the constructor; when false the store keeps no history,
	 * stored alerts are not loaded at start and getObjectNamesWithProps returns null.
	 */
	private boolean alertPersistence=true;
	/**
	 * Notifier for action listeners; notifyListeners sends AlertActionInformer objects, or an XML
	 * node for a purge, through it.
	 */
	public Notifier notifi=new Notifier();
	/**
	 * Timeout passed to getLockObjectId when the event path locks alerts; 0 unless
	 * setAlertLockTimeout is called.
	 */
	private int alertLockTimeout=0;

	/**
	 * Pass counter compared with SAVE_FREQ in run.
	 */
	transient int save = 0;
	/**
	 * Guards initialize and its setup helpers so a second call does nothing; initialize sets it
	 * even when a setup step threw.
	 */
	transient boolean isInitialized = false;
    /**
     * Object containing all the listeners of Alert Server.
     */
	private Notifier alertNotifier;
	/**
	 * Created by publishAlertFilterAPI, either from the delayed populateDB task or directly on a
	 * hot standby server; cleanUp unexports it.
	 */
	public static AlertFilterAPI alertFilterAPI;
	/**
	 * Monitor that update waits on while inQ is over waitSize; each wait lasts up to waitSize
	 * milliseconds before the queue size is checked again.
	 */
	private Integer tempInt = new Integer(1);
	/**
	 * Queue length above which update blocks the caller, and also the wait time in milliseconds;
	 * with 3000, a caller seeing 3001 queued events sleeps up to 3 s per check.
	 */
	int waitSize=3000;
	/**
	 * Sources whose managed objects were deleted; filled by addOnDeletingMOVector and drained on
	 * each run pass by actionOnDeletingMO.
	 */
	private Vector onDeletingMOVector = new Vector();
	/**
	 * MiniAlerts queued by updateManagedObject for the non-batch UpdateStatus pass, which swaps
	 * the vector for a new one.
	 */
	Vector updateManagedObjectVector = new Vector();
	/**
	 * Alert key to Alert table filled by updateMOAsBatch and swapped out by UpdateStatus in batch
	 * mode together with sourceVector.
	 */
	Hashtable updateMOTable = new Hashtable();
	/**
	 * Ordered alert keys awaiting batch status propagation; its monitor also guards
	 * updateMOAsBatch while it appends keys and merges updateMOTable.
	 */
	Vector sourceVector = new Vector();
    /**
     * Holds the value of the Alert Window Size
     */
	private int alertWindowSize=500;

    /**
     * To hold which implementation the FaultToTopo interface should call
     */
    private static FaultToTopoIfc faultToTopo = null;
	/**
	 * Class for lockClassName, loaded by createLockObject on first use and cached here.
	 */
	transient Class lockClass = null;
    /**
     * Class name of the Managed Object Locking implementation
     * that should be used by the Fault Manager.
     */
	private String lockClassName = "com.adventnet.nms.util.DefaultLockableObject";
	/**
	 * flag indicating whether locking is enabled. By default locking is
	 * disabled.
	 *
	 * Access checks and locked fetches run only when this is true and the caller also asks for
	 * them.
	 *
	 * Whether or not to lock alert while accessing it or modifying it.
	 */
	private boolean alertLock = false;
    /**
     * Table of lock objects; cleared when the alert database is purged.
     */
	private Hashtable lockObjectTable = null;
	/**
	 * Last accepted ANNOTATION_TABLE_SIZE, reported by getAlertModuleParams; reset to 500 when a
	 * negative value is given.
	 */
	int annotationTableSize = 500;
	
    /**
     * Reads ALERT_PERSISTENCE first because it decides whether the store keeps alert history, then
     * creates the store wrapper, the AlertLog and the lock table and resolves the lock class name.
     * No task is started here; initialize does that.
     */
    public FaultMgr(EventMgr emgr, int historyWindow, boolean useAlertHistory) throws NmsStorageException
    {	

			String alertpersist=NmsUtil.getParameter("ALERT_PERSISTENCE");
		if(alertpersist!=null){
			// Any value other than a case-insensitive "true" turns persistence off.
			alertPersistence=new Boolean(alertpersist).booleanValue();			
		}

	
        this.emgr = emgr;
		// History is kept in the store only when both the caller and the persistence setting allow
		// it.
		if(useAlertHistory && alertPersistence)
		{
			comapi = new CommonAlertAPI(historyWindow, true );
		}
			
		else
		{
			comapi = new CommonAlertAPI(historyWindow, false );
		}
		
		logger = new AlertLog(this);
        // Starting point for the one-hour delay before the first clean-up in run.
        lastDelCheck = System.currentTimeMillis();
		// The lock table exists from construction, so purges and lock calls work before
		// initialize.
		lockObjectTable=new Hashtable();
		getLockClassName();
    }

    /**
     * Loads the class named under "eventCorrelator" in the interface list, or the default
     * correlator, through its no-argument constructor. If the correlator asks for alert
     * properties, these are handed to the store and fetchPropsFromDB is set, which makes the event
     * paths pass stored properties to the correlator. A loading failure is logged and corr stays
     * null.
     */
    private void initCorrelator() {
    	String correlatorClass = getClassName("eventCorrelator");
    	// check for default value
    	if(correlatorClass == null) {
    		correlatorClass = "com.adventnet.nms.alertdb.DefaultEventToAlertCorrelator";
		}

		try
		{
            Class cla = Class.forName(correlatorClass);
            corr = (EventToAlertCorrelator)cla.newInstance(); 
            NmsLogMgr.ALERTUSER.log(NmsUtil.GetString("Event Correlator class name ")+correlatorClass,2);
		}
		catch(Exception e)
		{
			NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Exception while loading EventToAlertCorrelator. It is advisable to correct the error and restart")+correlatorClass,e);
		}
		
		
		// init runs before getNeededAlertProps so the correlator can build its property list
		// first.
		if (corr != null) {
			corr.init();
			Hashtable labels = corr.getNeededAlertProps();
			comapi.setAlertProperties( labels );
			// A null or empty table leaves fetchPropsFromDB false.
			if( ( labels != null ) && (labels.size() != 0 ) ) {
				fetchPropsFromDB = true;
			}
		}
    }

    /**
     * Looks an interface key up in the list loaded by NmsUtil; returns null when the list or the
     * key is missing, which the callers treat as "use the default" or "not configured".
     */
    private String getClassName(String interfaceName){
		Hashtable interfaceStore = NmsUtil.loadInterfacesList();
		String className = null;
		if(interfaceStore != null) {
			className =(String)interfaceStore.get(interfaceName);
		}
		return className;
	}


	public ResultSet bulkQuery( String selectQuery ) throws NmsStorageException, UserTransactionException {			
		return comapi.bulkQuery(selectQuery);		
	}
	
	public int bulkDeleteQuery( String deleteQuery ) throws NmsStorageException, UserTransactionException {
		return comapi.bulkDeleteQuery( deleteQuery );
	}

	public void setClearDelete(boolean cleardelete) {
		this.clearDelete = cleardelete;
	}	
	/**
	 * initialize copies this value into the store once, so a later change only affects this
	 * class's own branching.
	 */
	public void setBatchUpdate(boolean truth) {
		this.batchUpdate = truth;
		NmsLogMgr.ALERTUSER.log(NmsUtil.GetString("Setting BATCH_UPDATE to ")+truth,2);
	}

	boolean isBatchUpdate() {
		return this.batchUpdate;
	}

	public boolean getSecurityFlag() {
		return securityFlag;
	}

	public void setSecurityFlag(boolean securityFlag) {
		this.securityFlag=securityFlag    ;
	}

	public void setAlertLockTimeout(int timeout) {
		this.alertLockTimeout=timeout;
	}

	public int getAlertLockTimeout() {
		return alertLockTimeout;
	}

    /**
     * Loads stored alerts when persistence is on, then builds the notifier chain and the
     * relational filter. A storage or transaction error is only logged, and it skips the steps
     * after the one that threw.
     */
    private void setUpLogger() {
		try {
			
			if( isInitialized ) {
				return;
			}
			
			if(alertPersistence)
			{
				logger.loadAlerts(onDeletingAlert);
			}
			setUpNotifier();
			
				
			relationalFilter =  new RelationalAlertFilter(comapi.comtorel.relapi);
		} catch (NmsStorageException e) {
			NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("NmsStorageException in Fault Manager setUpLogger Method "),e);
		} catch (UserTransactionException e) {
			NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("UserTransactionException in Fault Manager setUpLogger  Method "),e);
		} 
	}

	/**
	 * Propagation filters are loaded on every server, alert filters only when hot standby is off,
	 * and each alert filter's init runs after loading. ALServerBE is created on both kinds of
	 * server and gets the current saveDir.
	 */
	private void setUpParsersAndFilters() {
		if( isInitialized ) {
			return;
		}
		initializePropagationFilter();  //AlertPropagationFilters
        // AlertFilters and parsers are not initialized on a hot standby server
		if ( ! NmsUtil.isHotStandbyEnabled() ) { 
        	initializeParsersAndFilters(); //AlertFilters & Parsers
            Enumeration e = filters.elements();
            while (e.hasMoreElements()) {
                ((AlertFilter)e.nextElement()).init(); //Filter Parameter Init
            }
        } 
		alserver= new ALServerBE(this);
		alserver.saveDir = saveDir;
	
	}

	/**
	 * alertNotifier is cast to Observable to register alertforwarder, so every notify on it
	 * reaches the forwarder.
	 */
	private void setUpNotifier() {
		alertforwarder = new AlertObservable();
		alertNotifier = new Notifier();
        		((Observable) alertNotifier).addObserver(alertforwarder);	
	}

	/**
	 * Errors are printed rather than logged, and alertFilterAPI then stays null.
	 */
	private void publishAlertFilterAPI() {
        try {
            alertFilterAPI = new AlertFilterAPIImpl();
        } catch (Exception e) {
            e.printStackTrace();
        }	
	}

    /**
     * Order matters: the logger and notifier exist before the APIs and correlator that use them,
     * faultToTopo is created before its init call, and the manager registers as an EventMgr
     * observer only after the filters are loaded. Any exception is logged and initialization is
     * still marked done. On a hot standby server no tasks are scheduled and only the filter API is
     * published.
     */
    public void initialize()
    {		
				
		if( isInitialized) {
			return;
		}
		try {
			AlertSessionBE.printCommand=printcmd;
			setUpLogger();   	
			publishAlertAPI();
			// Created only for what its constructor does; the reference is not kept.
			new AlertSessionBE(this);
			setFaultToTopoImpl();
			comapi.setBatchUpdate(batchUpdate);
			initCorrelator();
			// faultToTopo is static, so the hook built by setFaultToTopoImpl is shared by all
			// instances.
			if( faultToTopo != null ) {
				faultToTopo.init(this);  
			}
			setUpParsersAndFilters();
        	((Observable) emgr).addObserver(this); //Registering FaultManager as an Observer for EventMgr
		} catch( Exception e ) {
			NmsLogMgr.ALERTERR.fail( NmsUtil.GetString("Exception in initializing Fault Manager. Shut down and restart WebNMS server.  Please report the following StackTrace to ")+NmsUtil.GetString("support@vendor.example"),e);
		}

		isInitialized = true;

		// If HotStandby is not enabled then populate DB and start regular threads
		if (   ! NmsUtil.isHotStandbyEnabled() ) {
			// Starts the repeating status propagation task, then schedules filter table population
			// one second later and the first event pass 100 ms later.
			new UpdateStatus().schedule();
			populateDB();
			schedule();
		} else { // instantiate AlertFilterAPI
			publishAlertFilterAPI();
		}
	}

	/**
	 * Binds the API in the RMI registry only when RMI binding is enabled, and also publishes a
	 * CORBA tie when EnableCORBA is set; a failure in either is logged and leaves whatever was
	 * already published.
	 */
	private void publishAlertAPI() {
		try {
			alertapi = new AlertAPIImpl(this);
			if( PureServerUtilsBE.rmiBind ) {
				NmsUtil.setAPI("AlertAPI",alertapi);
				RMIUtil.bindObjectInRegistry(alertapi, "AlertAPI", true);   //AlertAPI is bound in the RMI Registry here
			}
			if(ServerConfig.getInstance().getBool("EnableCORBA")) {
				AlertAPI_CIImpl alertapiCI=new AlertAPI_CIImpl(alertapi);
				CorbaNamingServiceUtil.publishWithNamingService(NmsCorbaMain.getInstance().getNmsContext(),"AlertAPI",ServerConfig.getInstance().getString("RootContextName"),alertapiCI.getTieRef());	
			}
		}catch(Exception e){
			NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("AlertAPI instantiation error:")+e.getMessage(),e);
		}
	 }

    /**
     * One scheduled pass: processEvents drains the queue, changes left in outQ are written and
     * notified, managed-object deletions are acted on, and every few passes the clean-up interval
     * is checked. Both queues of the pass are emptied even after an exception, and the pass
     * reschedules itself unless cleanUp has set shutDownFlag. isFmgrScheduled tells cleanUp that a
     * pass is running.
     */
    public void run()
    {
        try
        {
			isFmgrScheduled = true;
            processEvents();
			//To update DB
			if( outQ.size() > 0 )    {
                logger.update(this,outQ,true);
				
				try{	
                    // Observers such as alertforwarder receive the whole outQ vector, while
                    // listeners receive the filtered alerts as operation 43.
                    alertNotifier.notify(outQ);
					notifyListeners(43, null, alertsVector, null);
				}catch(Exception e){
					NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Exception in FaultMgr while notifying Observers.")+e,e);
				}
			}
			outQ.removeAllElements();
			alertsVector.removeAllElements();
			actionOnDeletingMO();
            // save++ compares the old value: with SAVE_FREQ 10 the check runs on the 12th pass,
            // when save was 11, and then every 12 passes.
            if( save++ > SAVE_FREQ )
            {		
                save = 0;
                if (EventMgr.ALERT_DELETE_INTERVAL > 0)    {
                    // The first clean-up waits a fixed hour after construction; later ones wait
                    // ALERT_DELETE_INTERVAL milliseconds from the previous check. A zero or
                    // negative interval skips clean-up entirely.
                    if( (firstTime && (System.currentTimeMillis() > lastDelCheck+(1000*60*60)))
						    || (!firstTime && (System.currentTimeMillis() > lastDelCheck+EventMgr.ALERT_DELETE_INTERVAL)))
				    {
					    //Removing Alerts according to the parameter ALERT_DELETE_INTERVAL
					    cleanAlerts(EventMgr.ALERT_DELETE_INTERVAL);
					    // Reset lastDelCheck
						lastDelCheck = System.currentTimeMillis();
						// Set firstTime to false
						firstTime = false;
				    }
                }
            }
        }
		catch(UserTransactionException e){
			NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("UserTransactionException in Fault Manager run Method "),e);
			outQ.removeAllElements();
			alertsVector.removeAllElements();
		}
		catch(Exception e){
			NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Exception in Fault Manager thread ")+e,e);
			outQ.removeAllElements();
			alertsVector.removeAllElements();
		}
        // Cleared before rescheduling so the wait loop in cleanUp can proceed.
        isFmgrScheduled = false;

		if( ! shutDownFlag ) {
			schedule();
		}
	}

	/**
	 * Queues this manager on the shared scheduler to run 100 ms from now; run calls it again at
	 * the end of each pass.
	 */
	void schedule() {
		NmsUtil.scheduler.scheduleTask(this, System.currentTimeMillis()+100);
	}

	/**
	 * Splits events into buckets of batchSize and processes each bucket; inside a bucket
	 * checkAndAddEventInVector keeps one event per alert key and cuts the bucket early when a key
	 * repeats. Example: 130 events with batchSize 60 give bucketSize (129/60)+1 = 3, covering
	 * indexes 0-59, 60-119 and 120-129.
	 */
	private void processBatchEvents(Vector events) throws UserTransactionException {
		int eventSize=events.size();
		if(eventSize==0)return;
		int bucketSize=((eventSize-1)/batchSize)+1;
		for(int i=0;i<bucketSize;i++)
		{
			int startIndex=i*batchSize;
			Vector tempEvents=new Vector();
			Vector added=new Vector();
			// The last bucket stops at eventSize instead of a full batch.
			if(i==bucketSize-1)
			{
				for(int index=startIndex;index<eventSize;index++)
				{
					checkAndAddEventInVector((Event)events.elementAt(index),tempEvents,added);					}
			}
			else
			{
				for(int index=startIndex;index<startIndex+batchSize;index++)
				{
					checkAndAddEventInVector((Event)events.elementAt(index),tempEvents,added);
				}
		    	}
		    // process tempEvents
			processEventVector(tempEvents,added);
		}
	
	}


	/**
	 * Builds a key to lock id table for a batch; a key whose lock times out is logged and left
	 * out, so callers get null for it.
	 */
	private Hashtable getLockTable(Vector entityVector ) {
		Hashtable locktable=new Hashtable();
		for(int index=0;index<entityVector.size();index++) {
			String key=(String)entityVector.elementAt(index);
			try {
				locktable.put(key,getLockObjectId(key,getAlertLockTimeout() ));
			}catch(TimeoutException e)
			{
				NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Failed to lock Alert within default time out while batch update ")+key,e);
			}
		}
		return locktable;
	}

	/**
	 * events and added are parallel: element i of added is the alert key of event i, and each key
	 * appears once. One store call fetches the stored properties of all keys; a key without them
	 * is a new alert unless the event is a clear, and otherwise the correlator rebuilds the old
	 * alert and then derives the update. Each resulting alert goes through processAlert, and the
	 * collected changes are flushed once at the end.
	 */
	private void processEventVector( Vector events, Vector added)
	{
		// alert lock
		Hashtable locks=null;
		if(alertLock)
			locks=getLockTable(added);
		// One query for the whole batch instead of one per event; a key missing from the result
		// means no stored alert.
		Hashtable oldAlertProperties=comapi.getBatchAlerts(added);
		for( int i=0;i<added.size();i++ )  {
			Alert alert=null;
			String entity=(String)added.elementAt(i);
			Event event= (Event)events.elementAt(i);
			Properties p=(Properties)oldAlertProperties.get(entity);
			// A clear event for an alert that does not exist creates nothing and leaves alert
			// null.
			if(p==null)	{
				// no existing alert for this entity
				if(!(SeverityInfo.getInstance().isClear(event.getSeverity())))
				{
					alert=passThroughCorrelator(event,p,null,1);
				}
			}
			else {
				Alert oldAlert=null;
				// Stored properties are only passed when the correlator asked for some in
				// initCorrelator.
				if(fetchPropsFromDB) {
					oldAlert=passThroughCorrelator(event,p,null,2);
				}else {
					oldAlert=passThroughCorrelator(event,null,null,2);
				}
				if(oldAlert==null)	{
					NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Invalid return value from EventToAlertCorrelator. old Alert can't return null. Discarding Alert in BatchUpdate"),null);
					if(alertLock) {
						Object lock=locks.get(entity);
						unlock(lock,entity);
					}
					// The lock taken in getLockTable is released before the event is skipped.
					continue;
				}

				// Kept for processAlert so the change vector carries the pre-update alert.
				this.oldAlert=(Alert)oldAlert.clone();
				alert=passThroughCorrelator( event, p, oldAlert,3);
				if(alert!=null) {
					updateFlag=true;
				}
			}
			if( alert == null ) {
				if( alertLock ) {
					Object lock=locks.get(entity);
					unlock(lock,entity);
				}
			}   else {
				if( alertLock ) {
					Object lock=locks.get(entity);
					// A key whose lock timed out in getLockTable has no entry, so its update is
					// dropped here.
					if(lock==null)
						continue;
					alert.setLockId(lock);
				}
				// Attaches the event; in batch mode setUserProperties returns right after that.
				setUserProperties(alert, event);
				// A fresh table is passed because repeated keys were already split out of the
				// batch.
				processAlert(alert, new Hashtable());
			}
		}
		// notify all alerts
		notifyAlertLogger();
	}

	/**
	 * option selects the correlator call: 2 rebuilds the stored alert from the event and
	 * properties p, 1 creates a new alert, and 3 derives an updated alert from a clone of
	 * oldAlert. An exception, a null result or any other option yields null. On success the entity
	 * and owner are reset from the event so the key matches it; option 1 also stamps times, id and
	 * the special-purpose previous severity, and option 3 carries over previous severity, group,
	 * create time and picker from oldAlert.
	 */
	private Alert passThroughCorrelator(Event event,Properties p,Alert oldAlert,int option) {
		Alert alert=null;
		if(option==2){
			try {
				alert=corr.getAlert(event,p);
			} catch(Exception e )		{
				NmsLogMgr.ALERTERR.fail(NmsUtil.GetString(" Exception in EventToAlertCorrelator Discarding Alert Update"),e);
				return null;
			}
			if( alert == null ) {
				return null;
			}
			alert.setEntity( event.getEntity());
			alert.setOwnerName( event.getOwnerName());
		}else if(option==1) {

			try{
				alert = corr.createNewAlert( event );
			} catch (Exception e) {
				NmsLogMgr.ALERTERR.fail(NmsUtil.GetString(" Exception in EventToAlertCorrelator. Discarding new Alert ") ,e);
				return null;
			}

			if( alert == null ) {
				return null;
			}

			alert.setEntity( event.getEntity());
			alert.setOwnerName( event.getOwnerName());
			alert.setPreviousSeverity(SeverityInfo.getInstance().getSpecialPurposeSeverity());
			alert.setCreateTime( event.getTime() );
			alert.setModTime( event.getTime() );
			alert.setId( event.getId() );
		}else if(option==3){

			try{
				// The correlator gets a clone so oldAlert keeps the stored values copied below.
				Alert oldAlert1=(Alert)oldAlert.clone();
				alert = corr.createUpdatedAlert( event, oldAlert1);
			} catch (Exception e) {
				NmsLogMgr.ALERTERR.fail(NmsUtil.GetString(" Exception in EventToAlertCorrelator. Discarding updated Alert ") ,e);
				return null;
			}

			if( alert == null ) {
				return null;
			}

			alert.setEntity( event.getEntity());
			alert.setOwnerName( event.getOwnerName());
			// The stored severity becomes the previous severity, which processAlert uses in its
			// history and audit text.
			alert.setPreviousSeverity( oldAlert.getSeverity() );
			alert.setGroupName( oldAlert.getGroupName() );
			alert.setId( event.getId() );
			alert.setCreateTime( oldAlert.getCreateTime() );
			alert.setModTime( event.getTime() );
			alert.setWho(oldAlert.getWho());
		}
		return alert;
	}
	

	/**
	 * Adds the event to the current group unless its key is already there; on a repeat the group
	 * is processed and flushed first and a new group starts with this event, so two events for one
	 * alert are never in one group. Example: keys A, B, A give groups [A, B] and then [A].
	 */
	private void checkAndAddEventInVector(Event event,Vector eventVector,Vector added) {
		String entity=NmsUtil.getKey(event.getEntity(),event.getOwnerName());

		if(!added.contains(entity))   {
			eventVector.add(event);
			added.add(entity);
		}	else    {
			// an entity already in this batch: process the batch first
			processEventVector(eventVector,added);
			eventVector.clear();
			added.clear();
			eventVector.add(event);
			added.add(entity);
		}
	}

    /**
     * Swaps inQ for a new vector under its lock so addEvent can keep queueing while this pass
     * works on the old one. The size is read before the lock, so an event added after an empty
     * first read waits for the next pass.
     */
    void processEvents() 
    { 
        int size = inQ.size();
		Event event = null;
		Vector eventVector=null;
		synchronized(this.inQ)     {
            eventVector=inQ;
            if( size > 0 )     {
                inQ = new Vector();
            }
			else    {
				return;
            }
		}

		int count=eventVector.size();
		try {
			// In single mode tempHash lives for the whole pass and tracks the keys already waiting
			// in outQ.
			if(!isBatchUpdate()) 	{
				Hashtable tempHash=new Hashtable();
				for ( int i = 0; i < count; i++ )	{
					event = (Event)eventVector.elementAt(i);
					if ( event != null ) 	{
						// Flushes outQ first if this event's key already has a pending change, so
						// changes to one alert are written in order.
						checkAndNotifyAlertLogger( event, tempHash );
                                                processAlert( createAlert( event ), tempHash);
						
					}
				}
				
			} else {
				processBatchEvents(eventVector);
			}
		}catch(UserTransactionException e) {
			NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Exception in processEvents ")   ,e);
		}catch(RemoteException e) {
			NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Exception in processEvents ")  ,e);
		}
    }
	/**
	 * Runs the alert through the filters and, if it survives, builds the change vector: [alert,
	 * Boolean true, old alert] for an update or [alert] for a new alert. It records history and an
	 * audit line and queues the vector in outQ. A new alert with a clear or special-purpose
	 * severity is not queued, and an alert dropped by the filters has its type 3 lock cleared.
	 * updateFlag is false again when this method returns.
	 */
	private void processAlert( Alert alert, Hashtable tempHash ) {
		if( alert != null ) {
			String key = alert.getKey();
                        Alert tmpAlert = passThroughFilters( alert );
                                   
			if( tmpAlert != null ) {
				tmpAlert.setEvent( null );
				Vector vector = new Vector(3);
				vector.addElement(tmpAlert);
				alertsVector.addElement(tmpAlert);
                String s="";
				if( updateFlag ) {
                    vector.addElement( new Boolean(true)); //Update
						if(oldAlert!=null)     {
							vector.addElement(oldAlert);
							oldAlert=null;
						}
						updateFlag = false;
                                                Date dat = new Date(tmpAlert.getModTime());
                                                String historyNotes=null;
						// With clearDelete on, a clear update is rewritten to the special-purpose
						// severity, the same marker the delete paths in this class use for a
						// deleted alert.
						if( clearDelete && tmpAlert.getSeverity() == SeverityInfo.getInstance().getClear()) {


                            tmpAlert.setSeverity(SeverityInfo.getInstance().getSpecialPurposeSeverity());
							historyNotes=NmsUtil.GetString("Alert Deleted");						
                            s = new String("Delete:  At " + dat + ". from " + severityStr( tmpAlert.getPreviousSeverity() ));
						} else if( SeverityInfo.getInstance().isClear(tmpAlert.getSeverity())) {
                            s = new String("System Clear: "+dat);
						} else {
                            s = new String("Update:  At " + dat + ". "+severityStr(tmpAlert.getSeverity()) +" from " + severityStr(tmpAlert.getPreviousSeverity()));
						}
						try {
							// historyNotes is null except in the delete case, where
							// addAlertHistoryIfNeeded stores it as the note text.
							addAlertHistoryIfNeeded(tmpAlert,historyNotes);
						} catch(Exception e) {
							NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Exception while adding Alert history object. "),e);
						}
						NmsLogMgr.ALERT_AUDITUSER.log(s + ". Alert: "+tmpAlert,1);
					} else {

						// Only real new alerts get history and an audit line; a new clear or
						// special-purpose alert ends the method here.
						if((!SeverityInfo.getInstance().isClear(tmpAlert.getSeverity())) && (tmpAlert.getSeverity()!=SeverityInfo.getInstance().getSpecialPurposeSeverity())) {
							try {
								addAlertHistoryIfNeeded(tmpAlert,null);
							} catch(Exception e) {
								NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Exception while adding Alert history object. "),e);
							}
                            String news = new String("New Alert generated : "+(new Date(tmpAlert.getModTime())));
							NmsLogMgr.ALERT_AUDITUSER.log(news+" " + severityStr(tmpAlert.getSeverity())+". Alert: "+tmpAlert,1);
						} else {
							return;
						}
					}
					outQ.addElement(vector);
                    // Remember the alert key so that a later event for the same key
                    // flushes the pending alerts first; a clone of the alert is stored.
					tempHash.put(tmpAlert.getKey(),tmpAlert.clone());                                      
			}else {
				try {
					// Lock type 3 is the type that getLockObjectId takes, so an alert dropped by
					// the filters does not stay locked.
					clearLockForObject(key,3);
				}catch(Exception e) {
					NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Exception while clearing lock for object ")+key,e);	
				}
				updateFlag = false;
			}
		
		}else {
			updateFlag = false;
		}
		
	}

	/**
	 * Writes outQ through the log, notifies observers and then listeners with operation 43, and
	 * empties both vectors even when nothing was pending.
	 */
	private void notifyAlertLogger() {
		if( outQ.size() > 0 ){
			try{
				logger.update(this,outQ,true);
				alertNotifier.notify(outQ);
				notifyListeners(43, null, alertsVector, null);
			} catch(Exception e){
				NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Exception in FaultMgr while notifying Observers.")+e,e);
			}
		}
		outQ.clear();
		alertsVector.clear();
	}

        /**
         * Uses tempHash as the set of keys already waiting in outQ; a repeated key forces a flush
         * and resets the set. Example: events for A, B, A flush [A, B] before the second A is
         * processed.
         */
        private void checkAndNotifyAlertLogger(Event event, Hashtable tempHash) throws RemoteException,RuntimeException {
                try {
                        String key = NmsUtil.getKey(event.getEntity(),event.getOwnerName());
                        if ( tempHash.get(key) != null ) {
                                notifyAlertLogger();
                                tempHash.clear();
                        }
                }catch ( RuntimeException e ) {
                        throw e;
                }
        }

    /**
     * With history enabled, builds one history record. For a system change (userName null) it is a
     * creation note when the previous severity is the special-purpose marker, and otherwise an
     * update note from the previous to the current severity. A non-null userName is stored as the
     * note text itself. Transaction errors propagate; storage and other errors are logged and the
     * change goes on.
     */
    private void addAlertHistoryIfNeeded(Alert alert, String userName)
            throws UserTransactionException {
        if (wantAlertHistory) {
            AlertHistory alertHistory = null;
            if (userName == null) {
                if (alert.getPreviousSeverity() == SeverityInfo.getInstance()
                        .getSpecialPurposeSeverity()) {
                    alertHistory = new AlertHistory();
                    alertHistory.setEntity(alert.getEntity());
                    alertHistory.setModTime(alert.getModTime());
                    alertHistory.setOwnerName(alert.getOwnerName());
                    alertHistory
                            .setNotes(MessageFormat
                                    .format(
                                            NmsUtil
                                                    .GetString("Severity : {0}. Source : {1}. Message : {2}"),
                                            new String[] {
                                                    alert.severityStr(),
                                                    alert.getSource(),
                                                    alert.getMessage() }));
                } else {
                    alertHistory = createAlertHistory(alert);
                    alertHistory
                            .setNotes(MessageFormat
                                    .format(
                                            NmsUtil
                                                    .GetString("Update : From {0} to {1}. Source : {2}. Message : {3}"),
                                            new String[] {
                                                    FaultUtil
                                                            .severityStr(alert
                                                                    .getPreviousSeverity()),
                                                    FaultUtil
                                                            .severityStr(alert
                                                                    .getSeverity()),
                                                    alert.getSource(),
                                                    alert.getMessage() }));

                }
            } else {
                alertHistory = createAlertHistory(alert, userName);
            }
            try {
                ((CommonDBStore) comapi).addObject(true, alertHistory);
            } catch (UserTransactionException ute) {
                throw ute;
            } catch (NmsStorageException se) {
                NmsLogMgr.ALERTERR
                        .fail(
                                NmsUtil
                                        .GetString("Storage Exception while adding Alert History Object during alert updation operation - "),
                                se);
            } catch (Exception e) {
                NmsLogMgr.ALERTERR
                        .fail(
                                NmsUtil
                                        .GetString("Exception while adding Alert History Object during alert updation operation - "),
                                e);
            }
        }
        return;
    }

    /**
     * Takes action based on the value <code>onDeletingAlert </code>
     * 
     * @param alert
     *            the alert that would be deleted.
     */
    private void actionOnDeletingAlert(Alert alert)
            throws NmsStorageException, UserTransactionException {
        // Any value other than none, both or history, including annotation, deletes only the
        // annotations.
        if (onDeletingAlert.equalsIgnoreCase("none")) {
            return;
        } else if (onDeletingAlert.equalsIgnoreCase("both")) {
            deleteAlertHistoryAndAnnotation(alert.getKey());
        } else if (onDeletingAlert.equalsIgnoreCase("history")) {
            deleteAlertHistory(alert.getKey());
        } else {
            deleteAlertAnnotation(alert.getKey());
        }
    }

    /**
     * Unexports both remote APIs, sets shutDownFlag so run stops rescheduling, waits for a running
     * pass to end, and with graceful shutdown keeps running passes until both queues are empty.
     * Unexport failures are logged and do not stop the shutdown.
     */
    public void cleanUp() {
        // To unexport the AlertAPIImpl server from RMI registry
        try {
            UnicastRemoteObject.unexportObject(alertapi, true);
        } catch (Exception e) {
            NmsLogMgr.ALERTERR
                    .fail(
                            new StringBuffer()
                                    .append(
                                            NmsUtil
                                                    .GetString("Exception in unexporting the remote object alertapi: "))
                                    .append(e).toString(), null);
        }
        // To unexport the AlertFilterAPI server from RMI registry
        try {
            UnicastRemoteObject.unexportObject(alertFilterAPI, true);
        } catch (Exception e) {
            NmsLogMgr.ALERTERR
                    .fail(
                            new StringBuffer()
                                    .append(
                                            NmsUtil
                                                    .GetString("Exception in unexporting the remote object alertFilterAPI: "))
                                    .append(e).toString(), null);
        }
        shutDownFlag = true;
        // Polls every 500 ms; an interrupted sleep is ignored.
        while (isFmgrScheduled) {
            try {
                Thread.sleep(500);
            } catch (Exception ste) {
            }
        }
        // run is called directly on this thread, and because shutDownFlag is set it does not
        // reschedule itself.
        while (gracefulShutDown && (inQ.size() > 0 || outQ.size() > 0)) {
            run();
            try {
                Thread.sleep(500);
            } catch (Exception wte) {
                NmsLogMgr.ALERTERR.fail(new StringBuffer().append(
                        NmsUtil.GetString(" Exception while shut down the server ")).append(
                        wte).toString(), wte);
            }
        }
        NmsLogMgr.ALERTUSER.log(NmsUtil.GetString("FaultMgr shut down gracefully."), 2);
    }

    // passes the alert through various Alert Filters configured to stop the
    // modifications
    private Alert passThroughFilters(Alert alert) {
        if (alert == null) {
            return null;
        }
        // With no filters the original alert is returned without cloning.
        if (filters.size() == 0) {
            return alert;
        }
        // Filters work on a clone so the original keeps its key and lock id for the checks below.
        Alert modifiedAlert = (Alert) alert.clone();
        try {
            Enumeration allFilters = filters.elements();
            while (allFilters.hasMoreElements()) {
                AlertFilter filter = (AlertFilter) allFilters.nextElement();
                // Notice: Use the modifiedAlert object as parameter to doFilter
                // call! This will enable
                // chaining of the filters.
                modifiedAlert = filter.doFilter(modifiedAlert);
                // A filter returning null drops the alert, and the remaining filters are skipped.
                if (modifiedAlert == null) {
                    break;
                }
                // We don't allow user to change the key of the alert.
                if (!alert.getKey().equals(modifiedAlert.getKey())) {
                    NmsLogMgr.ALERTUSER.log(NmsUtil.GetString(
                            "User not allowed to change the alert's Key:"
                                    + "Ignoring the change"), 2);
                    // Put the old key back.
                    modifiedAlert.setEntity(alert.getEntity());
                    modifiedAlert.setOwnerName(alert.getOwnerName());
                }
            }
        } catch (Exception e) {
            // An exception from a filter stops the chain; the alert as last returned is kept.
            NmsLogMgr.ALERTERR.fail(new StringBuffer().append(
                    NmsUtil.GetString(" Exception passing through alert filters ")).append(
                    e).toString(), e);
        }
        if (modifiedAlert != null) {
            // This is to ensure that Event driven fields are not changed by the
            // user.
            modifiedAlert.setLockId(alert.getLockId());
            modifiedAlert.setPreviousSeverity(alert.getPreviousSeverity());
        }
        return modifiedAlert;
    }

    /**
     * Builds an alert straight from the event without the correlator. The previous severity is the
     * special-purpose marker, which addAlertHistoryIfNeeded reads as a new alert. Text that is
     * null, blank or "null" gets a placeholder note, and a group name is copied only when it is
     * neither empty nor "null".
     */
    private Alert createNewAlert(Event event) {
        Alert alert = new Alert();
        alert.setId(event.getId());
        alert.setMessage(event.getText());
        alert.setSource(event.getSource());
        alert.setSeverity(event.getSeverity());
        // initialize the previous severity to special marker so that getState
        // method can determine if the state has changed or not
        alert.setPreviousSeverity(SeverityInfo.getInstance()
                .getSpecialPurposeSeverity());
        alert.setCategory(event.getCategory());
        // representative attributes through which the object for this alert can
        // be retrieved.
        alert.setEntity(event.getEntity());
        alert.setOwnerName(event.getOwnerName());
        alert.setCreateTime(event.getTime());
        alert.setModTime(event.getTime());
        // take care notes contains null string
        if (event.getText() == null || event.getText().trim().equals("")
                || event.getText().trim().equalsIgnoreCase("null")) {
            alert.setNotes("<New Alert Generated with null text>");
        } else {
            alert.setNotes(event.getText());
        }
        // If group name is available in the event copy this too
        if (event.getGroupName() != null && !event.getGroupName().equals("")
                && !event.getGroupName().equals("null")) {
            alert.setGroupName(event.getGroupName());
        }
        return alert;
    }

    /**
     * When locking is on, takes the alert's lock with type 3 and timeout 5, returning null on a
     * timeout or remote error. It then moves the current severity into the previous one and copies
     * the event's fields onto the same object. Setting updateFlag makes processAlert treat the
     * result as an update.
     */
    private Alert updateOldAlert(Alert oldAlert, Event event) {
        Alert alert = oldAlert;
        if (alertLock) {
            try {
                alert = lock(alert, 3, 5);
            } catch (TimeoutException de) {
                NmsLogMgr.ALERTERR.fail(new StringBuffer().append(
                                NmsUtil.GetString(
                                                "TimeoutException thrown while locking the Alert object in faultMgr.updateOldALert for the event ")).append(
                                oldAlert).toString(), de);
                return null;
            } catch (RemoteException de) {
                NmsLogMgr.ALERTERR.fail(new StringBuffer().append(
                                NmsUtil.GetString(
                                                "RemoteException thrown while locking the Alert object in faultMgr.updateOldALert for the event ")).append(
                                oldAlert).toString(), de);
                return null;
            }
        }
        updateFlag = true;
        alert.setPreviousSeverity(alert.getSeverity());
        alert.setSeverity(event.getSeverity());
        alert.setSource(event.getSource());
        alert.setId(event.getId());
        alert.setMessage(event.getText());
        alert.setCategory(event.getCategory());
        alert.setModTime(event.getTime());
        return alert;
    }

    /**
     * Create or update the Alert object for the given event as per the
     * following rules.
     * <br>
     * <ul>
     * <li />If locking is enabled, lock the alert corresponding to the event
     * with the alert lock time out. If timeout occurs while trying to lock, do
     * not create the Alert.
     * <li />Pass the event through the correlator to find the existing alert.
     * <li />If no alert exists and the event is not a clear event then the
     * correlator is asked to create a new alert.
     * <li />If an alert corresponding to the event already exists then the
     * correlator is asked to update it.
     * <li />If no alert results, the lock is released and null is returned.
     * </ul>
     */
    private Alert createAlert(Event event) {
        Alert oldAlert = null, alert = null;
        // The same key is used for locking, for the store lookup and in the log messages.
        String key = NmsUtil.getKey(event.getEntity(), event.getOwnerName());
        Object lockId = null;
        // Lock the alert corresponding to the event with default time out

      
        if (alertLock) {
            try {
                lockId = getLockObjectId(key, getAlertLockTimeout());
            } catch (TimeoutException e) {
                NmsLogMgr.ALERTERR.fail(new StringBuffer().append(
                                NmsUtil.GetString(
                                                "Failed to lock Alert within default time out single update ")).append(
                                key).toString(), e);
                // Without the lock no alert is built and the event is dropped.
                return null;
            }
        }

       
        // Pass whatever is available to the correlator
      
        Vector keys = new Vector();
        keys.addElement(key);
        Properties params = null;
        // The batch lookup is used with a single key, so single and batch processing share one
        // store call.
        Hashtable props = comapi.getBatchAlerts(keys);
        if (props != null) {
            params = (Properties) props.get(key);
        }

        // With fetchPropsFromDB the correlator is only asked when stored properties exist;
        // otherwise it is asked with whatever params holds, including null, and its result alone
        // decides whether an old alert exists.
        if (fetchPropsFromDB) {
            if (params != null) {
                oldAlert = passThroughCorrelator(event, params, null, 2);
            }
        } else {
            oldAlert = passThroughCorrelator(event, params, null, 2);
        }

        // Stored properties but no rebuilt alert means the correlator failed; the event is dropped
        // and the lock released.
        if (oldAlert == null && params != null) {
            NmsLogMgr.ALERTERR.fail(NmsUtil.GetString(
                            "Invalid return value from EventToAlertCorrelator. "
                                    + "oldAlert can't return null. Discarding Alert"),
                    null);
            if (alertLock) {
                unlock(lockId, key);
            }
            return null;
        }
        if (oldAlert == null) {
            // Get as much information as possible when call is made to
            // correlator
            if (!SeverityInfo.getInstance().isClear(event.getSeverity())) {
                alert = passThroughCorrelator(event, params, null, 1);
            }
        } else {
            this.oldAlert = (Alert) oldAlert.clone();
            // params is not passed for updates; the correlator works from the rebuilt old alert.
            alert = passThroughCorrelator(event, null, oldAlert, 3);
            if (alert != null) {
                updateFlag = true;
            }
        }
        if (alert == null) {
            if (alertLock) {
                unlock(lockId, key);
            }
            return null;
        } else {

            if (alertLock) {
                alert.setLockId(lockId);
            }
            // setUserProperties also attaches the event, which processAlert clears again after
            // filtering.
            setUserProperties(alert, event);
            return alert;
        }
    }

    /**
     * Attaches the event, then outside batch mode merges user properties by the userProperties
     * mode. append copies the event's properties over the alert's; latest first removes every
     * alert property and then copies the event's; any other value leaves them as they are.
     * Example: alert {a=1, b=2} and event {b=3} give {b=3} with latest and {a=1, b=3} with append.
     */
    private void setUserProperties(Alert alert, Event event) {

        alert.setEvent(event);
        if (isBatchUpdate()) {
            return;
        }

        // The mode is compared trimmed and case-insensitively, so values from either setter work.
        if (userProperties.trim().equalsIgnoreCase("append")) {
            Hashtable props = event.getUserProperties();
            if (props != null) {
                Enumeration keys = props.keys();
                while (keys.hasMoreElements()) {
                    String key = (String) keys.nextElement();
                    alert.setUserProperty(key, event.getUserProperty(key));
                }
            }
        } else if (userProperties.trim().equalsIgnoreCase("latest")) {
            Hashtable props = event.getUserProperties();
            Hashtable alertProps = alert.getUserProperties();
            if (alertProps != null) {
                Enumeration keys = alertProps.keys();
                while (keys.hasMoreElements()) {
                    alert.removeUserProperty((String) keys.nextElement());
                }
            }
            if (props != null) {
                Enumeration keys = props.keys();
                while (keys.hasMoreElements()) {
                    String key = (String) keys.nextElement();
                    alert.setUserProperty(key, event.getUserProperty(key));
                }
            }
        }
    }

    // Returns true if the new alert should update the old one.
    private boolean doWeNeedToUpdate(Alert alert, Event event) {
        // No-criticality alerts are not updated. Otherwise an update is needed when severity,
        // source or message differs, and also whenever either source is null. Example: same
        // severity and source, alert message null and event text "down" gives true.
        if (SeverityInfo.getInstance().isNoCriticality(alert.getSeverity())) {
            return false;
        }

        if (alert.getSeverity() != event.getSeverity()) {
            return true;
        }

        if (alert.getSource() == null || event.getSource() == null) {
            return true;
        } else if (!alert.getSource().equals(event.getSource())) {
            return true;
        }
        // The sources are equal here, so compare the messages
        if ((alert.getMessage() == null) && (event.getText() == null)) {
            return false;
        } else if ((alert.getMessage() == null) && (event.getText() != null)) {
            return true;
        } else if ((alert.getMessage() != null) && (event.getText() == null)) {
            return true;
        } else if (alert.getMessage().equals(event.getText()) == false) {
            return true;
        }

        return false;
    }

    /**
     * Writes a caller-modified alert back as an update against the stored copy. It returns false
     * without writing when the alert, entity or source is null, when the severity is
     * special-purpose or no-criticality, or when no stored alert exists. A user name held in the
     * "<ALERTAPIUSERNAME>" user property overrides the argument and is removed from the alert.
     * Listeners get operation 41.
     */
    boolean updateAlert(Alert alert, String userName, boolean doLocking)
            throws AccessDeniedException, TimeoutException,
            UserTransactionException, RemoteException, NmsStorageException {
        boolean update = false;
        if (alert == null || alert.getEntity() == null || alert.getSource() == null) {
            return update;
        }
        try {
            // Access is checked only when the caller asks for it and locking is on; checkForAccess
            // throws when the alert's lock id lacks write permission.
            if (doLocking && alertLock) {
                checkForAccess(alert);
            }
            if (alert.getSeverity() == SeverityInfo.getInstance()
                    .getSpecialPurposeSeverity()) {
                return update;
            } else if (SeverityInfo.getInstance().isNoCriticality(
                    alert.getSeverity())) {
                return update;
            }
            Alert dbAlert = null;
            try {
                dbAlert = (Alert) ((CommonDBStore) comapi).getObject(alert
                        .getKey());
            } catch (UserTransactionException ute) {
                throw ute;
            } catch (NmsStorageException se) {
                throw se;
            } catch (Exception e) {
                NmsLogMgr
                        .ALERTERR
                        .fail(
                                NmsUtil
                                        .GetString("Exception thrown while accessing the Alert object from Database in updateAlert "),
                                e);
            }
            if (dbAlert == null) {
                // oldAlert is not existing. May be deleted/expired. So no
                // update required.
                return update;
            }
            // The stored severity, not the caller's previous value, becomes the previous severity.
            alert.setPreviousSeverity(dbAlert.getSeverity());
            alert.setModTime(System.currentTimeMillis());
            String ownerName = alert
                    .getUserProperty("<ALERTAPIUSERNAME>");
            if (ownerName != null) {
                userName = alert
                        .removeUserProperty("<ALERTAPIUSERNAME>");
            }
            // Record the change, write to audit log and notify the listeners
            Vector arguments = new Vector(3);
            // [new alert, true, stored alert] is the same change layout the event path builds.
            arguments.addElement(alert);
            arguments.addElement(new Boolean(true));
            arguments.addElement(dbAlert);
            Vector changes = new Vector(1);
            changes.addElement(arguments);
            logger.update(this, changes, false);
            String aAudit = "Update: from "
                    + severityStr(alert.getPreviousSeverity()) + " to "
                    + severityStr(alert.getSeverity()) + " at "
                    + new Date(alert.getModTime()) + ". Alert: ";

            NmsLogMgr.ALERT_AUDITUSER.log(aAudit + alert, 1);

            // No user name is given, so history records an update from the previous to the new
            // severity.
            addAlertHistoryIfNeeded(alert, (String) null);
            try {
                alertNotifier.notify(changes);
                notifyListeners(41, userName,
                        alert, null);
            } catch (Exception e) {
                NmsLogMgr
                        .ALERTERR
                        .fail(
                                NmsUtil
                                        .GetString("Exception in FaultMgr while notifying Observers.")
                                        + e, e);
            }
            return true;

        } catch (UserTransactionException ute) {
            throw ute;
        } catch (NmsStorageException se) {
            throw se;
        } catch (AccessDeniedException ade) {
            throw ade;
        }
    }

    /**
     * Pick up a vector of alerts; alerts already picked up are unpicked.
     * 
     * @param alerts
     *            the vector of alerts to be picked up
     * @param userName
     *            the user picking up the alert
     */
    public void pickupAlert(Vector alerts, String userName, boolean doLocking)
            throws UserTransactionException, RemoteException,
            NmsStorageException {
        // Each element may be an Alert or a key String; other types are skipped. An alert already
        // picked is unpicked instead, so the call toggles each alert's picked state. Picks are
        // gathered and written in one log update, while unpicks are written one by one inside
        // unPickAlert. Listeners get operation 39 for the picked batch and 40 for the unpicked
        // batch.
        if (alerts == null || alerts.size() == 0) {
            return;
        }
        // A null or empty user makes the call do nothing.
        if (userName == null || userName.equals("")) {
            return;
        }
        Vector arguments = null;
        Alert alert = null;
        Vector changes = new Vector();
        Vector pickedAlerts = new Vector();
        Vector unpickedAlerts = new Vector();

        Object obj = null;
        for (int j = 0; j < alerts.size(); j++) {
            obj = alerts.elementAt(j);
            if (obj instanceof Alert) {
                alert = (Alert) obj;
            } else if (obj instanceof String) {
                // Without locking the alert is read directly; with it, the key is locked with
                // timeout 5 before the read.
                if (!doLocking || !alertLock) { // without locking the alert is
                                                // read directly
                    try {
                        alert = getAlert((String) obj);
                    } catch (Exception e) {
                        NmsLogMgr.ALERTERR.fail(new StringBuffer().append(
                                        NmsUtil.GetString(
                                                        "Exception thrown while getting the Alert object")).append(
                                        obj).append(
                                        NmsUtil.GetString(" in faultMgr.pickupAlert for vector of objects ")).toString(),
                                e);
                        // A failed read skips this element.
                        continue;
                    }
                } else {
                    try {
                        alert = getAlertWithLock((String) obj, 5);
                    } catch (TimeoutException de) {
                        NmsLogMgr.ALERTERR.fail(new StringBuffer().append(
                                        NmsUtil.GetString(
                                                        "TimeoutException thrown while locking for the Alert object")).append(
                                        obj).append(
                                        NmsUtil.GetString(" in faultMgr.pickupAlert for vector of objects ")).toString(),
                                de);
                        // Elements whose lock times out are skipped.
                        continue;
                    }
                }
            } else {
                continue;
            }
            if (alert != null) {
                if (alert.getWho() != null && !alert.getWho().equals("")) {
                    try {
                        unPickAlert(alert, userName, doLocking, true);
                    } catch (AccessDeniedException adie) {
                        NmsLogMgr.ALERTERR.fail(new StringBuffer().append(
                                        NmsUtil.GetString(
                                                        "AccessDeniedException thrown while locking the Alert object in faultMgr.unpickAlert ")).append(
                                        alert).toString(), adie);
                        // An access denial ends the whole call, so the picks gathered so far are
                        // not written.
                        return;
                    } catch (UserTransactionException ute) {
                        throw ute;
                    } catch (NmsStorageException se) {
                        throw se;
                    }
                    unpickedAlerts.addElement(alert);
                } else {
                    // oalert is the pre-pick copy that goes into the change vector.
                    Alert oalert = (Alert) alert.clone();
                    alert.setWho(userName);
                    alert.setNotes("Picked");
                    alert.setModTime(System.currentTimeMillis());

                    AlertAnnotation aa = createAlertAnnotation(alert, userName, new StringBuffer().append(
                                    NmsUtil.GetString("Picked up")).append(" ").toString());
                    arguments = new Vector(4);
                    arguments.addElement(alert);
                    arguments.addElement(new Boolean(true));
                    arguments.addElement(oalert);
                    // The fourth element is the current severity, as in createVectorForUpdate.
                    arguments.addElement(new Integer(alert.getSeverity()));
                    changes.addElement(arguments);
                    pickedAlerts.addElement(alert);
                    // The annotation is stored right away, before the batched log update; storage
                    // errors here are only logged.
                    try {
                        ((CommonDBStore) comapi).addObject(true, aa);
                    } catch (NmsStorageException se) {
                        NmsLogMgr.ALERTERR.fail(NmsUtil.GetString(
                                                        "NmsStorageException while adding annotation " + 
                                                        "while picking up the Alert " + 
                                                        "- pickup(Vector, String)"),se);
                    } catch (Exception e) {
                        NmsLogMgr.ALERTERR.fail(NmsUtil.GetString(
                                                        "Error while adding annotation " + 
                                                        "while picking up the Alert " +   
                                                        "- pickup(Vector, String)"), e);
                    }
                }

            }
        }
        try {
            // All picks go through one log update and one observer notification.
            if (changes.size() > 0) {
                logger.update(this, changes, true);
                alertNotifier.notify(changes);
            }
            if (pickedAlerts.size() > 0) {
                notifyListeners(39, userName,
                        pickedAlerts, null);
            }
            if (unpickedAlerts.size() > 0) {
                notifyListeners(40, userName,
                        unpickedAlerts, null);
            }
        } catch (UserTransactionException ute) {
            throw ute;
        } catch (NmsStorageException se) {
            throw se;
        } catch (Exception e) {
            NmsLogMgr.ALERTERR.fail(new StringBuffer().append(
                            NmsUtil.GetString("Exception in FaultMgr while notifying Observers.")).append(
                            e).toString(), e);
        }
    }

    /**
     * Toggles the picked state with access checks and logging on, and returns the properties of a
     * fresh annotation object describing the change; that object itself is not stored. An access
     * denial is logged and yields null.
     */
    Properties getAnnotationAfterPickup(Alert alert, String userName)
            throws TimeoutException, UserTransactionException, RemoteException,
            NmsStorageException {
        try {
            if (alert == null) {
                return null;
            }
            // An unpicked alert is picked; any other alert is unpicked below.
            if (alert.getWho() == null || alert.getWho().equals("")) {
                try {
                    pickupAlert(alert, userName, true, true);
                } catch (UserTransactionException ute) {
                    throw ute;
                } catch (NmsStorageException se) {
                    throw se;
                } catch (AccessDeniedException adie) {
                    NmsLogMgr.ALERTERR.fail(new StringBuffer().append(
                                    NmsUtil.GetString(
                                                    "AccessDeniedException thrown while locking the Alert object in faultMgr.getAnnotationAfterPickup ")).append(
                                            alert).toString(), adie);
                    return null;
                }
                return createAlertAnnotation(alert, userName,
                        NmsUtil.GetString("Picked Up")).getProperties();
            }
            try {
                unPickAlert(alert, userName, true, true);
            } catch (UserTransactionException ute) {
                throw ute;
            } catch (NmsStorageException se) {
                throw se;
            } catch (AccessDeniedException adie) {
                NmsLogMgr.ALERTERR.fail(new StringBuffer().append(
                                NmsUtil.GetString(
                                                "AccessDeniedException thrown while locking the Alert object in faultMgr.getAnnotationAfterUnpickkAlert ")).append(
                                alert).toString(), adie);
                return null;
            }
            return createAlertAnnotation(alert, userName,
                    NmsUtil.GetString("Unpicked")).getProperties();
        } catch (UserTransactionException ute) {
            throw ute;
        } catch (TimeoutException tde) {
            throw tde;
        }
    }

    /**
     * Pick up an alert or pick it down.
     * 
     * @param userName
     *            the user picking up the alert
     * @return String of annotation hashtable.
     */
    public String tempPickupAlert(Vector alerts, String userName)
    {
        Alert a = null;

        if (alerts == null || alerts.size() == 0) {
            return null;
        }
        if (userName == null || userName.equals("")) {
            return null;
        }
        // Only the first element is used and it must be a key String; the others are ignored.
        String key = (String) alerts.elementAt(0);
        if (key != null) {
            try {
                a = getAlert(key);
            } catch (Exception e) {
                NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Exception thrown in FaultMgr.tempPickupAlert()"), e);
            }
        }
        if (a == null) {
            return null;
        }
        try {
            Hashtable htable = getAnnotationAfterPickup(a, userName);
            if (htable != null) {
                // The annotation properties come back as the Hashtable's toString text.
                return htable.toString();
            }
        } catch (Exception e) {
            NmsLogMgr.ALERTERR.fail(new StringBuffer().append(
                            NmsUtil.GetString("Exception in FaultMgr.tempPickupAlert().")).append(
                            e).toString(), e);
        }
        return null;
    }

    


  /**
   * Picks the alert for user when no one holds it; an alert already picked is left unchanged. The
   * key must resolve to a stored alert, but the caller's object, not the stored one, is what gets
   * modified, logged and checked for a picker. The log flag is passed to the log update.
   * Transaction and storage errors propagate, while an annotation storage error is only logged.
   */
  public void pickupAlert(Alert alert,String user,boolean locking,boolean log) throws AccessDeniedException,TimeoutException,UserTransactionException,RemoteException,NmsStorageException{
    if(alert == null){       
      return;                
    }
	String key = alert.getKey();
	if(key == null || key.equals("")){
		return;
	}

	Alert tmp = null;
	try {
		tmp = getAlert(key);
	}catch(NmsStorageException nme){
		throw nme;
	}
	if(tmp == null) {
		return;
	}
	if(user==null || user.equals("")) {
		return;
	}
	try {
		if(locking == true && alertLock == true){
			checkForAccess(alert);
		}

		// Only an alert that nobody has picked up yet can be picked
		if(alert.getWho() == null || alert.getWho().equals("") ){

			Alert old = (Alert)alert.clone();
	
			alert.setWho(user);
                        alert.setNotes("Picked");
                        Long curTm = new Long(System.currentTimeMillis());
                        alert.setModTime(curTm.longValue());

			String historyMessage = new StringBuffer().append(NmsUtil.GetString("Picked up")).append(" ").toString();

			AlertAnnotation comment = createAlertAnnotation(alert,user,historyMessage);

			// The log update comes before the annotation is stored; an annotation failure is
			// logged and the pick stands.
			logger.update(this,createVectorForUpdate(alert,old),log);

			try {
				((CommonDBStore)comapi).addObject (true, comment);
			}catch (com.adventnet.nms.store.NmsStorageException dbe) {
				NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("NmsStorageException while adding annotation while picking up the Alert - pickup(Alert,String) "),dbe);
			}catch (com.adventnet.management.transaction.UserTransactionException dbe) {
				throw dbe;
			}catch(Exception ex) {
				NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Error while adding annotation while picking up the Alert - pickup(Alert,String) "),ex);
			}
	
			try {
				alertNotifier.notify(createVectorForUpdate(alert,old));
				notifyListeners(39,user,alert,null);
			}catch(Exception e){
					NmsLogMgr.ALERTERR.fail(new StringBuffer().append(NmsUtil.GetString("Exception in FaultMgr while notifying Observers.")).append(e).toString(),e);
			}
		}
	}catch(UserTransactionException te) {
		throw te;
	}catch(NmsStorageException dbe) {
		throw dbe;
	}
   }

   /**
     * Allows a user to pick up an Alert, identified by its key
     * @param key The key of an alert
     * @param user The user name of the logged in user
     * @exception TimeoutException Thrown when picking up the alert times out
     * @exception RemoteException Thrown when there is a problem in calling this remote method
     * @exception UserTransactionException Thrown when the transaction fails while reading or updating the alert
     * @exception NmsStorageException Thrown when the alert cannot be read from or stored in the database
     * @exception AccessDeniedException Thrown when access to the alert is denied
     */
   public void pickupAlert(String key,String user) throws TimeoutException,AccessDeniedException,UserTransactionException,RemoteException,NmsStorageException{
	if(user==null || user.equals("")) {
		return;
	}
        Alert a = null;
        try {
        	  	a = getAlert(key);
        }catch (NmsStorageException dbe) {
        	throw dbe;
        }
	if(a != null) {
		try {
			// Goes through the Alert overload with no access check and log flag false.
			pickupAlert(a,user,false,false);
		}catch (TimeoutException te) {
			throw te;
		}catch (AccessDeniedException adex) {
			NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("AccessDeniedException thrown while locking the Alert object in faultMgr.pickupAlert "),adex);
			throw adex;
		}
	   
	}
  }

  /**
	* Unpick the alert.
	* @param alert the alert to unpick
	* @param user the user unpicking the alert
	* @param checkLock whether access to the alert is checked first
	* @param log passed on to the alert log update
	* @exception AccessDeniedException if access to the alert is denied
	* @exception NmsStorageException on database errors
	* @exception RuntimeException rethrown as is
	*/
  void unPickAlert(Alert alert,String user,boolean checkLock,boolean log) throws AccessDeniedException,UserTransactionException,RuntimeException,RemoteException,NmsStorageException{
	if(alert == null) {
		return;
	}
	if(user==null || user.equals("")) {
		return;
	}
	try {
		if(checkLock==  true && alertLock == true){
			checkForAccess(alert);
		}
		
       
		Alert newAlt;	 
		
		// Only a picked alert is changed; unpicking an unpicked alert does nothing and notifies no
		// one.
		if(alert.getWho() != null && !alert.getWho().equals("") ) {

	    		 newAlt = (Alert)alert.clone();
	      		 
	      		 // who becomes null, which the pick paths treat as not picked, as they do an empty
	      		 // string.
	      		 alert.setWho(null);			 
	     			 alert.setNotes("Unpicked");
				 Long curTm = new Long(System.currentTimeMillis());
				 alert.setModTime(curTm.longValue());
        
				String historyMessage = NmsUtil.GetString("UnPicked");
				AlertAnnotation comment = createAlertAnnotation(alert,user,historyMessage);
				logger.update(this,createVectorForUpdate(alert,newAlt),log);
				try {    
						((CommonDBStore) comapi).addObject (true, comment);
				}catch (com.adventnet.nms.store.NmsStorageException dbe) {
					NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("NmsStorageException while adding annotation for unpicking an Alert - unPickAlert(Alert,String) "),dbe);  
				}catch(com.adventnet.management.transaction.UserTransactionException te) {
					throw te;
				}catch (Exception ex) {
					NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Error while adding annotation for unpicking an Alert - unPickAlert(Alert,String)"),ex);
				}

				try {
						alertNotifier.notify(createVectorForUpdate(alert,newAlt));
						notifyListeners(40,user,alert,null);
				}catch(Exception e){
						NmsLogMgr.ALERTERR.fail(new StringBuffer().append(NmsUtil.GetString("Exception in FaultMgr while notifying Observers.")).append(e).toString(),e);
				}

			}
	}catch(UserTransactionException te){
		throw te;
	}catch(RuntimeException re){
		throw re;
	}

 }

  /**
    * Unpick the alert with the specified key.
    * @param key the key of the alert
    * @param user the user unpicking the alert
    * @exception NmsStorageException on database errors
    * @exception RemoteException on remote call errors
    */
  public void unPickAlert(String key,String user) throws UserTransactionException,RemoteException,NmsStorageException
  {
	if(user==null || user.equals("")) {
		return;
	}
        Alert a =null;
        try {
        	  	a = getAlert(key);
        }catch (NmsStorageException dbe) {
        	throw dbe;
        }
	if(a != null) {
		try {
			// No access check and log flag false; an access denial is logged and swallowed.
			unPickAlert(a,user,false,false);
		}catch (AccessDeniedException adex) {
			NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("AccessDeniedException thrown while locking the Alert object in faultMgr.unPIckAlert ")+a,adex);
			return;
		}catch (UserTransactionException te) {
			throw te;
		}
	}
  }


  /**
	* Marks the given alerts as cleared, or deletes them when clear means delete.
	* @param alertKeys the alerts or alert keys
	* @param user the user clearing the alerts, null for NMS
	* @param checkLock whether the alerts are fetched with a lock
	* @exception RemoteException on remote call errors
	*/
  public void clearAlert(Vector alertKeys,String user,boolean checkLock) throws UserTransactionException,RemoteException,NmsStorageException,NmsStorageException {
	// With clearDelete the whole request goes to deleteAlert, even a null or empty vector, which
	// returns early there.
	if (clearDelete) {
		deleteAlert(alertKeys,user,checkLock);
		return;
	}
					
	if(alertKeys == null || alertKeys.size() == 0){          
		return;
	}

        Alert alert =null;
	Vector updates = new Vector();
	Vector clears = new Vector();
        Object obj = null;
        for(int v =0; v < alertKeys.size(); v++) {
                        // Records whether this element's alert was fetched with a lock, so a
                        // skipped clear alert can be unlocked.
                        boolean locked = false;
                        obj = alertKeys.elementAt(v);
                        if(obj instanceof Alert){
                                alert = (Alert)obj;
                        }else if(obj instanceof String){
                                if(checkLock==  true && alertLock == true){
                                try {
                                        alert = getAlertWithLock((String)obj,5);
                                        locked =true;
                                }catch (TimeoutException te) {
                                        NmsLogMgr.ALERTERR.fail(new StringBuffer().append(NmsUtil.GetString("TimeoutException thrown while locking for the Alert object")).append(obj).append(NmsUtil.GetString(" in faultMgr.clearAlert for vector of objects ")).toString(),te);
                                        continue;
				}catch (Exception e) {
                                        NmsLogMgr.ALERTERR.fail(new StringBuffer().append(NmsUtil.GetString("Exception thrown while locking for the Alert object")).append(obj).append(NmsUtil.GetString(" in faultMgr.clearAlert for vector of objects ")).toString(),e);

				}
                                }else {
				try {
					alert = getAlert((String)obj);
				}catch (UserTransactionException dbe) {
                                        NmsLogMgr.ALERTERR.fail(new StringBuffer().append(NmsUtil.GetString("UserTransaction Exception thrown while getting the Alert object")).append(obj).append(NmsUtil.GetString(" in faultMgr.clearAlert for vector of objects ")).toString(),dbe);
                                        continue;
				}catch (NmsStorageException dbe) {
                                        NmsLogMgr.ALERTERR.fail(new StringBuffer().append(NmsUtil.GetString("NmsStorageException thrown while getting the Alert object")).append(obj).append(NmsUtil.GetString(" in faultMgr.clearAlert for vector of objects ")).toString(),dbe);
                                        continue;
				}
                                }
                        }else{
                                continue;
                        }

                        if(alert != null) {
                                // Alerts already at a clear severity are left unchanged.
                                if(SeverityInfo.getInstance().isClear(alert.getSeverity()))
				{
					if(locked)
						unlock(alert);
					continue;
				}

                                Alert newAlt = (Alert)alert.clone();
                                // The old severity becomes the previous one before the clear, so
                                // history and listeners see the from-severity.
                                alert.setPreviousSeverity(alert.getSeverity());
                                alert.setSeverity(SeverityInfo.getInstance().getClear());
                         	Long curTm = new Long(System.currentTimeMillis());
                         	alert.setModTime(curTm.longValue());
		
				// [cleared alert, true, copy before the clear] is the same layout the event path
				// uses.
				Vector update = new Vector(3);
				update.addElement(alert);
				update.addElement(new Boolean(true));// Its  an update
                                update.addElement(newAlt);// Previous Alert
                                updates.addElement(update);

				clears.addElement(alert);
                     		String logMsg;
                     		// A null user means a system clear: history says cleared by NMS and
                     		// listeners get operation 43; a named user gives operation 37.
                     		if(user != null)
                     		{
					String message = MessageFormat.format(NmsUtil.GetString("Alert Cleared by {0}"), new String[] { user });
                     			// The message, not the user, is passed, so it becomes the history
                     			// note.
                     			addAlertHistoryIfNeeded(alert, message);

                     			logMsg = new String(new StringBuffer().append("Alert Cleared by ").append(user).append(": ").append(new Date(alert.getModTime())).toString());
                     		}
                     		else
                     		{
					addAlertHistoryIfNeeded(alert, NmsUtil.GetString("Alert Cleared by NMS"));
					logMsg = new String(new StringBuffer().append("Alert Cleared by NMS: ").append(new Date(alert.getModTime())).toString());
                     		}
				NmsLogMgr.ALERT_AUDITUSER.log(new StringBuffer().append(logMsg).append(". Alert: ").append(alert).toString(),1);             
                         }
		 }
		try {
			if (updates.size() > 0) {
				logger.update(this,updates,true);
				alertNotifier.notify(updates);
			}
			if (clears.size() > 0) {
				if(user == null)
					notifyListeners(43,null,clears,null);
				else
                                	notifyListeners(37,user,clears,null);
			}

		}catch(UserTransactionException te) {
			throw te;
		}catch(NmsStorageException re) {
			throw re;
		}catch(Exception e){
				NmsLogMgr.ALERTERR.fail(new StringBuffer().append(NmsUtil.GetString("Exception in FaultMgr while notifying Observers.")).append(e).toString(),e);
		}
	}

	/**
	* Notify all listeners of AlertActionInformer objects.
	* @param notifyId the operation id
	* @param user the user name
	* @param alertList the alerts concerned
	* @param notes the notes
	*/
	void notifyListeners(int notifyId,String user,Vector alertList,String notes)
	{	
		informer = new AlertActionInformer();
		informer.setUserName(user);
		informer.setOperation(notifyId);
		informer.setAlertList(alertList); 
		informer.setNotes(notes);
		informer.setBatchUpdate(true);
		informer.setAlert(null);
		try {
			notifi.notify(informer);
		}catch(Exception e){
			NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Exception occurs in nofifying listeners"),e);
		}
	}	
	
	/**
	* Notify all listeners of AlertActionInformer objects.
	* @param notifyId the operation id
	* @param user the user name
	* @param a the alert concerned
	* @param notes the notes
	*/
	void notifyListeners(int notifyId,String user,Alert a,String notes){
	
		informer = new AlertActionInformer();
		informer.setUserName(user);
		informer.setOperation(notifyId);
		informer.setAlertList(null); 
		informer.setNotes(notes);
		informer.setBatchUpdate(false);
		informer.setAlert(a);
		try {
			notifi.notify(informer);
		}catch(Exception e){
			NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Excepion occurs in notifying listeners"),e);
		}
	}

	/**
	 * Sends listeners an XML element named nodeName with a DATA child whose sqlQuery attribute
	 * holds the query, so they can find the affected rows themselves; purgeAlertDB uses it with
	 * PURGE_ALERT.
	 */
	void notifyListeners(String nodeName, String sqlQuery)
	{
	    XMLNode xnode= new XMLNode();
	    xnode.setNodeType(XMLNode.ELEMENT_NODE);
	    xnode.setNodeName(nodeName);

	    XMLNode dataNode= new XMLNode();
	    dataNode.setNodeType(XMLNode.ELEMENT_NODE);
	    dataNode.setNodeName("DATA");
	    dataNode.setAttribute("sqlQuery", sqlQuery);
	    xnode.addChildNode(dataNode);
	    try 
	    {
		notifi.notify(xnode);
	    }
	    catch(Exception e)
	    {
		 NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Exception occurs in nofifying listeners for bulk delete"),e);
	    }
	}
	
     /**
     * Clears an Alert, or deletes it when clear means delete.
     * @param alert The Alert object
     * @param checkLock If true and locking is turned on, access to the alert is checked before any updates are made
     * @param user the user clearing the alert
     * @exception AccessDeniedException Thrown when access to the alert is denied
     * @exception UserTransactionException Thrown when the transaction fails while reading or updating the alert
     * @exception RemoteException Thrown when there is a problem in calling this remote method
     * @exception NmsStorageException Thrown when the alert cannot be read from or stored in the database
     */
  public void clearAlert(Alert alert,boolean checkLock,String user) throws AccessDeniedException,UserTransactionException,RemoteException,NmsStorageException{
	// With clearDelete the alert is deleted with the same user and check flag.
	if (clearDelete) {
		deleteAlert(alert,user,checkLock);
		return;
	}
	

	if(alert == null) {
	return;
}

	String key = alert.getKey();
	if(key == null || key.equals(""))
		return;
	Alert tmp ;
	try {
		// The stored alert only confirms that the key exists; the caller's object is what gets
		// cleared.
		tmp = getAlert(key);
	}catch(NmsStorageException nme){
	throw nme;
	}

	if(tmp == null) {
                NmsLogMgr.ALERTERR.fail(new StringBuffer().append(NmsUtil.GetString("Alert : Tried to Clear a non Existing Alert with key : ")).append(key).toString(),null);
		return;
	}

	

	try {
	if(checkLock==  true && alertLock == true){
			checkForAccess(alert);
		}

		// Clearing an already-clear alert does nothing and notifies no one.
		if(SeverityInfo.getInstance().isClear(alert.getSeverity())) {
			return;
		}

		Alert newAlt = (Alert)alert.clone();
		alert.setPreviousSeverity(alert.getSeverity());
		alert.setSeverity(SeverityInfo.getInstance().getClear());
		Long curTm = new Long(System.currentTimeMillis());
		alert.setModTime(curTm.longValue());
		Vector update = new Vector(3) ;
		update.addElement(alert);
		update.addElement(new Boolean(true));// Its  an update
		update.addElement(newAlt);// Previous Alert

		Vector updates = new Vector(1);
		updates.addElement(update);
		boolean isLog = true;
		// A user named "RMIUser" gets log flag false; every other user gets true.
		if("RMIUser".equals(user))
			isLog = false;
		// A user name carried in the "<ALERTAPIUSERNAME>" user property replaces the argument and
		// is removed before logging.
		if(alert.getUserProperty("<ALERTAPIUSERNAME>") != null) {

			user = alert.removeUserProperty("<ALERTAPIUSERNAME>");

		}
		logger.update(this,updates,isLog);
        
		String logMsg;
		if(user != null) {

			logMsg = MessageFormat.format(NmsUtil.GetString("Alert Cleared by {0}"), new String[] { user });

		}
		else {

			logMsg = NmsUtil.GetString("Alert Cleared by NMS");
		}
		// History gets the localized cleared-by text; the audit line then adds the time.
		addAlertHistoryIfNeeded(alert, logMsg);

		logMsg = new String(new StringBuffer().append(logMsg).append(": ").append(new Date(alert.getModTime())).toString());
		NmsLogMgr.ALERT_AUDITUSER.log(new StringBuffer().append(logMsg).append(". Alert: ").append(alert).toString(),1);
          	try {
			alertNotifier.notify(updates);
			if(user != null) {
				notifyListeners(37,user,alert,null);
			}	
			else
				notifyListeners(43,null,alert,null);

		}catch(Exception e){
			NmsLogMgr.ALERTERR.fail(new StringBuffer().append(NmsUtil.GetString("Exception in FaultMgr while notifying Observers.")).append(e).toString(),e);
		}
		
      }catch(UserTransactionException te){
		throw te;
      }catch(NmsStorageException dbe){
		throw dbe;
      }catch(RuntimeException re){
		throw re;
      }
  }
 /**
   * Clears an Alert identified by its key. Access to the alert is not checked.
   * @param alertKey The key of the alert
   * @param user the user clearing the alert
   * @exception RemoteException Thrown when there is a problem in calling this remote method
   * @exception UserTransactionException Thrown when the transaction fails while reading or updating the alert
   */
public void clearAlert(String alertKey,String user) throws UserTransactionException,RemoteException,NmsStorageException{
	Alert a =null;
        try {
        	a = getAlert(alertKey);
        }catch (NmsStorageException dbe) {
			throw dbe;
		}
	if(a != null){
		try {
			// No access check; an access denial is logged and the call returns normally.
			clearAlert(a,false,user);
		}catch (AccessDeniedException adex) {
			NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("AccessDeniedException thrown while locking the Alert object in faultMgr.clearAlert ")+a,adex);
			return;
		}catch(UserTransactionException te) {
			throw te;
		}
	}
   }	

/**
 * Finds matching alert names with getObjectNamesWithProps and clears them as one batch with locked
 * fetches. Null or empty properties, no match, or a query the store cannot filter fast clear
 * nothing. The early empty-set return means this path never reaches the list-all branch of
 * getObjectNamesWithProps.
 */
public void clearAlert(Properties ObjProps,String user) throws UserTransactionException,RemoteException,NmsStorageException {
	Vector objs;
	try {
		if(ObjProps == null || ObjProps.size() == 0){
			return;
		}
		objs = getObjectNamesWithProps(ObjProps);
		if(objs == null || objs.size() == 0){
			return;
		}
		clearAlert(objs,user,true);
	}catch(NmsStorageException dbe){
		throw dbe;
	}catch(UserTransactionException te) {
		throw te;
	}

}
	
       /**
	* Clears an Alert, checking access to it first when locking is turned on.
	* @param a The Alert object
	* @param user the user clearing the alert
	* @exception UserTransactionException Thrown when the transaction fails while reading or updating the alert
	* @exception RemoteException Thrown when there is a problem in calling this remote method
	* @exception NmsStorageException Thrown when the alert cannot be read from or stored in the database
	*/
public void clearAlert(Alert a,String user) throws UserTransactionException,RemoteException,NmsStorageException{
	if(a != null){
		try {
			// Access is checked when locking is on; a denial is logged and swallowed.
			clearAlert(a,true,user);
		}catch (AccessDeniedException adex) {
			NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("AccessDeniedException thrown while locking the Alert object in faultMgr.clearAlert ")+a,adex);
			return;
		}catch(UserTransactionException te) {
			throw te;
		}
	}
}


	/**
	* delete the list alerts specified by alertKeys.
	* @param alertKeys the alerts or alert keys
	* @param user the user deleting the alerts
	* @param checkLock whether the alerts are fetched with a lock
	* @exception RemoteException on remote call errors
	* @exception NmsStorageException on database errors
	*/
public void deleteAlert(Vector alertKeys,String user,boolean checkLock) throws UserTransactionException,RuntimeException,RemoteException,NmsStorageException{
	if(alertKeys == null || alertKeys.size() == 0) 
		return;

    	Alert alert = null;
	Vector updates = new Vector();
	Vector dels = new Vector();
	// Holds each alert's previous severity before it is overwritten, in the same order as updates,
	// and goes to the log with them.
	Vector backup = new Vector();
	Object obj = null;
		
	for(int v =0; v < alertKeys.size(); v++) {
        	obj = alertKeys.elementAt(v);
		if(obj instanceof Alert){
			alert = (Alert)obj;
	        }else if(obj instanceof String){
			if(checkLock==  true && alertLock == true){
				try {
					alert = getAlertWithLock((String)obj,5);
				}catch(Exception te){
					NmsLogMgr.ALERTERR.fail(new StringBuffer().append(NmsUtil.GetString("Exception thrown while locking for the Alert object ")).append(obj).append(NmsUtil.GetString(" in faultMgr.deleteAlert for vector of objects ")).toString(),te);
					continue;
				}
			} else {
				try {
					alert = getAlert((String)obj);
				}catch (NmsStorageException dbe) {
                			NmsLogMgr.ALERTERR.fail(new StringBuffer().append(NmsUtil.GetString("NmsStorageException thrown while getting the Alert object ")).append(obj).append(NmsUtil.GetString(" in faultMgr.deleteAlert().")).toString(),dbe);
					continue;
				}
			}
		} else {
			continue;
		}

		if(alert != null) {

			backup.addElement(new Integer(alert.getPreviousSeverity()));

                        // Moving the current severity to previous and setting the special-purpose
                        // value marks the alert as deleted for the log and listeners.
                        alert.setPreviousSeverity(alert.getSeverity());
                        alert.setSeverity(SeverityInfo.getInstance().getSpecialPurposeSeverity());

			dels.addElement(alert);
			updates.addElement(alert);
			Long curTm = new Long(System.currentTimeMillis());
			alert.setModTime(curTm.longValue());
			String logMsg;
			if(user != null) {
			    logMsg = new String(new StringBuffer().append("Alert Deleted by User ").append(user).append(": ").append(new Date(alert.getModTime())).toString());
                            String message = MessageFormat.format(NmsUtil.GetString("Alert Deleted by User {0}"), new String[] { user });
                            addAlertHistoryIfNeeded(alert,message);
			}else {
			    logMsg = new String(new StringBuffer().append("Alert Deleted : ").append(new Date(alert.getModTime())).toString());
                            addAlertHistoryIfNeeded(alert,NmsUtil.GetString("Alert Deleted"));
			}
			// History and annotation removal, as set by onDeletingAlert, runs per alert before the
			// batched log update below.
			actionOnDeletingAlert(alert);
			NmsLogMgr.ALERT_AUDITUSER.log(new StringBuffer().append(logMsg).append(NmsUtil.GetString(". Alert: ")).append(alert).toString(),1);	
		}
        }
	try {
		if(updates.size() > 0) {
			logger.update(this,updates,backup,true);
			alertNotifier.notify(updates);
		}
		if(dels.size() > 0){
			// A null user is notified as operation 43, a named user as 38.
			if(user == null)
				notifyListeners(43,null,dels,null);
			else
				notifyListeners(38,user,dels,null);
		}
	}catch(UserTransactionException te){
		throw te;
	}catch(RuntimeException re){
		throw re;
	}catch(NmsStorageException de){
		throw de;
	}catch(Exception e){
		NmsLogMgr.ALERTERR.fail(new StringBuffer().append(NmsUtil.GetString("Exception in FaultMgr while notifying Observers.")).append(e).toString(),e);
	}	
	}

	/**
	* delete the alert.
	* @param alert the alert to delete
	* @param user the user deleting the alert
	* @param checkLock whether access to the alert is checked first
	* @exception AccessDeniedException if access to the alert is denied
	* @exception RemoteException on remote call errors
	* @exception NmsStorageException on database errors
	*/
   public synchronized void deleteAlert(Alert alert,String user,boolean checkLock)  throws AccessDeniedException,UserTransactionException,RemoteException,NmsStorageException{
	try {
			if(alert == null) {
	    			return;
			}
			String key = alert.getKey();
			if(key == null || key.equals("")) {
	    			return;
			}
			// Only existence is checked against the store; the caller's object is modified and
			// logged.
			Alert tmp = getAlert(key);
			if(tmp == null) {
				NmsLogMgr.ALERTERR.fail(new StringBuffer().append(NmsUtil.GetString("Alert : Tried to Delete a non Existing Alert with key : ")).append(key).toString(),null);
				// unlock returns at once when locking is off.
				unlock(alert);
				return;
			}

			 if(checkLock==  true && alertLock == true){
				checkForAccess(alert);
			 }

			// The former previous severity is boxed and given to the log beside the alert, as
			// backup is in the vector form.
			Integer i = new Integer(alert.getPreviousSeverity());
			alert.setPreviousSeverity(alert.getSeverity());
			alert.setSeverity(SeverityInfo.getInstance().getSpecialPurposeSeverity());
			Date d = new Date();
			alert.setModTime(d.getTime());
			if(alert.getUserProperty("<ALERTAPIUSERNAME>") != null) {
				user = alert.removeUserProperty("<ALERTAPIUSERNAME>");
			}
			// This log overload takes the single alert and its former previous severity.
			logger.update(this,alert,i,true);
			String logMsg;
			if(user == null) {
			    logMsg= NmsUtil.GetString("Alert Deleted");
			}
			else {
				logMsg = MessageFormat.format(NmsUtil.GetString("Alert Deleted by {0}"), new String[] { user });
			}
			addAlertHistoryIfNeeded(alert,logMsg);

			logMsg = new String(new StringBuffer().append("Alert Deleted : ").append(d).toString());
			NmsLogMgr.ALERT_AUDITUSER.log(new StringBuffer().append(logMsg).append(". Alert: ").append(alert).toString(),1);

			try {
				alertNotifier.notify(alert);
				if(user == null)
	    				notifyListeners(43,null,alert,null);
				else
	    				notifyListeners(38,user,alert,null);
				}catch(Exception e){
				NmsLogMgr.ALERTERR.fail(new StringBuffer().append(NmsUtil.GetString("Exception in FaultMgr while notifying Observers.")).append(e).toString(),e);
			}
			// History and annotation removal runs after the listeners are notified.
			actionOnDeletingAlert(alert);
	 } catch(UserTransactionException ute) {
		throw ute;
	 } catch(NmsStorageException de) {
		throw de;
	 }
    }

   /**
    * Holds one entity's latest severity as a decimal string, with an optional owner name.
    *
    * Severity and entity of an alert raised against a source.
    *
    * Class to hold alert's source and severity
    */
   class SourceEntity {
    /**
    * Severity of alert
    */
    String severity ;

    /**
    * entity,i.e., source of alert
    */
    String entity;

    /**
    * Owner name of the alert.
    *
    */
    String ownerName = null;

    /**
     * The owner name is shown only when it is set.
     */
    public String toString() {
	if(ownerName != null) {
            return "Severity : " + severity + " -- Entity : " + entity +
                " -- OwnerName : " + ownerName;
	} else {
            return "Severity : " + severity + " -- Entity : " + entity;
	}
    }


   }

   
    /**
     * Looks the key up and deletes the stored alert without an access check; a missing alert or an
     * access denial is only logged.
     */
    public void deleteAlert(String theKey, String requestingUser) throws UserTransactionException, RemoteException, NmsStorageException
    {
        Alert tempAlert = null;
        try {
            tempAlert = getAlert(theKey);
        }catch (NmsStorageException e) {
            throw e;
        }
        if(tempAlert != null) {
            try {
                deleteAlert(tempAlert, requestingUser, false);
            }catch(AccessDeniedException aex) {
                NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("AccessDeniedException thrown while locking the Alert object in faultMgr.deleteAlert ") + tempAlert, aex);
            }catch (UserTransactionException e1) {
                throw e1;
            }
        } else {
            NmsLogMgr.ALERTUSER.log(NmsUtil.GetString("Corresponding Alert object is null in - deleteAlert(String)"), 2);
        }
    }

 
    /**
     * Deletes every alert whose name matches the properties, fetching each with a lock when
     * locking is on; null, empty or unmatched properties do nothing.
     */
    public void deleteAlert(Properties searchProps, String requestingUser) throws UserTransactionException, RemoteException, NmsStorageException
    {
        Vector tempEntities;
        try {
            if(searchProps == null || searchProps.size() == 0) return;
            tempEntities = getObjectNamesWithProps(searchProps);
            if(tempEntities == null || tempEntities.size() == 0) return;
        }catch (NmsStorageException e) {
            throw e;
        }
        try {
            deleteAlert(tempEntities, requestingUser, true);
        }catch (UserTransactionException e) {
            throw e;
        }
        return;
    }

    /**
     * Stores whoString as an annotation note credited to "Default User", marks the alert's notes
     * "Annotated" and writes the change with log flag false. Blank text, a null alert or a key
     * that is not stored end the call unchanged. Unlike the five-argument form, no action listener
     * is notified.
     */
    public void updateNotes(Alert theAlert, String whoString)
        throws UserTransactionException, RemoteException, NmsStorageException
    {
        if (whoString == null || whoString.trim().equals(""))
            return;
        if (theAlert == null)
            return;
        String theKey = theAlert.getKey();
        if (theKey == null || theKey.equals(""))
            return;
        try
        {
            Alert ndTemp = getAlert(theKey);
            if (ndTemp == null)
            {
                NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Alert : Tried to Update a non Existing Alert with key : ") + theKey, null);
                return;
            }
            // The clone captures the alert before the notes and time change, for the change
            // vector.
            Alert oldAlert = (Alert)theAlert.clone();
            AlertAnnotation theAnnotation;
            theAlert.setModTime(System.currentTimeMillis());
            theAlert.setNotes("Annotated");
            theAnnotation = createAlertAnnotation(theAlert, "Default User", whoString);
            logger.update(this, createVectorForUpdate(theAlert, oldAlert), false);
            try
            {
                ((CommonDBStore)comapi).addObject(true, theAnnotation);
            } catch (UserTransactionException ex) {
                throw ex;
            } catch (NmsStorageException nsEx) {
                throw nsEx;
            }
            try {
                alertNotifier.notify(createVectorForUpdate(theAlert, oldAlert));
            }catch(Exception exc)
            {
                NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Exception in FaultMgr while notifying Observers.") + exc, exc);
            }
        }
        catch (UserTransactionException uEx)
        {
            throw uEx;
        }
        catch (NmsStorageException nsEx) {
            throw nsEx;
        }
    }

    /**
     * Resolves the key and delegates; a missing alert or blank text does nothing.
     */
    void updateNotes(String theKey, String whoString)
        throws UserTransactionException, RemoteException, NmsStorageException
    {
        if (whoString == null || whoString.trim().equals(""))
            return;
        Alert theAlert = null;
        try
        {
            theAlert = getAlert(theKey);
            if (theAlert != null)
                updateNotes(theAlert, whoString);
            return;
        }
        catch (UserTransactionException uEx) {
            throw uEx;
        }
        catch (NmsStorageException nsEx) {
            throw nsEx;
        }
    }

    /**
     * Fetches the alert with a lock when access checking is asked for and locking is on, then
     * delegates. A lock timeout is logged and rethrown.
     */
    void updateNotes(String theKey,String whoString ,String notes,boolean access,boolean updateInMem)
        throws AccessDeniedException, TimeoutException, UserTransactionException, RemoteException, NmsStorageException
    {
        if (notes == null || notes.trim().equals("") || whoString == null || whoString.trim().equals(""))
            return;
        Alert theAlert = null;
        try
        {
            if(access==true&&alertLock) {
                try {
                    theAlert = getAlertWithLock(theKey, 5);
                } catch (TimeoutException tex) {
                    NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("TimeoutException thrown while locking for the Alert object") + theKey + NmsUtil.GetString(" in faultMgr.pickupAlert for vector of objects "), tex);
                    throw tex;
                }
            }
            else
                theAlert = getAlert(theKey);
            if (theAlert != null)
                updateNotes(theAlert, whoString, notes, access, updateInMem);
            return;
        }
        catch (UserTransactionException uEx) {
            throw uEx;
        }catch (TimeoutException timeE) {
            throw timeE;
        }
        catch(AccessDeniedException ade) {
            NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("AccessDeniedException thrown while locking the Alert object in faultMgr.pickupAlert "), ade);
            throw ade;
        }
        catch (NmsStorageException nsEx) {
            throw nsEx;
        }
    }

    /**
     * Adds an annotation credited to whoString whose text is the localized word "Annotation"
     * followed by the notes, and marks the alert "Annotated". updateInMem is passed as the log
     * flag, and listeners get operation 42 with the notes. Blank notes or author, a null alert or
     * a missing stored alert end the call quietly.
     */
    void updateNotes(Alert theAlert, String whoString,String notes,boolean access,boolean updateInMem)
        throws AccessDeniedException, UserTransactionException, RemoteException, NmsStorageException
    {
        if (notes == null || notes.trim().equals("") || whoString == null || whoString.trim().equals(""))
            return;
        if (theAlert == null)
            return;
        String theKey = theAlert.getKey();
        if (theKey == null || theKey.equals(""))
            return;
        try
        {
            Alert ndTemp = getAlert(theKey);
            if (ndTemp == null)
                return;
            if(access==true){
                if(alertLock){
                    checkForAccess(theAlert);
                }
            }
            Alert oldAlert = (Alert)theAlert.clone();
            AlertAnnotation theAnnotation;
            theAlert.setModTime(System.currentTimeMillis());
            theAlert.setNotes("Annotated");
            theAnnotation = createAlertAnnotation(theAlert, whoString," "+NmsUtil.GetString("Annotation")+" : "+notes);
            logger.update(this, createVectorForUpdate(theAlert, oldAlert),updateInMem);
            try
            {
                ((CommonDBStore)comapi).addObject(true, theAnnotation);
            } catch (NmsStorageException nsEx) {
                throw nsEx;
            } catch (Exception e)
            {
                NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Error while adding annotation using updateNotes(Alert,String,String) method ") ,e);
            }
            try {
                alertNotifier.notify(createVectorForUpdate(theAlert, oldAlert));
                notifyListeners(42, whoString, theAlert, notes);
            }catch(Exception exc) {
                NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Exception in FaultMgr while notifying Observers/AlertListeners") + exc, exc);
            }
        }
        catch (UserTransactionException uEx){
            throw uEx;
        }
        catch (NmsStorageException nsEx) {
            throw nsEx;
        }
    }

    
    /**
     * Stamps the stored alert and the given history record with the same current time, writes the
     * alert change with log flag false, stores the record and notifies observers. Nothing is
     * stored when no alert exists for the history key.
     */
    void addHistory(AlertHistory theHistory)throws UserTransactionException, RemoteException, NmsStorageException
    {
        Alert theAlert = null;
        try {
            try
            {
                theAlert = (Alert)((CommonDBStore)comapi).getObject(theHistory.getKey());
            }catch(NmsStorageException nsEx) {
                throw nsEx;
            }catch(UserTransactionException ex) {
                throw ex;
            }catch(Exception exc) {
                NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Exception while accessing the Alert object in addHistory(AlertHistory) method"), exc);
            }
        }catch (UserTransactionException uEx) {
            throw uEx;
        }
        if(theAlert != null)
        {
            Alert oldAlert = (Alert)theAlert.clone();
            theAlert.setModTime(System.currentTimeMillis());
            theHistory.setModTime(theAlert.getModTime());
            logger.update(this, createVectorForUpdate(theAlert, oldAlert), false);
            try
            {
                ((CommonDBStore)comapi).addObject(true, theHistory);
            }catch(NmsStorageException nsEx) {
                throw nsEx;
            }
            try {
                alertNotifier.notify(createVectorForUpdate(theAlert, oldAlert));
            }catch(Exception exc) {
                NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Exception in FaultMgr while notifying Observers.") + exc, exc);
            }
        }
    }

    /**
     * Same sequence as addHistory, with the annotation used as an AlertHistory for its key, time
     * and notes; listeners also get operation 42 with the annotation's author and notes. Blank
     * notes or author are ignored.
     */
    void addAnnotation(AlertAnnotation theAnnotation,String forAddingHistory)
        throws UserTransactionException, RuntimeException, RemoteException, NmsStorageException {
        if(theAnnotation.getNotes() == null || theAnnotation.getNotes().trim().equals("") || theAnnotation.getWho() == null || theAnnotation.getWho().trim().equals(""))
            return;
        Alert theAlert = null;
        try
        {
            theAlert = (Alert) ((CommonDBStore) comapi).getObject(((AlertHistory) theAnnotation).getKey());
        } catch (NmsStorageException nex) {
            NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("NmsStorageException while accessing Alert object in adding history, using addAnnotation(AlertAnnotation) "), nex);
            throw nex;
        }catch(UserTransactionException uex) {
            throw uex;
        }catch(Exception exc) {
            NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Exception while accessing Alert object in adding history, using addAnnotation(AlertAnnotation) "), exc);
        }
        if(theAlert != null)
        {
            Alert oldAlert = (Alert)theAlert.clone();
            theAlert.setModTime(System.currentTimeMillis());
            ((AlertHistory)theAnnotation).setModTime(theAlert.getModTime());
            logger.update(this, createVectorForUpdate(theAlert, oldAlert), false);
            try
            {
                ((CommonDBStore)comapi).addObject(true, theAnnotation);
            }catch(NmsStorageException nex) {
                NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("NmsStorageException while adding annotation, using the addAnnotation(Annotation) method "), nex);
                throw nex;
            }
            try
            {
                alertNotifier.notify(createVectorForUpdate(theAlert, oldAlert));
                notifyListeners(42, theAnnotation.getWho(), theAlert, ((AlertHistory)theAnnotation).getNotes());
            }catch(Exception exc)
            {
                NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Exception in FaultMgr while notifying Observers.") + exc, exc);
            }
        }
    }

    // Wraps {new alert, flag, old alert, severity} into the vector layout expected by the logger and notifier.
    private Vector createVectorForUpdate(Alert newAlert, Alert oldAlert)
    {
        Vector update = new Vector(4);
        update.addElement(newAlert);
        update.addElement(new Boolean(true));
        update.addElement(oldAlert);
        update.addElement(new Integer(newAlert.getSeverity()));
        // The single change is wrapped in an outer vector because the log and the notifier take a
        // list of changes.
        Vector updateAlertVector = new Vector(1);
        updateAlertVector.addElement(update);
        return updateAlertVector;
    }

    private AlertAnnotation createAlertAnnotation(Alert theAlert)
    {
        AlertAnnotation theAnnotation = new AlertAnnotation();
        ((AlertHistory) theAnnotation).setEntity(theAlert.getEntity());
        ((AlertHistory) theAnnotation).setModTime(theAlert.getModTime());
        theAnnotation.setWho(theAlert.getWho());
        ((AlertHistory) theAnnotation).setNotes(theAlert.getNotes());
        ((AlertHistory) theAnnotation).setOwnerName(theAlert.getOwnerName());
        return theAnnotation;
    }

    private AlertAnnotation createAlertAnnotation(Alert theAlert, String whoString, String notes)
    {
        AlertAnnotation theAnnotation = new AlertAnnotation();
        ((AlertHistory) theAnnotation).setEntity(theAlert.getEntity());
        ((AlertHistory) theAnnotation).setModTime(theAlert.getModTime());
        theAnnotation.setWho(whoString);
        ((AlertHistory) theAnnotation).setNotes(notes);
        ((AlertHistory) theAnnotation).setOwnerName(theAlert.getOwnerName());
        return theAnnotation;
    }



    private AlertHistory createAlertHistory(Alert theAlert)
    {
        AlertHistory theHistory = new AlertHistory();
        theHistory.setEntity(theAlert.getEntity());
        theHistory.setModTime(theAlert.getModTime());
        theHistory.setNotes(theAlert.getNotes());
        theHistory.setOwnerName(theAlert.getOwnerName());
        return theHistory;
    }

    private AlertHistory createAlertHistory(Alert theAlert, String notes)
    {
        AlertHistory theHistory = new AlertHistory();
        theHistory.setEntity(theAlert.getEntity());
        theHistory.setModTime(theAlert.getModTime());
        theHistory.setNotes(notes);
        theHistory.setOwnerName(theAlert.getOwnerName());
        return theHistory;
    }

    /**
     * Observer callback from EventMgr. It blocks the event thread while inQ holds more than
     * waitSize events, rechecking every waitSize milliseconds, until shutdown starts; then it
     * queues a single Event or each Event of a Vector. Other argument types are ignored.
     */
    public void update(Observable flt, Object thisEvent)
    {
        // Throttle incoming events while the queue is over its limit.
        for(; inQ.size() > waitSize && !shutDownFlag; ) {
            synchronized(tempInt) {
                try {
                    tempInt.wait(waitSize);
                }catch(InterruptedException ie) {}
            }
        }

        if(thisEvent instanceof Event) {
            addEvent((Event)thisEvent);
        }else if (thisEvent instanceof Vector) {
            // Each element of the Vector must be an Event.
            for (Enumeration ev = ((Vector)thisEvent).elements(); ev.hasMoreElements(); addEvent((Event)ev.nextElement()));
            return;
        }
    }

    /**
     * Records a source whose managed object was deleted, once per source, unless the action is
     * none; the next run pass acts on it.
     */
    public void addOnDeletingMOVector(String source)
    {
        if(onDeletingMO.equalsIgnoreCase("none"))
            return;
        if(!onDeletingMOVector.contains(source))
            onDeletingMOVector.addElement(source);
    }

    /**
     * Swaps out the pending sources, collects every alert whose source matches one of them, and
     * deletes or clears those alerts as the system (null user) with locked fetches. Errors are
     * logged, and the swapped-out sources are not retried.
     */
    private void actionOnDeletingMO()
    {
        try {
            if(onDeletingMOVector.size() > 0)
            {
                if(onDeletingMO.equalsIgnoreCase("none"))
                    return;
                Vector sourceVector = onDeletingMOVector;
                onDeletingMOVector = new Vector();
                Vector alertVector = new Vector();
                for(int index = 0; index < sourceVector.size(); index++)
                {
                    String source = (String)sourceVector.elementAt(index);
                    Properties props = new Properties();
                    props.put("source", source);
                    // A source with no matching alert, or a query the store cannot filter fast,
                    // adds nothing.
                    Vector entities = getObjectNamesWithProps(props);
                    if(entities != null && entities.size() > 0)
                    {
                        for(int i = 0; i < entities.size(); i++)
                            alertVector.addElement((String)entities.elementAt(i));

                    }
                }

                // Any action other than delete or clear leaves the collected alerts alone.
                if(onDeletingMO.equalsIgnoreCase("delete"))
                {
                    deleteAlert(alertVector, null, true);
                    return;
                }
                if(onDeletingMO.equalsIgnoreCase("clear"))
                    clearAlert(alertVector, null, true);
                return;
            }
        }
        catch (NmsStorageException ex) {
            NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("NmsStorageException caught in FaultMgr.actionDeeleteOnMo().") + " " + ex, null);
        }catch (UserTransactionException ex)
        {
            NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Exception while doing action of Deleting MO"), ex);
        }catch (RemoteException ex){
            NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Remote Exception while doing action of Deleting MO"), ex);
        }
        return;
    }

    /**
     * Drops events with a no-criticality severity or without a key, then appends under the queue's
     * lock, which processEvents also takes when swapping the queue.
     */
    public void addEvent(Event theEvent)
    {
        int severity = theEvent.getSeverity();
        if(SeverityInfo.getInstance().isNoCriticality(severity))
            return;
        if(NmsUtil.getKey(theEvent.getEntity(), theEvent.getOwnerName()) == null)
            return;
        synchronized(inQ) {
            inQ.addElement(theEvent);
        }
        return;
    }
	/**
	 * Delegates the age-based clean-up to the log and marks this Observable as changed; no
	 * observer is notified here.
	 */
	void cleanAlerts(long ninetydaysback)
    throws RemoteException, UserTransactionException, NmsStorageException
	{
		try
		{
			logger.cleanAlerts(ninetydaysback);
			setChanged();
		}
		catch (UserTransactionException uEx)
		{
			throw uEx;
		}
	}
    public void saveState()
    {
    }

    /**
     * In batch mode, queues alert keys for status propagation together with their alerts. A key
     * already queued moves to the end, so each key appears once, in order of its latest change.
     * Example: queue [A, B] plus [A] gives [B, A]. Nothing is queued outside batch mode or when
     * propagation is none.
     */
    void updateMOAsBatch(Vector ipSourceVector,Hashtable alertSeverityTable)
    {
        if(emgr.getAlertToManagedObjectPropogation().equals("none"))
            return;
        synchronized (sourceVector)
        {
            if(isBatchUpdate())
            {
                for(int i = 0; i < ipSourceVector.size(); i++)
                {
                    String tempSource = (String)ipSourceVector.elementAt(i);
                    if(tempSource != null)
                    {
                        int index = sourceVector.indexOf(tempSource);
                        if(index != -1)
                            sourceVector.removeElementAt(index);
                        sourceVector.addElement(tempSource);
                    }
                }
				updateMOTable.putAll(alertSeverityTable);
            }
        }
    }

    /**
     * Outside batch mode, works out the severity to propagate for the alert's source and queues a
     * MiniAlert for UpdateStatus. In latest mode a special-purpose (deleted) alert takes the
     * latest stored severity for the source, and any other alert its own. In max mode an alert
     * whose severity equals the iterator's current value propagates that value, and any other asks
     * the store for the maximum; other modes leave -1.
     */
    void updateManagedObject(Alert theAlert)
    {
        if(isBatchUpdate() || theAlert == null || theAlert.getSource() == null ||  emgr.getAlertToManagedObjectPropogation().equals("none"))
            return;
        int propagatedSeverity = -1;
        SeverityInfo temp = SeverityInfo.getInstance();
        try {
            if(emgr.getAlertToManagedObjectPropogation().equals("latest")) {
                if(theAlert.getSeverity() == temp.getSpecialPurposeSeverity()) {
                    propagatedSeverity = comapi.getUpdateSeverity(theAlert.getSource(), theAlert.getOwnerName(), true);
                }else
                    propagatedSeverity = theAlert.getSeverity();
            }else if(emgr.getAlertToManagedObjectPropogation().equals("max")) {
                int clearSeverity = SeverityInfo.getInstance().getIterator().getCurrent();
                if(theAlert.getSeverity() == clearSeverity)
                    propagatedSeverity = clearSeverity;
                else
                    propagatedSeverity = comapi.getUpdateSeverity(theAlert.getSource(), theAlert.getOwnerName(), false);
            }
            MiniAlert tempAlert = createMiniAlert(theAlert);
            tempAlert.setMaxOrLatestSeverityAgainstSource(propagatedSeverity);
            updateManagedObjectVector.addElement(tempAlert);
        }
        catch(Exception exc) {
            NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Updating ManagedObject from Alerts Exception "), exc);
        }
        applyPropogation(theAlert);
    }

    void applyPropogation(Alert theAlert)
    {
        return;
    }
    /**
     * Updates the SourceEntity vector of the alert's source and returns a MiniAlert with the
     * severity to propagate. The alert's own entry is refreshed, removed when the alert is cleared
     * or deleted, or added when absent and active. In max mode, or with a null mode, the result is
     * the highest severity among the other entities and the alert; in latest mode it is the
     * alert's severity, or for a deleted alert that of the last entry left.
     */
    private MiniAlert getMiniAlertForUpdate(Vector entities, Alert theAlert)
    {
        int sourceEntityFinalSeverity = theAlert.getSeverity();
        int maxOrLatestSeverity = sourceEntityFinalSeverity;
        int spcl = SeverityInfo.getInstance().getSpecialPurposeSeverity();
        if(entities != null)
        {
            boolean presentFlag = false;
            SourceEntity removeObject = null;
            Enumeration entityElements = entities.elements();
            while(entityElements.hasMoreElements())
            {
                SourceEntity tempSourceEntity = (SourceEntity)entityElements.nextElement();
                int tempSeverity = Integer.parseInt(tempSourceEntity.severity);
                // Owner names match when both are null or when they are equal.
                if(theAlert.getEntity().equals(tempSourceEntity.entity) && (theAlert.getOwnerName() == tempSourceEntity.ownerName || theAlert.getOwnerName() != null && (theAlert.getOwnerName().equals(tempSourceEntity.ownerName) == true)))
                {
                    if(SeverityInfo.getInstance().isClear(theAlert.getSeverity()) || theAlert.getSeverity() == spcl)
                    {
                        removeObject = tempSourceEntity;
                    }else
                    {
                        tempSourceEntity.severity = String.valueOf(sourceEntityFinalSeverity);
                    }
                    presentFlag = true;
                }else if(maxOrLatestSeverity == spcl || SeverityInfo.getInstance().compare(maxOrLatestSeverity, tempSeverity) < 0)
                    maxOrLatestSeverity = tempSeverity;
            }
            if(presentFlag)
            {
                if(removeObject != null)
                {
                    entities.removeElement(removeObject);
                    // Outside database mode an emptied vector drops the source from
                    // sourceFailureTable.
                    if(!comapi.isDatabaseMode())
                    {
                        if(entities.size() == 0)
                            sourceFailureTable.remove(theAlert.getSource());
                    }
                }
            } else
            if(!SeverityInfo.getInstance().isClear(sourceEntityFinalSeverity) && sourceEntityFinalSeverity != spcl)
            {
                SourceEntity tempSourceEntity = new SourceEntity();
                tempSourceEntity.entity = theAlert.getEntity();
                tempSourceEntity.severity = String.valueOf(sourceEntityFinalSeverity);
                tempSourceEntity.ownerName = theAlert.getOwnerName();
                entities.addElement(tempSourceEntity);
            }
        }
        MiniAlert theMAlert = createMiniAlert(theAlert);
        if(emgr.getAlertToManagedObjectPropogation() == null || emgr.getAlertToManagedObjectPropogation().equals("max"))
            theMAlert.setMaxOrLatestSeverityAgainstSource(maxOrLatestSeverity);
        else
        if(emgr.getAlertToManagedObjectPropogation().equals("latest"))
        {
            if(sourceEntityFinalSeverity == spcl && entities != null && entities.size() != 0)
            {
                SourceEntity tempSourceEntity = (SourceEntity)entities.elementAt(entities.size() - 1);
                sourceEntityFinalSeverity = Integer.parseInt(tempSourceEntity.severity);
            }
            theMAlert.setMaxOrLatestSeverityAgainstSource(sourceEntityFinalSeverity);
        }
        return theMAlert;
    }


    /**
     * Uses the EXTENDED-CLASS constructor read from propagation.filters when one was found,
     * copying id, source, entity, severity and owner onto the instance. Any failure, or no
     * configured class, falls back to a plain MiniAlert.
     */
    private MiniAlert createMiniAlert(Alert theAlert)
    {
        MiniAlert theMAlert = null;
        if(baseMiniAlertFlag) {
            try
            {
                Alert initAlerts[] = {
                    theAlert
                };
                theMAlert = (MiniAlert)baseMiniAlertConstructor.newInstance(((Object []) (initAlerts)));
                if(theMAlert != null)
                {
                    theMAlert.setId(theAlert.getId());
                    theMAlert.setSource(theAlert.getSource());
                    theMAlert.setEntity(theAlert.getEntity());
                    theMAlert.setSeverity(theAlert.getSeverity());
                    theMAlert.setOwnerName(theAlert.getOwnerName());
                } else
                {
                    theMAlert = new MiniAlert(theAlert);
                }
            }
            catch(Exception ex) {
                NmsLogMgr.ALERTUSER.log(NmsUtil.GetString("Error creating an instance of MiniAlert: ") + ex, 2);
                theMAlert = new MiniAlert(theAlert);
            }
        }else {
            theMAlert = new MiniAlert(theAlert);
        }
        return theMAlert;
    }

    /**
     * Loads alert filters from conf/alert.filters under the root directory only when none are
     * loaded, so a repeat call on failover keeps the existing list. Load errors are logged and
     * leave the previous list.
     */
    void initializeParsersAndFilters()
    {
        try {
            if(filters == null || filters.size() == 0) {
                FilterList tempFilterList = new FilterList();
                tempFilterList.loadFilters((new StringBuffer(String.valueOf(PureUtils.rootDir))).append("conf").append("/").append("alert.filters").toString());
                filters = tempFilterList.filters;
            }
        }
        catch(Exception exc)
        {
            NmsLogMgr.ALERTUSER.log((new StringBuffer(String.valueOf(NmsUtil.GetString("Error while initaling the filter: ")))).append(exc).toString(), 1);
        }
    }

    
    /**
     * Creates the Propagation Filters by the files as given in conf/propagation.filters
     */
    void initializePropagationFilter ()
    {
        // The file may be XML or a plain list of class names, and its first non-blank, non-# line
        // decides which. A line starting with "<?xml" means XML, where FILTER elements name filter
        // classes and the first valid EXTENDED-CLASS supplies the MiniAlert subclass. Otherwise
        // each non-comment line is a class name, and after loading the file is backed up and
        // rewritten as XML with the same FILTER list.
        String filename = new StringBuffer().append(PureUtils.rootDir).append("conf/propagation.filters").toString();
        BufferedReader br = null;
        try
        {
            String line;
            br=  new BufferedReader(new InputStreamReader(CommonUtil.openFile(new File(filename))));
            // reset works only while no more than 100 characters have been read since this mark.
            br.mark(100);
            while((line = br.readLine() )!= null){
                line = line.trim();
                if(!line.equals("") && !line.startsWith("#")) {
                        break;
                }
            }

            if(line != null && line.startsWith("<?xml")){
                XMLDataReader reader = new XMLDataReader(filename  , false);

                if(reader.getRootNode() == null)
                {
                    NmsLogMgr.ALERTERR.fail(MessageFormat.format(NmsUtil.GetString("Problem : There is some problem while Parsing the {0} file. It is advisable to check the file and restart the Server. The Server will continue to run, but Propagation Filter services will be disabled."), new Object[]{  filename}), null);
                }
                else
                {
                    for(Enumeration e = reader.getRootChildNodes().elements();e.hasMoreElements();)
                    {
                        XMLNode node = (XMLNode)e.nextElement();
                        if(node.getNodeType() != XMLNode.ELEMENT_NODE){
                            continue;
                        }
                        if(node.getNodeName().equals("FILTER")){
                            Hashtable ht = node.getAttributeList();
                            String className = null;
                            if((ht != null) && !ht.isEmpty())
                            {
                                className = (String)ht.get("className");
                            }
                            if(className != null)
                            {
                                addPropFilter(className);
                            }
                        }
                        else if(!baseMiniAlertFlag && (node.getNodeName().equals("EXTENDED-CLASS")))
                        {
                            String className  = node.getAttribute("className");
                            if(className != null)
                            {
                                try
                                {
                                    // The class must extend MiniAlert and have a public
                                    // constructor taking an Alert; otherwise the default MiniAlert
                                    // stays in use.
                                    if(!(Class.forName("com.adventnet.nms.alertdb.MiniAlert").isAssignableFrom(Class.forName(className))))
                                    {
                                        NmsLogMgr.ALERTERR.fail(new StringBuffer().append(NmsUtil.GetString("The EXTENDED-CLASS ")).append(className).append(NmsUtil.GetString(" specified in Propagation Filter doesn't extend com.adventnet.nms.alertdb.MiniAlert. Default MiniAlert instances will be passed to applyPropagation(MiniAlert) method.")).toString(), null);
                                        continue;
                                    }
                                    Class[] argsClass = {Alert.class };
                                    baseMiniAlertConstructor = Class.forName(className).getConstructor(argsClass);
                                    if(baseMiniAlertConstructor != null)
                                    {
                                        baseMiniAlertFlag = true;
                                    }
                                }
                                catch(ClassNotFoundException clfe)
                                {
                                    NmsLogMgr.ALERTERR.fail(new StringBuffer().append(NmsUtil.GetString("ClassNotFoundException occured while instantiating the EXTENDED-CLASS in Propagation Filter. Default MiniAlert instances will be passed to applyPropagation(MiniAlert) method: ")).append(className).append(": ").toString(), clfe);
                                }
                                catch(Exception e1)
                                {
                                    NmsLogMgr.ALERTUSER.log(new StringBuffer().append(NmsUtil.GetString("Error in instantiating the EXTENDED-CLASS in Propagation Filter: ")).append(className).append(": ").append(e1).toString(), 2);
                                }
                            }
                        }
                        else{
                            NmsLogMgr.ALERTERR.fail(NmsUtil.GetString(new StringBuffer().append("Invalid Tag found in conf/propagation.filters file. That tag will be omitted:").append(node.getNodeName()).toString()), null);
                        }
                    }
                } 
            }
            else{
                // Returns to the mark set at the start of the file for the plain-list read.
                br.reset();
                Vector filterClasses = new Vector();
                while((line = br.readLine()) != null) {
                    // Unlike the first scan, lines are not trimmed before the # test;
                    // addPropFilter trims the class name.
                    if(line.trim().equals("") || line.startsWith("#")) {
                        continue;
                    }
                    addPropFilter(line);
                    filterClasses.addElement( line);
                }

                // Dump filter classes into xml dump
                File fileObj = new File(filename);
                PureServerUtils.backupFile(fileObj,new File(new StringBuffer().append(PureUtils.rootDir).append("conf/backup").toString()));
                // The XML copy is written only when isEveryThingOk approves the file.
                if(PureServerUtils.isEveryThingOk(fileObj) )
                {
                    XMLNode rootNode = new XMLNode();
                    rootNode.setNodeName("PROPAGATION_FILTERS");
                    rootNode.setNodeType(XMLNode.ELEMENT_NODE);

                    XMLNode commentNode = new XMLNode();
                    commentNode.setNodeType(XMLNode.COMMENT_NODE);
                    commentNode.setNodeValue(getComments() );
                    rootNode.addChildNode(commentNode);

                    for(int i = 0; i < filterClasses.size(); i++)
                    {
                        XMLNode childNode = new XMLNode();
                        childNode.setNodeName("FILTER");
                        childNode.setNodeType(XMLNode.ELEMENT_NODE);
                        rootNode.addChildNode(childNode);
                        childNode.setAttribute("className", (String)filterClasses.elementAt(i));
                    }
                    new XMLDataWriter(filename, rootNode);
                }
                else
                {
                    NmsLogMgr.ALERTUSER.log(new StringBuffer().append(NmsUtil.GetString("Error writing in XML format: ")).append(filename).toString(), 2);
                }
            } // old config ended
        }
        catch(IOException e)
        {
            NmsLogMgr.ALERTUSER.log(new StringBuffer().append(NmsUtil.GetString("PropagationFilter File Error: ")).append(filename).append(": ").append(e).toString(), 2);
        }
        finally
        {
            try
            {
                if(br != null)
                {
                    br.close();
                }
            }
            catch(IOException ioe )
            {
                NmsLogMgr.EVENTERR.fail(new StringBuffer().append(NmsUtil.GetString("IOException caught while closing the IOStreams.  ")).append(ioe).toString(), null);
            }
        }
    }


    /**
     * Schedules, a second from now, the population of the Alert Filter tables
     * from the vector filters and the publishing of the Alert Filter API.
     */
    private void populateDB()
    {
        // Runs one second later on the shared scheduler, filling the filter tables and then
        // publishing the filter API; a storage error during population skips the publishing.
        final long fireTime=(System.currentTimeMillis() + 1000);
        Runnable runtask = new Runnable()
        {
            public void run()
            {
                try
                {
                    populateAlertFilterDB();
                    publishAlertFilterAPI();
                }
                catch(Exception ex)
                {
                    NmsLogMgr.ALERTERR.fail(new StringBuffer().append(NmsUtil.GetString("Exception caught in FaultMgr. ")).append(ex).toString(), ex);
                }
            }
        };
        NmsUtil.scheduler.scheduleTask(runtask,(fireTime));
    }

    /**
     * Handles the population of alert filter tables. It calls the
     * method populateAlertFilterDB(Vector filterList), passing the
     * filters vector alone.
     */
    private void populateAlertFilterDB()throws NmsStorageException
    {
        try
        {
            // Storage errors are logged and rethrown; any other error is only logged.
            populateAlertFilterDB(filters);
        }
        catch(NmsStorageException nse)
        {
            NmsLogMgr.ALERTERR.fail(new StringBuffer().append(NmsUtil.GetString("NmsStorageException caught in FaultMgr. ")).append(nse).toString(), nse);
            throw nse;
        }
        catch(Exception ex)
        {
            NmsLogMgr.ALERTERR.fail(new StringBuffer().append(NmsUtil.GetString("Exception occured in FaultMgr while populating Alert Filter table.  ")).append(ex).toString(), ex);
        }
    }

    /**
     * For each filter with a name and at least one action, collects its property table and the
     * property tables of its actions, each tagged with the action's class name under "className".
     * Filters without actions are left out. Both collections are written through relationalFilter,
     * and a null list writes nothing.
     */
    public void populateAlertFilterDB(Vector filterList) throws NmsStorageException
    {
        Vector alertprops = new Vector();
        Hashtable alertActionProps = new Hashtable();
        if(filterList == null)
        {
            return;
        }
        try
        {
            for(Enumeration en = filterList.elements(); en.hasMoreElements();)
            {
                AlertFilter filter = (AlertFilter)en.nextElement();
                Hashtable props = filter.getProperties();
                String name = (String)props.get("name");
                if(props == null || props.size() == 0 || name == null)
                {
                    continue;
                }
                Vector actionProps = filter.getActionProperties();
                if(actionProps == null || actionProps.size() == 0)
                {
                    continue;
                }
                else
                {
                    alertprops.addElement(props);
                    Vector filterActionProps = new Vector();
                    for(Enumeration e = actionProps.elements(); e.hasMoreElements();)
                    {
                        FilterAction action = (FilterAction)e.nextElement();
                        Class actionClass = action.getClass();
                        String className = actionClass.getName();
                        Hashtable properties = action.getProperties();
                        // The className entry is added to the action's own property table.
                        properties.put("className", className);
                        filterActionProps.addElement(properties);

                    }
                    alertActionProps.put(name, filterActionProps);
                }
            }
            relationalFilter.populateAlertFilterDB(alertprops);
            relationalFilter.populateAlertFilterActionDB(alertActionProps);
        }
        catch(NmsStorageException nse)
        {
            throw nse;
        }

    }

    /**
     * Initiates Prop filter.
     */
    void addPropFilter(String name)
    {
        try{
            // The class needs a no-argument constructor and must implement PropagationFilter;
            // failures are logged and the filter is skipped.
            Class cl = Class.forName(name.trim() );
            if(cl == null){
                NmsLogMgr.ALERTUSER.log(new StringBuffer().append(NmsUtil.GetString("No such class found as mentioned in propagation.filters: ")).append(name).toString(), 2);
                return;
            }
            PropagationFilter f =  (PropagationFilter)cl.newInstance();
            if(f == null){
                NmsLogMgr.ALERTUSER.log(new StringBuffer().append(NmsUtil.GetString("Cannot instantiate class: ")).append(name).toString(), 2);
                return;
            }
            propFilters.addElement(f);
        }
        catch(Exception e)
        {
            NmsLogMgr.ALERTERR.fail(new StringBuffer().append(NmsUtil.GetString("In FaultMgr: Exception instantiating filter: ")).append(name).append(": ").toString(), e);
        }
    }

    /**
     * Returns the alert properties specific to the alert object name passed in
     * parameter. If there are no alerts corresponding to the name passed, then
     * it returns null.
     *
     */
    public Properties getPropertiesOfAlert(String entity)throws NmsStorageException, UserTransactionException
    {
        Alert mini = null;
        try{
            // Other read errors are logged and give null.
            mini = (Alert) ((CommonDBStore)comapi).getObject(entity);
        }
        catch(UserTransactionException use)
        {
            throw use;
        }
        catch(NmsStorageException nx)
        {
            throw nx;
        }
        catch(Exception ex)
        {
            NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Exception while accessing Alert object in getPropertiesOfAlert(String) method"), ex);
        }
        Properties props=null;
        if(mini == null)
        {
            return props;
        }
        props = mini.getProperties();
        return props;
    }

    /**
     * Returns the names of the alerts that match the given properties.
     * <br>
     * If <code>props</code> is <code>null</code> or alert persistence is off,
     * <code>null</code> is returned. If <code>props</code> is empty, or holds only the
     * "&lt;SPLL_PRO_PER_TY&gt;" key, all the alert names ordered by modTime are returned;
     * with that key each element is a <code>String[]</code> of entity, severity,
     * modTime and groupName. Otherwise the store does the filtering, and
     * <code>null</code> is returned if it cannot do it fast.
     *
     * @param props the <code>Properties</code> object holding the property
     * names and values to be used for filtering.
     * @return a <code>Vector</code> of the matching alerts, or <code>null</code>.
     */

    public Vector getObjectNamesWithProps(Properties props)throws UserTransactionException, NmsStorageException{
        if(props == null){
            return null;
        }
        if(alertPersistence == false){
            return null;
        }
        boolean withSeverity = false;
        if(props.containsKey("<SPLL_PRO_PER_TY>")){
            withSeverity = true;
        }
        // The marker key on its own counts as an empty set, but switches each row to an entity,
        // severity, modTime and groupName array.
        if( ( (props.size()) == 0) || (withSeverity &&  (props.size()==1)) )
        {
            Vector altToRet = new Vector();  // alarm group names to be returned
            String bodyQuery;
            String entityName = RelationalUtil.getAlias("entity");
            String severity = RelationalUtil.getAlias("severity");
            String modTime = RelationalUtil.getAlias("modTime");
            String groupName = RelationalUtil.getAlias("groupName");
            if(withSeverity)
            {
                bodyQuery = entityName + " , " + severity  + " , " +  modTime  + " , " +  groupName ;
            }
            else
            {
                bodyQuery = entityName + "," + modTime;
            }

            // Column names come from RelationalUtil aliases, and rows are ordered oldest
            // modification first.
            String query = "select " + bodyQuery + " from " + "Alert" + " order by " + modTime;

            ResultSet set = null;
            Statement st = null;
            try{
                st=  query(query);
                if(st != null) set = st.getResultSet();
                if(set != null)
                {
                    if(withSeverity)
                    {
                        String[] info = null;
                        while(set.next())
                        {
                            info = new String[4];
                            // TimesTen rows read modTime as a string; other databases read a long
                            // and convert it to its decimal text.
                            if (PureServerUtils.getDatabaseName().equalsIgnoreCase("TIMESTEN"))
                            {
                                info[0] = set.getString(1);
                                info[1] = set.getString(2);
                                info[2] = set.getString(3);
                                info[3] = set.getString(4);
                            }
                            else
                            {
                                info[0] = set.getString(1);
                                info[1] = set.getString(2);
                                info[2] = String.valueOf( set.getLong(3));
                                info[3] = set.getString(4);
                            }

                            altToRet.addElement(info);
                        }
                    }
                    else
                    {
                        while(set.next())
                        {
                            altToRet.addElement(set.getString(1));
                        }
                    }
                }
            }
            catch(UserTransactionException use)
            {
                throw use;
            }
            catch(NmsStorageException nx)
            {
                NmsLogMgr.ALERTERR.fail(new StringBuffer().append(NmsUtil.GetString("NmsStorageException caught in FaultMgr.getObjectNamesWithProps().")).append(withSeverity).append(" ").append(nx).toString(), null);
                throw nx;
            }
            catch(Exception ex)
            {
                NmsLogMgr.ALERTERR.fail(new StringBuffer().append(NmsUtil.GetString("Exception caught in FaultMgr.getObjectNamesWithProps(). ")).append(withSeverity).append(" ").append(ex).toString(), null);
            }
            finally{
                // Statements are closed on every path; an error other than storage or transaction
                // errors is logged and the rows read so far are returned.
                closeStatement(set ,st);
            }
            return altToRet;
        }
        else if(((CommonDBStore)comapi).canYouDoThisFilteringFast(props) == false){
            return null;
        }
        else{
            Vector v ;
            try{
            v= ((CommonDBStore)comapi).getObjectNamesWithProps(props) ;
            }catch(UserTransactionException use)
            {
                throw use;
            }        
            catch(NmsStorageException nx)
            {
                throw nx;
            }
            catch(Exception e)
            {
                NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Exception thrown in getObjectNamesWithProp method"), e);
                v = new Vector(0);
            }
            return v;
        }
    }

    /**
     * This method returns the counts of Alerts in the DB  according to the severity
     * such as Critical, Minor,...etc. The returned <code>Properties</code> object
     * holds the severity name as the property name and its number as the value
     * eg. Critical 2.
     * @return <code>Properties</code> object containing the severity name and the
     * corresponding number of alerts of that severity.
     */
    public Properties getAllAlertCounts()
    {
        // Reads the "Totals" counts kept by the log's shared count server.
        return AlertLog.countServer.getAlertCounts("Totals");
    }

    /**
     * Purges the Alert database and updates the status of the affected
     * Managed Objects.
     */

    void purgeAlertDB(String username) throws NmsStorageException, UserTransactionException
    {
        purgeAlertDB(username,true);
    }

    /**
     * Purges the Alert database. When <code>withByfly</code> is true, the status of the
     * Managed Objects having alerts is also updated and the purge is audited.
     */
    public void purgeAlertDB(String username,boolean withByfly) throws NmsStorageException, UserTransactionException
    {

        // Listeners are told before the purge, with a query they can still run while the rows
        // exist.
        String query = "select " +RelationalUtil.getAlias("entity")+","+RelationalUtil.getAlias("ownerName")+" from Alert";
        notifyListeners("PURGE_ALERT", query);

        if(withByfly)
        {
            Statement st = null;
            ResultSet rs = null;
            Vector remObjects = new Vector();
            try
            {
                String strAlias=RelationalUtil.getAlias("source");
                String strAlias1=RelationalUtil.getAlias("ownerName");
                // Selects each distinct source and owner whose managed object's status is not
                // clear, so only those objects are reset after the purge.
                String moSelectQry = "select DISTINCT(Alert." + strAlias+ ")" + ", " + "Alert."+strAlias1+" from Alert" + " , " // No I18N
                    + "ManagedObject where Alert." + strAlias+ " = ManagedObject." // No I18N
                    + RelationalUtil.getAlias("name")
                    + " AND ManagedObject." + RelationalUtil.getAlias("status") // No I18N
                    + " != " + SeverityInfo.getInstance().getClear(); // No I18N
                st = query(moSelectQry);
                rs = st.getResultSet();
                if(rs != null)
                {
                    while (rs.next())
                    {
                        StringBuffer buffer=new StringBuffer(rs.getString(1));
                        // An owner name that is null or the text "NULL" is left off; otherwise it
                        // is appended after a tab to form the key.
                        if((rs.getString(2)!=null)&&(!rs.getString(2).equalsIgnoreCase("NULL")))
                        {
                            buffer.append("\t");
                            buffer.append(rs.getString(2));
                        }
      	                remObjects.add(buffer.toString());
                    }
                }
            }
            catch(SQLException se)
            {
                NmsLogMgr.ALERTERR.fail(new StringBuffer().append(NmsUtil.GetString("Exception caught in FaultMgr while updating the Managed objects after purging the database. ")).append(se).toString(), se);
            }
            finally
            {
                closeStatement(rs,st);
            }

            // All locks are dropped together with the alerts.
            logger.removeAllLogs(onDeletingAlert);
            lockObjectTable.clear();
            // Update the status of the Managed Objects that had alerts.
            new UpdateStatus().updateMOStatusOnPurge(remObjects);
            NmsLogMgr.ALERT_AUDITUSER.log(new StringBuffer().append(NmsUtil.GetString("Purge AlertDB invoked by the user : ")).append(username).toString(), 1);
        }
        // Without the status update the purge is neither audited nor reflected on managed objects.
        if(withByfly == false)
        {
            logger.removeAllLogs(onDeletingAlert);
            lockObjectTable.clear();
        }
    }
    /**
     * Checks whether the string matches the given pattern.
     */
    private boolean checkProp(String origStr, String pattern)
    {
        // The arguments are swapped: the pattern goes first to NmsUtil.checkString.
        return NmsUtil.checkString(pattern, origStr);
    }

    /**
     * gets the alarm grop view mode
     */
    String getGroupViewMode()
    {
        return ( emgr.getGroupAlertsMode());
    }

    /**
     * See documentation in AlertLog and AlertDB.
     */
    Vector getAlertsBasedOnGroupViewMode()throws NmsStorageException, UserTransactionException
    {
        // Grouping works only in database mode; with mode none or in other modes the result is
        // null.
        if(getGroupViewMode().equals("none") )
        {
            return null;
        }
        Vector toRet = null;

        if(comapi.isDatabaseMode())
        {
            try
            {
                toRet = comapi.getAlertsBasedOnGroupViewMode(getGroupViewMode());
            }
            catch(UserTransactionException use)
            {
                throw use;
            }
            catch(NmsStorageException nx)
            {
                throw nx;
            }
            catch(Exception ex)
            {
                NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Exception thrown on executing getAlertsBasedonGroupViewMode "), ex);
            }
        }
        return toRet;
    }
    /**
     * See documentation in AlertLog and AlertDB.
     */
    Vector getNextAlertBasedOnGroupViewMode(String altName)throws UserTransactionException, NmsStorageException
    {
        if(getGroupViewMode().equals("none") )
        {
            return null;
        }
        Vector toRet = null;
        if(comapi.isDatabaseMode())
        {
            try
            {
                toRet = comapi.getNextAlertBasedOnGroupViewMode(altName,getGroupViewMode());
            }
            catch(NmsStorageException nx){throw nx;}
            catch(UserTransactionException use){throw use;}
            catch(Exception ex)
            {
                NmsLogMgr.ALERTERR.fail(new StringBuffer().append(NmsUtil.GetString("Exception thrown on executing getNextAlertBasedGroupViewMode : ")).append(altName).toString(), ex);
            }
        }
        return toRet;
    }


    /**
     * returns an index in the vector where already added group exists. If not added, returns -1
     */
    private int checkIfGroupAlreadyAdded(Vector toBeReturned, String groupName) {
        for(int i=0;i<toBeReturned.size();i++) {
            Object o=toBeReturned.elementAt(i);
            // String elements are skipped; a Vector element's first item is its group name.
            if(!(o instanceof String)) {
	            Vector actualVector=(Vector)o;
                String gName=(String) actualVector.elementAt(0);
                if(gName.equals(groupName)) {
                    return i;
                }
                else {
                    continue;
                }
            }
            else
            {
                continue;
            }
        }


        return -1;
    }

    //returns the index where an sorted alert group vector is added
    private int getIndexAtWhichToInsert(Vector toBeAdded, long timeStamp) {
        // Keeps toBeAdded sorted ascending by inserting the new time before the first larger
        // value. Example: [5, 9] with 7 inserts at index 1 giving [5, 7, 9]; an equal value goes
        // after the existing equal ones.
        for(int j=0;j<toBeAdded.size();j++) {
            long longValue = ((Long)toBeAdded.elementAt(j)).longValue();
            if(timeStamp < longValue) {
                toBeAdded.insertElementAt(new Long(timeStamp), j);
                return j;
            }
            else {
                continue;
            }
        }
        toBeAdded.addElement(new Long(timeStamp));
        return toBeAdded.size()-1;
    }

    /**
     * Returns the status of the MO to which the alert is attached based on the mode
     * set in the event manager instance
     *
     * @param alertKey element of the Alert
     */
    public int getStatus(String alertKey)
    {
        // With propagation none the unknown severity is returned without a store query.
        if(emgr.getAlertToManagedObjectPropogation().equals("none"))
        {
            return SeverityInfo.getInstance().getUnknown();
        }
        return getStatus(alertKey,emgr.getAlertToManagedObjectPropogation());
    }

    /**
     *
     * Returns the new Status of the MO to which the alert is attached, using the
     * given mode ("max" or "latest"). If the mode is null or "none", the unknown
     * severity is returned.
     */
    public int getStatus(String alertKey, String mode )
    {
        if((mode == null) || mode.equalsIgnoreCase("none"))
        {
            return SeverityInfo.getInstance().getUnknown();
        }
        else
        {
            // Clear is the result whenever the store returns the special-purpose value or fails,
            // or when the mode is neither max nor latest.
            int defaultStatus = SeverityInfo.getInstance().getClear();
            String alarmName = alertKey;
            String moName = null;
            // A tab splits the key into entity and owner name; without a tab the owner is null.
            int separatorPos=alertKey.indexOf("\t");
            if(separatorPos!=-1)
            {
                alarmName=alertKey.substring(0,separatorPos);
                moName=alertKey.substring(separatorPos+1);
            }
            try
            {
                if(mode.equalsIgnoreCase("max"))
                {
                    // false asks the store for the maximum severity against the source and true
                    // for the latest, the same flags updateManagedObject uses.
                    int severity = comapi.getUpdateSeverity(alarmName, moName , false);
                    if(severity != SeverityInfo.getInstance().getSpecialPurposeSeverity())
                    {
                        defaultStatus = severity;
                    }
                }
                else if (mode.equalsIgnoreCase("latest"))
                {
                    int severity = comapi.getUpdateSeverity(alarmName, moName , true);
                    if(severity != SeverityInfo.getInstance().getSpecialPurposeSeverity())
                    {
                        defaultStatus = severity;
                    }
                }
            }
            catch (NmsStorageException e)
            {
                NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Exception while getting Status for MO"), e);
            }
            return defaultStatus;
        }
    }

    /**
     * Creates MiniAlerts for the given alert keys, each carrying the max or latest
     * severity against its source according to the alert to managed object propagation.
     */
    private Vector resolveBatchAlerts(Vector alertKeys, Hashtable alertTable)
    {
        // In max mode, keys whose alert already has the iterator's current severity keep it, and
        // the rest are looked up in groups of batchSize; a key with no result gets the
        // special-purpose value. In latest mode a special-purpose alert takes the latest stored
        // severity of its key, and others keep their own. Any other mode returns an empty vector.
        Vector miniAlerts = new Vector();
        SeverityInfo sevInfo = SeverityInfo.getInstance();
        int specialPurposeSeverity = sevInfo.getSpecialPurposeSeverity();
        int currentSeverity = sevInfo.getIterator().getCurrent();
        if (emgr.getAlertToManagedObjectPropogation().equals("max"))
        {
            Properties severities = new Properties();
            int size = alertKeys.size();
            // Same bucketing as processBatchEvents: 125 keys with batchSize 60 give 3 groups of
            // 60, 60 and 5.
            int batches = (size - 1) / batchSize + 1;
            for (int batch = 0; batch < batches; batch++)
            {
                // keys whose severity has to be looked up in the database
                Vector batchKeys = new Vector();
                int start = batch * batchSize;
                if (batch == batches - 1)
                {
                    for (int index = start; index < size; index++)
                    {
                        String key = (String) alertKeys.elementAt(index);
                        if (((Alert) alertTable.get(key)).getSeverity() == currentSeverity)
                        {
                            severities.setProperty(key, String.valueOf(currentSeverity));
                        }
                        else
                        {
                            batchKeys.addElement(key);
                        }
                    }
                }
                else
                {
                    for (int index = start; index < start + batchSize; index++)
                    {
                        String key = (String) alertKeys.elementAt(index);
                        if (((Alert) alertTable.get(key)).getSeverity() == currentSeverity)
                        {
                            severities.setProperty(key, String.valueOf(currentSeverity));
                        }
                        else
                        {
                            batchKeys.addElement(key);
                        }
                    }
                }
                Properties batchSeverities = new Properties();
                try
                {
                    // A failed group query is logged, and its keys then get the special-purpose
                    // severity below.
                    batchSeverities = comapi.getBatchUpdateSeverity(batchKeys);
                }
                catch (NmsStorageException e)
                {
                    NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Updating ManagedObject from Max Batch Alerts Exception "), e);
                }
                severities.putAll(batchSeverities);
            }
            for (int index = 0; index < alertKeys.size(); index++)
            {
                int severity = specialPurposeSeverity;
                String key = (String) alertKeys.elementAt(index);
                String value = severities.getProperty(key);
                if (value != null)
                {
                    severity = Integer.parseInt(value);
                }
                MiniAlert miniAlert = createMiniAlert((Alert) alertTable.get(key));
                miniAlert.setMaxOrLatestSeverityAgainstSource(severity);
                miniAlerts.add(miniAlert);
            }
            return miniAlerts;
        }
        if (emgr.getAlertToManagedObjectPropogation().equals("latest"))
        {
            int severity = specialPurposeSeverity;
            for (int index = 0; index < alertKeys.size(); index++)
            {
                String key = (String) alertKeys.elementAt(index);
                Alert alert = (Alert) alertTable.get(key);
                if (alert.getSeverity() == specialPurposeSeverity)
                {
                    try
                    {
                        severity = comapi.getUpdateSeverity(key, alert.getOwnerName(), true);
                    }
                    catch (NmsStorageException e)
                    {
                        NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Updating ManagedObject from Latest Batch Alerts Exception "), e);
                    }
                }
                else
                {
                    severity = alert.getSeverity();
                }
                MiniAlert miniAlert = createMiniAlert(alert);
                miniAlert.setMaxOrLatestSeverityAgainstSource(severity);
                miniAlerts.add(miniAlert);
            }
            return miniAlerts;
        }
        return miniAlerts;
    }

    /**
     * Converts the entity/severity pairs of each alert key into SourceEntity
     * objects, leaving out the pairs whose entity is the alert's own entity.
     */
    private Hashtable getSourceEntityObjects(Hashtable entityTable, Hashtable alertTable)
    {
        Hashtable sourceEntities = new Hashtable();
        Enumeration keys = entityTable.keys();
        while (keys.hasMoreElements())
        {
            String key = (String) keys.nextElement();
            Vector pairs = (Vector) entityTable.get(key);
            Alert alert = (Alert) alertTable.get(key);
            Vector entities = new Vector();
            for (int index = 0; index < pairs.size(); index++)
            {
                String[] pair = (String[]) pairs.elementAt(index);
                SourceEntity sourceEntity = new SourceEntity();
                sourceEntity.entity = pair[0];
                sourceEntity.severity = pair[1];
                // Entities equal to the alert's own entity after trimming are skipped; the others
                // take the alert's owner name.
                if (!sourceEntity.entity.trim().equals(alert.getEntity().trim()))
                {
                    sourceEntity.ownerName = alert.getOwnerName();
                    entities.addElement(sourceEntity);
                }
            }
            sourceEntities.put(key, entities);
        }
        return sourceEntities;
    }

    /**    
     * @return total number of alerts in the queue
     */
    int getAlertQueueSize()
    {
        return inQ.size();
    }

   
 
    /** 
     * Executes a SQL select command on the specified database. It returns a
     * Statement containing the resultset.
     *
     * @param   query       the select command
     * @return  the resultset in the Statement object
     * @throws  NmsStorageException when the statement could not be executed
     * @throws  UserTransactionException when unable to contact DB server
     */
    public Statement query(String query) throws NmsStorageException,
            UserTransactionException {
        // The caller closes the returned statement, as the methods here do through closeStatement.
        Statement statement = comapi.query(query);

        return statement;
    }

    /** 
     * Executes a SQL select command against the DB specified by the DB ID. It
     * returns resultset containing all the result tuples from that DB.
     *
     * @param   query       the select command
     * @param   db_id       the DB ID
     * @return  the resultsets of all the result tuples from the database
     * server
     * @throws  NmsStorageException when the statement could not be executed
     * @throws  UserTransactionException  when unable to contact DB server
     */
    public ResultSet[] query(String query, String db_id)
            throws NmsStorageException, UserTransactionException
   {
        return comapi.query(query, db_id);
    }

    /** 
     * Executes a SQL command.
     *
     * @param   command     the command to execute
     * @throws  NmsStorageException when the statement could not be executed
     * @throws  UserTransactionException when unable to contact DB server
     */
    public void execute(String command) throws NmsStorageException,
            UserTransactionException
   {
        comapi.execute(command);
    }
    /** 
     * Returns the directory in which saved alerts are stored
     */
    public String getSaveDirectory()
    {
        return saveDir;
    }

    /** 
     * Sets the directory in which alerts are to be stored when it
     * is marked as `Saved'.
     *
     * @param   dirname    the directory name
     */
    public void setSaveDirectory(String dirname)
   {
        saveDir = dirname;
        // alserver exists only after initialize, so an earlier call only stores the name for it.
        if(alserver != null)
            alserver.setSaveDirectory(dirname);

    }

    /** 
     * Returns the command to be used to print alerts
     */
    public String getPrintCommand()
   {
        return printcmd;
    }

    /** 
     * Sets the command to be used to print alerts
     *
     * @param   printcmd    the command to print the alerts
     */
    public void setPrintCommand(String printcmd)
    {
        this.printcmd = printcmd;
        AlertSessionBE.printCommand = printcmd;
    }
    /** 
     * Weather or not to print debug messages
     */
    public boolean getDebug()
    {
        return DEBUG;
    }

    /** 
     * Sets whether or not to print debug statements.
     *
     * @param   debug    weather or not to print debug statements
     */
    public void setDebug(boolean debug)
    {
        DEBUG = debug;
    }

    /** 
     * Sets AlertUserProperties filename
     */
    public void setAlertUserProperties(String fname)
    {
        // Stored as given; setUserProperties compares it trimmed and case-insensitively.
        userProperties = fname;
    }

    /** 
     * Sets the Alert Window Size
     */
    public void setAlertWindowSize(int size)
    {
        alertWindowSize = size;
    }

    /**
     * Returns the value of Alert Window Size Parameter
     * @return int value of the parameter
     */
    public int getAlertWindowSize()
    {
        return alertWindowSize;
    }
    /** 
     * Sets whether or not to create alert history
     */
    public void setCreateAlertHistory(boolean histStatus)
    {
        wantAlertHistory = histStatus;
    }

    /**
     * Sets action while deleting alerts
     */
   public void setOnDeletingAlert (String action) 
   {
       // Stored without the check that setAlertModuleParams applies to ON_DELETING_ALERT_DELETE.
       onDeletingAlert = action;
   }

   /**
     * Sets action while deleting managed object for an alert
     */
   public void setOnDeletingMO (String action) 
   {
       onDeletingMO = action;
   }

   
     
   

   /**
    * Reads LOCK_CLASS, falling back to the DefaultLockableObject class when it is missing or the
    * read fails.
    */
   private void getLockClassName()
   {
        try{
                lockClassName = NmsUtil.getParameter("LOCK_CLASS");
                if(lockClassName==null) {
                      lockClassName="com.adventnet.nms.util.DefaultLockableObject";
                }
       }
       catch (Exception e)
      {
                       lockClassName="com.adventnet.nms.util.DefaultLockableObject";
                         NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("Using Default implementation of Lockableinterface " +
                                  " as an Exception occured while trying to instantiating the Lockable implementation : ")+e,e);
       }
   }

        public void setAlertLock(boolean alertLock)
        {
            // Affects later operations only; lock objects already in lockObjectTable stay.
            this.alertLock = alertLock;
        }


    /**
     * Returns the comments describing the propagation filter file
     */
    private String getComments()
    {
        // Becomes the XML comment at the top of a rewritten propagation.filters file.
        String newLine = System.getProperty("line.separator");
        StringBuffer com = new StringBuffer();
        com.append(newLine);
        com.append("   This file lists Java classes to be run as propagation filters");
        com.append(newLine);
        com.append("   The classes must implement com.adventnet.nms.alertdb.PropagationFilter");
        com.append(newLine);
        com.append(newLine);
        com.append("   The classes that implements the interface com.adventnet.nms.alertdb.PropagationFitler");
        com.append(newLine);
        com.append("   should be mentioned with their exact package name in this file.");
        com.append(newLine);
        com.append("   The classes that are mentioned here will be instantiated by NMS on startup.");
        com.append(newLine);
        com.append("   The method applyPropagation(MiniAlert minialert), in the interface ");
        com.append(newLine);
        com.append("   com.adventnet.nms.alertdb.PropagationFitler, will be called on the classes");
        com.append(newLine);
        com.append("   instantiated whenever NMS adds/updates/deletes an alert. This method will ");
        com.append(newLine);
        com.append("   be called only after the corresponding Managed Object has been updated ");
        com.append(newLine);
        com.append("   according to the status of the alert which has been added/updated/deleted.  ");
        com.append(newLine);
        com.append(newLine);
        com.append("   Example Syntax:");
        com.append(newLine);
        com.append(newLine);
        com.append("   <FILTER className=\"filterClassName1\" />");
        com.append(newLine);
        com.append("   <FILTER className=\"test.TestPropagationFilter\" />");
        com.append(newLine);
        com.append(newLine);
        com.append("   Please note that the contents within the tags \"<!-- and -->\" will be considered as comments");
        com.append(newLine);

        return com.toString();

    } // getComments()

    /**
     * Returns the string corresponding to the severity value given
     */

    private String severityStr(int s)
    {
        String severity = SeverityInfo.getInstance().getName(s);
        // A severity with no name is shown as "All".
        if (severity == null)
            severity = "All";
        return severity;
    }

    /** 
     * Selects the next alert from the alert table which is 
     * modified next to the given alert based on current mod time of the alert passed
     *  @param rcAlertID the key of the current alert
     *  @return next alert
     * @exception UserTransactionException
     * @exception NmsStorageException
     */
    public Alert getNextAlertBasedOnModtime(String rcAlertID) throws UserTransactionException, NmsStorageException
    {
        Alert currentAlert = null, nextAlert = null;
        String key = null;
        if(rcAlertID == null)
        {
            return null;
        }
        try{
            currentAlert = (Alert)((CommonDBStore)comapi).getObject(rcAlertID);
        }
        catch(NmsStorageException ne)
        {
            throw ne;
        }
        catch(UserTransactionException ute)
        {
            throw ute;
        }
        catch(Exception ex)
        {
            NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Exception thrown on accessing Alert Object in getNextAlertBasedOnModTime method "),ex);
        }
        if(currentAlert == null)
        return null;

        String query = null;
        Statement st = null;
        ResultSet result = null;

        boolean foundGivenAlert = false;
        
        try
        {
            currentAlert.getModTime();
            // Walks all alerts in modification order, skips rows up to and including rcAlertID,
            // and returns the first later row whose alert can be read; no later row, or a null
            // key, gives null.
            query = "select "+RelationalUtil.getAlias("entity")+", "+RelationalUtil.getAlias("ownerName")+","+
                    RelationalUtil.getAlias("modTime")+" from Alert order by "+RelationalUtil.getAlias("modTime");
            st = query(query);

            if(st==null)
            {
                return null;
            }
            result = st.getResultSet();

            if(result == null)
            {
                return null;
            }
            while (result.next()) 
            {

                key = result.getString(1);

                // Keys are rebuilt as entity, a tab and the owner name unless the owner is null or
                // "NULL", the same form getStatus splits.
                if (result.getString(2) != null && 
                      !(result.getString(2)).equalsIgnoreCase("NULL"))
                         key = key + "\t" + result.getString(2);

                if (key == null)
                {
                    return null;
                }
                if (!foundGivenAlert)
                {
                    // skip the rows up to and including the given alert
                    if (key.equals(rcAlertID))
                    {
                        foundGivenAlert = true;
                    }
                    key = null;
                    continue;
                }
                currentAlert = (Alert)((CommonDBStore)comapi).getObject(key);
                if(currentAlert != null)
                {
                    break;
                }
            }

            if(key == null)
            {
                return null;
            }
            nextAlert = currentAlert;
        }
        catch(NmsStorageException ne)
        {            
            throw ne;
        }
        catch(UserTransactionException ute)
        {            
           throw ute;
        }
        catch(Exception e)
        {
            NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Exception caught in FaultMgr.getNextAlertBasedOnModtime() while retrieving Alert based on modTime. "),e);
            // On an unexpected error the last alert read is returned, which may be the given alert
            // itself.
            nextAlert = currentAlert;
        }
        finally{
            closeStatement(result, st);
        }
        return nextAlert;
    }

    /**
     * Deletes alert acknowledgment
     * @param key the alert key
     * @exception NmsStorageException if failed to delete alert acknowledgment
     */
  public void deleteAlertAnnotation(String key) throws NmsStorageException,
      UserTransactionException
        {
            try
            {
                comapi.deleteAlertAnnotation(key);
            }
            catch(NmsStorageException e)
            {
                NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Exception caught in " +
                            "FaultMgr.deleteAlertAnnotation(). ") + e, null);
                throw e;
            }
  }

    /**
     *  Deletes alert history
     * @param key the alert key
     * @exception NmsStorageException if failed to delete alert history
     */
  public void deleteAlertHistory(String key) throws NmsStorageException,
      UserTransactionException
        {
            try
            {
                comapi.deleteAlertHistory(key);
            }
            catch(NmsStorageException e)
            {
                NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Exception caught in " +
                            "FaultMgr.deleteAlertHistory(). ") + e, null);
                throw e;
            }
    }
    /**
     * Deletes the alert history and acknowledgment
     * @param key the alert key
     * @exception NmsStorageException if failed to delete alert annotation and alert history
     */
  public void deleteAlertHistoryAndAnnotation(String key) throws NmsStorageException,
      UserTransactionException
        {
            try
            {
                comapi.deleteAlertHistoryAndAnnotation(key);
            }
            catch(NmsStorageException e)
            {
                throw e;
            }
    }


   /**
    * Sets the size of AlertAnnotationEvent Table.
    * @param size the table size
    *
    */

   public void setAnnotationTableSize(int size) throws UserTransactionException
   {
     try{
          // Storage errors are logged only; transaction errors propagate.
          comapi.setAnnotationTableSize(size);
     }
	   catch(NmsStorageException e){
              NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Exception caught in " +
                            "FaultMgr.setAnnotationTabelSize(). ") + e, null);
	   }
    }
   
  

    /** 
     * Finds the number of alerts available for the given entity and severity 
     * (this will be used for setting up Masks) 
     */ 
    int getAlertCount(String entity, int severity) throws NmsStorageException,
            UserTransactionException
    {
        int count = -1;
        try
        {
            count = comapi.getAlertCount(entity, severity);
        }
        catch(NmsStorageException e)
        {
            throw e;
        }       
        catch(UserTransactionException e)
        {
            throw e;
        }
        return count;
    }
     /*
     * Method to instantiate the implementation of FaultToTopoIfc
     */
    private void setFaultToTopoImpl() 
    {
        try
        {
            //if it is not configured then leave it null.
            String className = getClassName("faultToTopo");
            // Without a "faultToTopo" entry the hook stays null, and UpdateStatus and the purge
            // skip status updates.
            if(className != null)
                faultToTopo = (FaultToTopoIfc)Class.forName(className).newInstance();
        }
      
        catch(Exception e)
        {
            NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Exception caught while instantiating Fault To Topo implementation in ") +
                                       "FaultMgr.setFaultToTopoImpl(). " + e, null);
        } 
    }
    
    
     /**
      * Provides an implementation of FaultToTopo interface.
      * @return FaultToTopoIfc
      */
    public FaultToTopoIfc getFaultToTopoImpl()
    {
        return faultToTopo;
    }

    /**
     * Method to close the statement and result set objects.
     */
    private void closeStatement(ResultSet result, Statement statement){
        try{
            // The result set is closed before its statement.
            if(result != null)
            {
                result.close();
            }
            if(statement != null)
            {
                statement.close();
            }
        }
        catch(SQLException e)
        {
                 NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Exception caught in FaultMgr while closing ResultSet / Statement. ") + e, e);
        }
    }

    /**
     * Returns a reference to the oldest modified alert from the alert table
     * @return the oldest modified alert, or null if none is found
     * @throws NmsStorageException 
     */    
    public Alert getOldestModifiedAlert() throws NmsStorageException
    {
        Alert oldModifiedAlert = null;
        Statement st=null;
        String query = "select "+RelationalUtil.getAlias("entity")+" , "+RelationalUtil.getAlias("ownerName")+","+
                        RelationalUtil.getAlias("modTime")+" from Alert order by "+RelationalUtil.getAlias("modTime");
        String key = null, ownerName = null;
        ResultSet result = null;
        try 
        {
            // Returns the first readable alert in modification order, skipping rows whose alert
            // can no longer be read; other errors are logged and give null.
            st = query(query);
            if(st==null)
            {
                return null;
            }
            
            result = st.getResultSet();
            if(result == null)
            {
                return null;
            }
            
            while (result.next()) 
            {
                key = result.getString(1);
                ownerName = result.getString(2);
                
                if (ownerName != null && !ownerName.equalsIgnoreCase("null"))
                    key = key+"\t"+ownerName;

                if (key != null){
                    oldModifiedAlert = (Alert)((CommonDBStore)comapi).getObject(key);
                    if(oldModifiedAlert != null)
                       break;
                }
             }
        }
        catch(NmsStorageException statementError)
        {
            throw statementError;
        }
        catch(Exception e)
        {
            NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Exception caught in FaultMgr.getOldestModifiedAlert(). ")+ 
                                                    e, null);
        }
        finally{
            closeStatement(result,st);
        }
        return oldModifiedAlert;
    }

    /*
     * Get a reference to the Alert object associated with the alertkey.
     */
    private Alert getAlert(String key) throws NmsStorageException,
            UserTransactionException
    {
        Alert alert = null;
        try{
            alert = (Alert) ((CommonDBStore)comapi).getObject(key);
        }
        catch(NmsStorageException ne){
            throw ne;
        }
        catch(UserTransactionException ute){
            throw ute;
        }
        catch(Exception e)
        {
            // Other read errors are logged and printed, and give null.
            NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Exception while accessing Alert object "), e);
            e.printStackTrace();
        }

        return alert;
    }



    private Alert getAlertWithLock(String key, int status)
            throws TimeoutException, UserTransactionException,
            NmsStorageException {
         // status is passed on as the lock timeout.
         return lockAndGetTheObject(key,status);
    }

	
	private boolean checkForAccess(Alert mo)
	throws AccessDeniedException
	    {
		LockableObject lco = null;
		// An alert with no lock object in the table passes; otherwise its lock id must have write
		// permission. The method either returns true or throws.
		lco= (LockableObject)lockObjectTable.get(mo.getKey());
		if (lco != null) {
		    if(!lco.checkWritePermission(mo.getLockId())){
			throw new AccessDeniedException("No write permission.Get the write lock before updating object.");
		    }
		}
		return true;
	    }
	
	private Object getLockObjectId(String key,int timeout)
	throws TimeoutException
	{
		LockableObject lco = null;
		Object lockId = null;

		// When the key has no lock object, one is created, locked and registered under the table
		// lock and its id is returned. When one exists, it is locked and released outside the
		// table lock, which waits for the current holder, and the loop tries again with less
		// timeout.
		while(true){
			synchronized (lockObjectTable) {
			lco = (LockableObject)lockObjectTable.get(key);
			if (lco == null) {
					lco = createLockObject(key);
					// Lock type 3 is the type processAlert clears for alerts dropped by the
					// filters.
					lockId = lco.lock(3,timeout);
					lockObjectTable.put(key,lco);
					return lockId;
				}
			}
			if (lco != null) {
				// wait for the current holder to release, then retry with the remaining timeout
				long curTime = System.currentTimeMillis();
                                lockId=lco.lock(3,timeout);
                                lco.unlock(lockId);
                                long diffTime = System.currentTimeMillis() - curTime;
                                // Example: a timeout of 5 and a wait of 2500 ms leave 5 - 2 = 3
                                // for the next try.
                                timeout = timeout - (int)diffTime/1000;
			}
			
		}
	}

    private Alert lockAndGetTheObject(String key,int timeout)
	throws TimeoutException,NmsStorageException,UserTransactionException
    {
						
	// Locks the key and reads the alert; if the read fails or finds nothing, the lock is released
	// before returning null or rethrowing, so a caller holds a lock only when an alert comes back.
	if (key == null) {
			return null;
		}
		Object lockId = null;
		
			lockId = getLockObjectId(key,timeout);
			Alert alert = null;
			try {
				alert =(Alert)((CommonDBStore)comapi).getObject(key);
			} catch (NmsStorageException ne) {
					unlock(lockId,key);
					throw ne;
			} catch (UserTransactionException ue) {
					unlock(lockId,key);
					throw ue;
			} catch (Exception e) {
					NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Exception while getting AlertObject from database in LockAndGetTheObject ")+key+" "+e,null); 
					unlock(lockId,key);
					return null;
			}
			if(alert == null){
					  NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("AlertObject not present in database in LockAndGetTheObject ")+key,null);
					  unlock(lockId,key);
					  return null;
			}
			alert.setLockId(lockId);
			return alert;
		
		}
    
	private LockableObject createLockObject(String key)
	    {
		// Returns the existing lock object for the key, or a new instance of the lock class,
		// loading the class once. An instantiation error gives null. The new object is not put
		// into the table here; getLockObjectId does that.
		if (lockClassName == null) {
		    NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("In createLockObject, Lockable class not specified : ")+lockClass,null);
		    return null;
		}
		
		LockableObject lco = null;
		if ((lco=(LockableObject)lockObjectTable.get(key)) == null) {
		    try{
			if (lockClass == null) {
			    if ((lockClass = Class.forName(lockClassName)) == null) {
				NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("In createLockObject, No Lockable class found: ")+lockClass,null);
			    }
			}
			lco = (LockableObject)lockClass.newInstance();
			return lco;
			
		    }
		    catch(Exception ex){
			return null;
		    }
		}
		return lco;
	    }
    
	private void removeLockObject(String key)
	    {
		lockObjectTable.remove(key);
	    }
	private void unlock(Object lockId,String key)
	{
		LockableObject lco;
		// Releases one lock id under the table lock and removes the lock object once it holds no
		// lock, so the next request for the key creates a fresh one.
		synchronized (lockObjectTable) {
		lco = (LockableObject)lockObjectTable.get(key);
		if (lco == null) {
		    return;
		}
		lco.unlock(lockId);
		if (!lco.isAnyLockPresent()) {
					removeLockObject(key);
		}
		}
	}
	
	/****************************************************************************
	 * Unlock the given MO
	 ***************************************************************************/
	private void unlock(Alert mo,LockableObject lco) 
	    {
		if (lco == null) {
		    return;
		}
		lco.unlock(mo.getLockId());
		// The alert drops its lock id so the id is not used again.
		mo.setLockId(null);
		if (!lco.isAnyLockPresent()) {
		    removeLockObject(mo.getKey());
		}
	    }	
	
	Alert checkOut(String key,int timeout)
		throws RemoteException,TimeoutException,UserTransactionException,NmsStorageException
		{
		// Without locking this is a plain read; with it, the key is locked with the given timeout
		// before the read.
		if(!alertLock)
		{
			try{
			return getAlert(key);	
			}
			catch (NmsStorageException ne) {
				throw ne;
			}catch (UserTransactionException ue) {
				throw ue;
			}
		}
		
		return lockAndGetTheObject(key,timeout);
		
		}
	
	Alert checkOutIfAvailable(String key)
	throws RemoteException,TimeoutException,NmsStorageException,UserTransactionException
	{
	
		// Same as checkOut with a timeout of 0.
		if(!alertLock)
		{
			try{
			return getAlert(key);	
			}
			catch (NmsStorageException ne) {
				throw ne;
			}catch (UserTransactionException ue) {
				throw ue;
			}
		}
	return lockAndGetTheObject(key,0);
	}
	
	    
	/****************************************************************************
	 * Unlocks the given alert when alert locking is enabled.
	 ***************************************************************************/
	void unlock(Alert alert) {
		if(!alertLock)
			return;
			
	    if (alert == null) {
		return; 
	    }
	    // The table lock is held while the alert's lock is released and its entry possibly
	    // removed.
	    synchronized (lockObjectTable) {
	    LockableObject lco = 
		(LockableObject)lockObjectTable.get(alert.getKey());
	    unlock(alert,lco);	      
	    }
	}
	
	/****************************************************************************
	 * Check whether the alert's lock id has write permission
	 ***************************************************************************/
	boolean checkWritePermission(Alert mo)
	    throws RemoteException {
	    LockableObject lco; 
	    
	    lco = (LockableObject)lockObjectTable.get(mo.getKey());
	    // Without a lock object the answer is false, whereas checkForAccess lets such alerts
	    // through.
	    if (lco == null) {
		return false;
	    }
	    return lco.checkWritePermission(mo.getLockId());
	}
	
	/****************************************************************************
	 * Return the current Lock Type locked
	 ***************************************************************************/
	
	int getCurrentLockType(Alert mo) 
	throws RemoteException{  
	    LockableObject lco;   
	    lco = (LockableObject)lockObjectTable.get(mo.getKey());  
	    // -1 when the key has no lock object.
	    if (lco == null) {   
		return -1;  
	    }  
	    return lco.getCurrentLockType(mo.getLockId()); 
	}
	
	
	/**
	*  Clears the given lock type on the object with this key.
	*/
	
	void clearLockForObject(String key, int lockType)
	    throws RemoteException{
	    LockableObject oldlco = null;
	    // Clears every lock of the given type on the key whoever holds it, then drops the object
	    // when no lock is left.
	    if ((oldlco= (LockableObject)lockObjectTable.get(key))!= null) {
		oldlco.clearLock(lockType);
		if (!oldlco.isAnyLockPresent()) {
		    removeLockObject(key);
		}
	    }
	}
	
	/**
	* Tells whether any lock is held on the alert with this key.
	*/
	
	boolean isLocked(String key)
	{
		if (lockObjectTable.get(key) == null) {
			return false;
			}
			else
			{
			return true;
			}
	}

	public Alert lock(Alert alert, int typeOfLock, int timeout) 
	throws RemoteException, TimeoutException
	{
	// Returns the alert unchanged when locking is off or the timeout is -1; otherwise waits for
	// the key's lock and stores its id on the alert. A null alert is logged and gives null.
	if(!alertLock)
			return alert;
		
    if (alert == null) {
	NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("null argument to lock Object"), null);
	return null;
    }
    if (timeout == -1) {
	return alert;
    }

	Object lockId = getLockObjectId(alert.getKey(),timeout);
	
	if(lockId != null){
	alert.setLockId(lockId);
	return alert;
	}
    return null;
}
	
	public void setGracefulShutDown(boolean done)
	{
		// Read by cleanUp to decide whether the queues are drained before shutdown.
		gracefulShutDown = done ;
	}
	
	public void setBatchSize(int batchSize)
	{
		// Used both for event batches and for the severity lookup groups in resolveBatchAlerts.
		this.batchSize = batchSize;
	}
	
	public void setAlertModuleParams(Properties modParams, boolean isTest) throws InvalidParameterException
	{
		// Applies each recognised parameter on its own and collects messages for invalid values,
		// throwing one InvalidParameterException with all of them at the end after the valid ones
		// have taken effect. ALERT_DELETE_INTERVAL is read in hours, or as milliseconds when
		// isTest is true, and 0 turns on clearDelete.
		String errbuf = "";
		if (modParams == null || modParams.size() == 0)
			return;

		String tmp;
		if ((tmp = (String) modParams.get("ALERT_DELETE_INTERVAL")) != null) {
		    Long ldel = Long.parseLong(tmp);
		    try {
			/**
			 * if ALERT_DELETE_INTERVAL given as 0,set CLEAR_DELETE to true
			 */
			if(ldel.longValue()==0){
			    this.setClearDelete(true);
			}
			if (isTest) {
			    EventMgr.ALERT_DELETE_INTERVAL = ldel.longValue();
			} else {
			    // Example: "24" gives 24 * 3600 * 1000 = 86,400,000 ms.
			    EventMgr.ALERT_DELETE_INTERVAL = ldel.longValue() *
				3600L * 1000L;
			}
		    } catch (Exception excep) {
			errbuf += NmsUtil.GetString("Illegal value for ALERT_DELETE_INTERVAL  ") + tmp + NmsUtil.GetString("  Current value is  ") + ldel.longValue()/3600000L + "\n";
						NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Illegal value for ALERT_DELETE_INTERVAL  ") + tmp + NmsUtil.GetString("  Current value is  ") + ldel.longValue()/3600000L, excep);
		    }
		}

		if ((tmp = (String)modParams.get("ALERT_TO_MANAGEDOBJECT_PROPOGATION")) != null) {
		    // Accepted values are stored on the event manager as given, not lower-cased.
		    if (tmp.equalsIgnoreCase("max") || tmp.equalsIgnoreCase("latest") || tmp.equalsIgnoreCase("none"))
			     emgr.setAlertToManagedObjectPropogation(tmp);
				 
		     else {
			errbuf += NmsUtil.GetString("Illegal value for ALERT_TO_MANAGEDOBJECT_PROPOGATION ") + tmp + " ; " + NmsUtil.GetString("Current value is  ") + tmp +"\n";
						NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Illegal value for ALERT_TO_MANAGEDOBJECT_PROPOGATION ") + tmp + " ; " + NmsUtil.GetString("Current value is  ") + tmp, null);
		    }
		}

		if ((tmp = (String)modParams.get("ALERTS_USER_PROPERTY")) != null) {
		    if (tmp.equalsIgnoreCase("latest") || tmp.equalsIgnoreCase("append") || tmp.equalsIgnoreCase("none")) {
		       this.userProperties = tmp.toLowerCase();
		    } else {
		    	errbuf+=NmsUtil.GetString("Illegal value for ALERTS_USER_PROPERTY   ") + tmp + " ; " + NmsUtil.GetString("Current value is  ") + this.userProperties + "\n";
				NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Illegal value for ALERTS_USER_PROPERTY   ") + tmp + " ; " + NmsUtil.GetString("Current value is  ") + this.userProperties, null);
		    }
		}

		if ((tmp = (String)modParams.get("CREATE_ALERT_HISTORY")) != null) {
		    // Only the exact lower-case strings true and false are accepted.
		    if (tmp.equals("true")) {
				this.wantAlertHistory = true;
		    }  else if (tmp.equals("false")) {
				this.wantAlertHistory = false;
		    } else {
		    	errbuf+=NmsUtil.GetString("Illegal value for CREATE_ALERT_HISTORY   ") + tmp + " ; " + NmsUtil.GetString("Current value is  ") + this.wantAlertHistory + "\n";
				NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Illegal value for CREATE_ALERT_HISTORY   ") + tmp + " ; " + NmsUtil.GetString("Current value is  ") + this.wantAlertHistory, null);
		    }
		}

		if ((tmp = (String)modParams.get("ON_DELETING_ALERT_DELETE")) != null) {
		    if (tmp.equalsIgnoreCase("none") || tmp.equalsIgnoreCase("both")||
		        tmp.equalsIgnoreCase("history") || tmp.equalsIgnoreCase("annotation")) {
		       this.onDeletingAlert = tmp.toLowerCase();
		    } else {
			errbuf+=NmsUtil.GetString("Illegal value for ON_DELETING_ALERT_DELETE   ") + tmp + " ; " + NmsUtil.GetString("Current value is  ") + this.onDeletingAlert + "\n";
				NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Illegal value for ON_DELETING_ALERT_DELETE   ") + tmp + " ; " + NmsUtil.GetString("Current value is  ") + this.onDeletingAlert, null);
		    }
		}

		if ((tmp = (String)modParams.get("ACTION_ON_DELETING_MO")) != null) {
		    if (tmp.equalsIgnoreCase("delete") || tmp.equalsIgnoreCase("clear") ||
		        tmp.equalsIgnoreCase("none")) {
		       this.onDeletingMO = tmp.toLowerCase();
		    } else {
			errbuf+=NmsUtil.GetString("Illegal value for ACTION_ON_DELETING_MO  ") + tmp + " ; " + NmsUtil.GetString("Current value is  ") + this.onDeletingMO + "\n";
				NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Illegal value for ACTION_ON_DELETING_MO  ") + tmp + " ; " + NmsUtil.GetString("Current value is  ") + this.onDeletingMO, null);
		    }
		}
		if ((tmp = (String)modParams.get("ANNOTATION_TABLE_SIZE")) != null) {
			int oldAnnotationSize = this.annotationTableSize;
			try{
				// The event manager gets the size first; if it rejects it, the local size stays as
				// it was.
				emgr.setAnnotationTableSize( Integer.parseInt(tmp) );
				this.annotationTableSize = Integer.parseInt(tmp);

			}catch(Exception exp){
			errbuf+=NmsUtil.GetString("Illegal value for ANNOTATION_TABLE_SIZE  ") + tmp + " ; " + NmsUtil.GetString("Current value is  ")+ this.annotationTableSize + '\n';
				NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Illegal value for ANNOTATION_TABLE_SIZE  ") + tmp + " ; " + NmsUtil.GetString("Current value is  ") + this.annotationTableSize, exp);
			}
			if(this.annotationTableSize < 0){
			errbuf+=NmsUtil.GetString("Illegal value for ANNOTATION_TABLE_SIZE ") + this.annotationTableSize + " ; " + NmsUtil.GetString("Current value is  ") + oldAnnotationSize +'\n';
				NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Illegal value for ANNOTATION_TABLE_SIZE ") + this.annotationTableSize + " ; " + NmsUtil.GetString("Current value is  ") + oldAnnotationSize, null);
				this.annotationTableSize = 500 ;
			}
		}
		if ((tmp = (String)modParams.get("ALERT_LOCK")) != null) {
		    if (tmp.equals("true")) {
				this.alertLock = true;
		    }  else if (tmp.equals("false")) {
				this.alertLock = false;
		    } else {
		    	errbuf+=NmsUtil.GetString("Illegal value for ALERT_LOCK ") + tmp + " ; " + NmsUtil.GetString("Current value is  ") + alertLock + "\n";
				NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Illegal value for ALERT_LOCK ") + tmp + " ; " + NmsUtil.GetString("Current value is  ") + alertLock, null);
		    }
		}	
		
		
		if ((tmp = modParams.getProperty("SAVE_DIR")) != null) {
			setSaveDirectory(tmp);
		}
		if (batchUpdate) {
			// MAX_ALERTS_PER_BATCH is ignored outside batch mode.
			if ((tmp = modParams.getProperty("MAX_ALERTS_PER_BATCH")) != null) {
				setBatchSize(Integer.parseInt(tmp));
			}
		}

		if (!errbuf.equals("") )
	    	    {
	        	throw new InvalidParameterException(1,errbuf);	
	    	    } 
	}

	public Properties getAlertModuleParams()
	{
		// Reports current settings under the keys setAlertModuleParams reads; the delete interval
		// is turned back into whole hours, so 90 minutes reads as 1.
		Properties ret = new Properties();
		ret.put("ALERT_DELETE_INTERVAL",String.valueOf(EventMgr.ALERT_DELETE_INTERVAL/3600000));
		ret.put("SAVE_DIR",this.saveDir);
		ret.put("ALERT_TO_MANAGEDOBJECT_PROPOGATION",emgr.getAlertToManagedObjectPropogation());
		ret.put("ALERTS_USER_PROPERTY",this.userProperties);
		ret.put("CREATE_ALERT_HISTORY",String.valueOf(this.wantAlertHistory));
		ret.put("ON_DELETING_ALERT_DELETE",this.onDeletingAlert);
		ret.put("ACTION_ON_DELETING_MO",this.onDeletingMO);
		ret.put("ANNOTATION_TABLE_SIZE",String.valueOf(this.annotationTableSize));
		ret.put("ALERT_LOCK",String.valueOf(this.alertLock));
		ret.put("ALERT_WINDOW_SIZE",String.valueOf(this.alertWindowSize));
		ret.put("GROUP_ALERTS_MODE",this.getGroupViewMode()); //NO I18N
		ret.put("MAX_ALERTS_PER_BATCH",String.valueOf(this.batchSize));
		return ret;
	}

	public void preFailOverNotification(){
		// Prepares a standby server to take over: loads alert filters if none are loaded, runs
		// init on every alert filter, tells the log and starts the event passes.
		initializeParsersAndFilters();
		AlertFilter currentFilter = null;
		Enumeration elements = filters.elements();
		while(elements.hasMoreElements())
		{
			currentFilter =(AlertFilter)elements.nextElement(); 
			currentFilter.init();
		}
		logger.preFailOverNotification();
		schedule();
	}
	public void postFailOverNotification(){
		// Starts the status propagation task and tells the log.
		UpdateStatus updateStatus = new UpdateStatus();
		updateStatus.schedule();
		logger.postFailOverNotification();
	}

	/**
	 * This clears the internal storage
	 */
	public void clearAlertInQ ()
	{
		// Replaces the queue, so pending events are dropped.
		synchronized (inQ){
			inQ = new Vector();
		}
	}
	
	/**
	 * This clears the internal storage
	 */
	public void clearAlertOutQ ()
	{
		synchronized (outQ){
			// Pending changes not yet written are dropped.
			outQ = new Vector();
		}
	}

	/**
	 * Repeating task that pushes source severities to the topology hook and the propagation
	 * filters. In batch mode it swaps out the queued keys and alerts and resolves their
	 * severities; otherwise it swaps out the MiniAlerts queued by updateManagedObject. An empty
	 * queue reschedules after 100 ms, and each pass reschedules itself, even after an error.
	 */
	class UpdateStatus implements Runnable{
		public void run(){
			try{
				Vector temp = null;

				if(isBatchUpdate()){
					if(sourceVector.size() == 0){
						schedule(100);
						return;
					}

					Vector tempSourceV = null;
					Hashtable tempTable = null;
					
					// Both are swapped together under the sourceVector monitor, so the keys and
					// the alert table handed to resolveBatchAlerts belong to the same set of
					// updates.
					synchronized(sourceVector){
						tempSourceV = sourceVector;
						tempTable = updateMOTable;
						sourceVector = new Vector();
						updateMOTable = new Hashtable();
					}
					
					temp = resolveBatchAlerts(tempSourceV,tempTable);
				}
				else{
					if(updateManagedObjectVector.size() == 0){
						schedule(100);
						return;
					}

					temp = updateManagedObjectVector;	
					updateManagedObjectVector = new Vector();
				}

				MiniAlert mAlert = null;

				int size = temp.size();

				for(int i=0;i< size;i++){
					mAlert = (MiniAlert)temp.elementAt(i);
					try{
						if(faultToTopo != null)
						{
							// The special-purpose value means no severity was found for the
							// source, so clear is sent instead.
							if(mAlert.getMaxOrLatestSeverityAgainstSource() 
							 != SeverityInfo.getInstance().getSpecialPurposeSeverity()){
									faultToTopo.updateStatus(NmsUtil.getKey(mAlert.getSource(),mAlert.getOwnerName()), 
							mAlert.getMaxOrLatestSeverityAgainstSource());
							}	
							else
							{
									faultToTopo.updateStatus(NmsUtil.getKey(mAlert.getSource(),mAlert.getOwnerName()),
							SeverityInfo.getInstance().getClear());
							}
						}	
						// apply propagation filters here
						Enumeration filters = propFilters.elements();
						while(filters.hasMoreElements())
						{
							PropagationFilter pfx = null;
							// Each filter runs in its own try, so one failing filter does not stop
							// the others.
							try{			
								pfx = (PropagationFilter)filters.nextElement();
								pfx.applyPropagation(mAlert);
							}
							catch(Exception e){
								NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Exception occured in ")+pfx.getClass().getName()+NmsUtil.GetString(", a User defined Propagation Filter class. ")+e,null);
							}
						}
						
					}
					catch(Exception e){
						NmsLogMgr.ALERTERR.fail("",e);
					}
				}
			schedule();		

			}
			catch(Exception e){
				NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Exception in UpdateStatus thread =="),e);
				schedule();
			}
		}


		void schedule(){
			schedule(100);
		}

		void schedule(long delay){
			// Delays below 100 ms are raised to 100 ms.
			if(delay <= 100){
				delay = 100;
			}

			NmsUtil.scheduler.scheduleTask(this,System.currentTimeMillis()+delay);
		}
		void updateMOStatusOnPurge(Vector tmpV){
		// Sets every listed key to clear through the topology hook; nothing happens when no hook
		// is configured.
		if (faultToTopo != null){
			for(int i=0;i< tmpV.size();i++){
				faultToTopo.updateStatus(tmpV.elementAt(i).toString(), 
							SeverityInfo.getInstance().getClear());
			}
		}
		}
	}
}
