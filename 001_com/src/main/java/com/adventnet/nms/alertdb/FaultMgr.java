package com.adventnet.nms.alertdb;

import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.admin.ServerConfig;
import com.adventnet.nms.eventdb.Event;
import com.adventnet.nms.eventdb.EventMgr;
import com.adventnet.nms.rmi.RMIUtil;
import com.adventnet.nms.severity.SeverityInfo;
import com.adventnet.nms.startnms.NmsCorbaMain;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.store.Notifier;
import com.adventnet.nms.store.relational.RelationalAlertFilter;
import com.adventnet.nms.util.CorbaNamingServiceUtil;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureServerUtilsBE;
import com.adventnet.nms.util.TimeoutException;
import java.lang.reflect.Constructor;
import java.rmi.RemoteException;
import java.sql.ResultSet;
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
 */

public class FaultMgr extends Observable implements Runnable, Observer
{
    private boolean isFmgrScheduled = false;
    private boolean gracefulShutDown = false;	
    private boolean shutDownFlag = false;	

    private RelationalAlertFilter relationalFilter;

    private String userProperties="none";
    private boolean wantAlertHistory=true;
    private boolean fetchPropsFromDB=false;
    private EventToAlertCorrelator corr=null;
    private boolean batchUpdate=false;
    private boolean clearDelete=false;
    private int batchSize=60;
    private String onDeletingAlert="both";
    private String onDeletingMO="delete";
    int SAVE_FREQ = EventMgr.SAVE_FREQ;
    long lastDelCheck = 0;
    private boolean firstTime=true;
    EventMgr emgr = null;
    public static AlertAPIImpl alertapi;
    CommonAlertAPI comapi;
    private Vector inQ = new Vector();
    private Vector outQ = new Vector();
    Vector senders = new Vector();
    public Vector filters = new Vector();
    public Vector propFilters = new Vector();
    private Hashtable sourceFailureTable = new Hashtable(40);
    public AlertObservable alertforwarder;
    public AlertMessanger alertMessanger;
    
    private Vector alertsVector = new Vector();
    private AlertActionInformer informer;
	ALServerBE alserver = null;
    AlertLog logger = null;
    private boolean updateFlag=false;
    private Alert oldAlert=null;
    private String saveDir = null;
    private String printcmd = null;
    private boolean DEBUG = false;
	private boolean securityFlag=false;
	private Constructor baseMiniAlertConstructor=null;
	private boolean baseMiniAlertFlag=false;
	private boolean alertPersistence=true;
	public Notifier notifi=new Notifier();
	private int alertLockTimeout=0;

	transient int save = 0;
	transient boolean isInitialized = false;
	private Notifier alertNotifier;
	public static AlertFilterAPI alertFilterAPI;
	private Integer tempInt = new Integer(1);
	int waitSize=3000;
	private Vector onDeletingMOVector = new Vector();
	Vector updateManagedObjectVector = new Vector();
	Hashtable updateMOTable = new Hashtable();
	Vector sourceVector = new Vector();
	private int alertWindowSize=500;
	private static FaultToTopoIfc faultToTopo;
	transient Class lockClass = null;
	private String lockClassName = "com.adventnet.nms.util.DefaultLockableObject";
	private boolean alertLock = false;
	private Hashtable lockObjectTable = null;
	int annotationTableSize = 500;
	
    public FaultMgr(EventMgr emgr, int historyWindow, boolean useAlertHistory) throws NmsStorageException
    {	

			String alertpersist=NmsUtil.getParameter("ALERT_PERSISTENCE");
		if(alertpersist!=null){
			// Any value other than "true", ignoring case, turns persistence off.
			alertPersistence=new Boolean(alertpersist).booleanValue();			
		}

	
        this.emgr = emgr;
		// Alert history is kept only when it is requested and alerts are persisted.
		if(useAlertHistory && alertPersistence)
		{
			comapi = new CommonAlertAPI(historyWindow, true );
		}
			
		else
		{
			comapi = new CommonAlertAPI(historyWindow, false );
		}
		
		logger = new AlertLog(this);
        lastDelCheck = System.currentTimeMillis();
		lockObjectTable=new Hashtable();
		getLockClassName();
    }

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
		
		
		// A failed load leaves corr null and skips init. Stored alert properties are fetched only
		// when the correlator asks for some.
		if (corr != null) {
			corr.init();
			Hashtable labels = corr.getNeededAlertProps();
			comapi.setAlertProperties( labels );
			if( ( labels != null ) && (labels.size() != 0 ) ) {
				fetchPropsFromDB = true;
			}
		}
    }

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
     * The notifier created here is used by run and notifyAlertLogger, so this must happen before
     * scheduling.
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
			
				
			// This reads comapi.comtorel.relapi, so comapi must be built first, as the constructor
			// does.
			relationalFilter =  new RelationalAlertFilter(comapi.comtorel.relapi);
		} catch (NmsStorageException e) {
			NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("NmsStorageException in Fault Manager setUpLogger Method "),e);
		} catch (UserTransactionException e) {
			NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("UserTransactionException in Fault Manager setUpLogger  Method "),e);
		} 
	}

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

	private void setUpNotifier() {
		alertforwarder = new AlertObservable();
		alertNotifier = new Notifier();
        		((Observable) alertNotifier).addObserver(alertforwarder);	
	}

	private void publishAlertFilterAPI() {
        try {
            alertFilterAPI = new AlertFilterAPIImpl();
        } catch (Exception e) {
            e.printStackTrace();
        }	
	}

    public void initialize()
    {		
				
		if( isInitialized) {
			return;
		}
		try {
			AlertSessionBE.printCommand=printcmd;
			setUpLogger();   	
			publishAlertAPI();
			setFaultToTopoImpl();
			comapi.setBatchUpdate(batchUpdate);
			initCorrelator();
			if( faultToTopo != null ) {
				faultToTopo.init(this);  
			}
			setUpParsersAndFilters();
        	((Observable) emgr).addObserver(this); //Registering FaultManager as an Observer for EventMgr
		} catch( Exception e ) {
			NmsLogMgr.ALERTERR.fail( NmsUtil.GetString("Exception in initializing Fault Manager. Shut down and restart WebNMS server.  Please report the following StackTrace to ")+NmsUtil.GetString("support@vendor.example"),e);
		}

		// This is set even after an exception above, so later calls do not retry initialization.
		isInitialized = true;

		// If HotStandby is not enabled then populate DB and start regular threads
		if (   ! NmsUtil.isHotStandbyEnabled() ) {
			new UpdateStatus().schedule();
			populateDB();
			schedule();
		} else { // instantiate AlertFilterAPI
			publishAlertFilterAPI();
		}
	}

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
                    alertNotifier.notify(outQ);
					notifyListeners(43, null, alertsVector, null);
				}catch(Exception e){
					NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Exception in FaultMgr while notifying Observers.")+e,e);
				}
			}
			// The queues are cleared after every pass, including failed ones, so the next pass
			// never resends these alerts.
			outQ.removeAllElements();
			alertsVector.removeAllElements();
			actionOnDeletingMO();
            // Because of the post-increment, cleanup is checked every SAVE_FREQ+2 runs. For
            // example, with SAVE_FREQ 10 it runs on the 12th pass.
            if( save++ > SAVE_FREQ )
            {		
                save = 0;
                if (EventMgr.ALERT_DELETE_INTERVAL > 0)    {
                    // 1000*60*60 is 3,600,000 ms. The first cleanup waits one hour after start,
                    // and later ones wait ALERT_DELETE_INTERVAL since the last cleanup.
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
        isFmgrScheduled = false;

		// The task reschedules itself after each pass, 100 ms later, until shutDownFlag is set.
		if( ! shutDownFlag ) {
			schedule();
		}
	}

	void schedule() {
		NmsUtil.scheduler.scheduleTask(this, System.currentTimeMillis()+100);
	}

	private void processBatchEvents(Vector events) throws UserTransactionException {
		int eventSize=events.size();
		if(eventSize==0)return;
		// This is ceiling division, so the last bucket takes the remainder. For example, 130
		// events with batchSize 60 give (129/60)+1 = 3 buckets: indexes 0-59, 60-119 and 120-129.
		int bucketSize=((eventSize-1)/batchSize)+1;
		for(int i=0;i<bucketSize;i++)
		{
			int startIndex=i*batchSize;
			Vector tempEvents=new Vector();
			Vector added=new Vector();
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
	 * An entity whose lock times out is logged and left out of the returned table.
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
	 * Events and added are parallel by index. When alertLock is set, every entity is locked before
	 * its stored alert is read. Each path that drops the alert releases that entity's lock.
	 */
	private void processEventVector( Vector events, Vector added)
	{
		// alert lock
		Hashtable locks=null;
		if(alertLock)
			locks=getLockTable(added);
		Hashtable oldAlertProperties=comapi.getBatchAlerts(added);
		for( int i=0;i<added.size();i++ )  {
			Alert alert=null;
			String entity=(String)added.elementAt(i);
			Event event= (Event)events.elementAt(i);
			Properties p=(Properties)oldAlertProperties.get(entity);
			// No stored alert exists for this entity. A clear event then creates nothing, because
			// there is nothing to clear.
			if(p==null)	{
				// no existing alert for this entity
				if(!(SeverityInfo.getInstance().isClear(event.getSeverity())))
				{
					alert=passThroughCorrelator(event,p,null,1);
				}
			}
			else {
				Alert oldAlert=null;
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
					continue;
				}

				// The clone is kept in a field and set together with updateFlag. processAlert
				// reads both to queue the previous state and then resets them.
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
					// An entity whose lock timed out has no entry in the lock table, so its alert
					// is skipped rather than stored unlocked.
					if(lock==null)
						continue;
					alert.setLockId(lock);
				}
				setUserProperties(alert, event);
				processAlert(alert, new Hashtable());
			}
		}
		// notify all alerts
		notifyAlertLogger();
	}

	/**
	 * Option 1 builds a new alert, option 2 rebuilds the stored alert from the event and its
	 * properties, and option 3 builds the update. Any other value returns null.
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
			// The special-purpose severity as the previous severity marks an alert that had no
			// earlier state.
			alert.setPreviousSeverity(SeverityInfo.getInstance().getSpecialPurposeSeverity());
			alert.setCreateTime( event.getTime() );
			alert.setModTime( event.getTime() );
			alert.setId( event.getId() );
		}else if(option==3){

			try{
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
			// An update keeps the create time, group and who of the stored alert. Only the
			// severity history, id and mod time come from the new event.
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
	 * An entity key may appear only once per batch. A repeated key first flushes the current
	 * batch, so the second event is correlated against the alert the first one produced. The
	 * events and added vectors stay parallel by index.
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
     * The pending queue is swapped for a fresh Vector while holding its monitor, so producers keep
     * adding to the new queue while this detached batch is processed without locking. An empty
     * queue returns at once and keeps its Vector.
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
			if(!isBatchUpdate()) 	{
				Hashtable tempHash=new Hashtable();
				for ( int i = 0; i < count; i++ )	{
					event = (Event)eventVector.elementAt(i);
					if ( event != null ) 	{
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
	private void processAlert( Alert alert, Hashtable tempHash ) {
		if( alert != null ) {
			String key = alert.getKey();
                        Alert tmpAlert = passThroughFilters( alert );
                                   
			if( tmpAlert != null ) {
				tmpAlert.setEvent( null );
				// The queued entry is [alert] for a new alert and [alert, Boolean.TRUE, old alert]
				// for an update. The logger and notifier receive these vectors through outQ.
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
						// With clearDelete on, a clear update is re-marked with the
						// special-purpose severity and recorded as a deletion instead of a clear.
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
							addAlertHistoryIfNeeded(tmpAlert,historyNotes);
						} catch(Exception e) {
							NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Exception while adding Alert history object. "),e);
						}
						NmsLogMgr.ALERT_AUDITUSER.log(s + ". Alert: "+tmpAlert,1);
					} else {

						if((!SeverityInfo.getInstance().isClear(tmpAlert.getSeverity())) && (tmpAlert.getSeverity()!=SeverityInfo.getInstance().getSpecialPurposeSeverity())) {
							try {
								addAlertHistoryIfNeeded(tmpAlert,null);
							} catch(Exception e) {
								NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Exception while adding Alert history object. "),e);
							}
                            String news = new String("New Alert generated : "+(new Date(tmpAlert.getModTime())));
							NmsLogMgr.ALERT_AUDITUSER.log(news+" " + severityStr(tmpAlert.getSeverity())+". Alert: "+tmpAlert,1);
						} else {
							// A new alert that is already clear or special-purpose is dropped
							// without being queued or recorded in tempHash.
							return;
						}
					}
					outQ.addElement(vector);
                    // Remember the alert key so that a later event for the same key
                    // flushes the pending alerts first; a clone of the alert is stored.
					tempHash.put(tmpAlert.getKey(),tmpAlert.clone());                                      
			}else {
				try {
					// The filters discarded the alert, so the lock taken for its key is released
					// here.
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
	 * outQ and alertsVector are cleared even when storing or notifying fails.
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
         * In per-event mode, an event whose key already has a pending alert flushes outQ first, so
         * its correlation sees the earlier change stored. RuntimeException is rethrown unchanged.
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
}
