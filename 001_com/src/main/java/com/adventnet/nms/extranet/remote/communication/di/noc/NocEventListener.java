/*
 * Takes event notifications that reach the central server from regional probes and feeds them into
 * the local event database. Each incoming data object is passed through an optional customizer,
 * then rebuilt as an Event from its XML properties. Events whose source was deleted, whose class
 * is not an Event, or which match a severity rule are dropped. Accepted events are shifted by the
 * region session's clock difference and queued in a disk-backed buffer. A single-task scheduler
 * repeatedly drains that buffer into EventAPI, optionally through a configured hook, until
 * shutDown sets the stop flag.
 */
package com.adventnet.nms.extranet.remote.communication.di.noc;

import com.adventnet.management.scheduler.Scheduler;
import com.adventnet.nms.eventdb.Event;
import com.adventnet.nms.eventdb.EventAPI;
import com.adventnet.nms.extranet.remote.communication.datacustom.DataCustomizationParser;
import com.adventnet.nms.extranet.remote.communication.datacustom.ModuleDataCustomizer;
import com.adventnet.nms.extranet.remote.communication.di.AbstractTopoNotifier;
import com.adventnet.nms.extranet.remote.communication.fw.DataObject;
import com.adventnet.nms.extranet.remote.communication.fw.DataTransferID;
import com.adventnet.nms.extranet.remote.communication.fw.ModuleListener;
import com.adventnet.nms.extranet.remote.communication.fw.NocEventListenerHook;
import com.adventnet.nms.extranet.remote.communication.fw.noc.SPPNOCHandler;
import com.adventnet.nms.extranet.remote.communication.fw.noc.SPPNOCSession;
import com.adventnet.nms.extranet.remote.services.common.DistributedLogManager;
import com.adventnet.nms.extranet.utils.common.XmlParseUtil;
import com.adventnet.nms.extranet.utils.server.NmsWrapperUtil;
import com.adventnet.nms.extranet.utils.server.buffer.Buffer;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureUtils;

import java.io.File;
import java.util.Hashtable;
import java.util.Properties;

import org.w3c.dom.Element;

public class NocEventListener implements ModuleListener{
	
	private Buffer buffer = null;
	private Scheduler scheduler = null;
	/**
	 * True while processEvents is draining the buffer; shutDown polls it so the buffer is not
	 * closed mid-drain.
	 */
	private boolean processing = false;
	/**
	 * Once set, processEvents stops after the current event and no longer reschedules itself.
	 */
	private boolean shutDownSignal = false;
	private String customizer=null;
	/**
	 * Makes the customizer lookup happen only on the first event; if that lookup finds nothing, it
	 * is not retried.
	 */
	private boolean isFirstTime = true;
	private ModuleDataCustomizer moduleCustomizer = null;
	private  EventAPI api;
	
	/**
	 * Rate counters start at 1, so a value of 1 marks that no event has been counted yet and the
	 * timing baseline must be set.
	 */
	private long    receivedCount = 1;
	private long    reportedReceivedCount = 1;
	private long    firstReceiveTime;
	private long    lastReceiveReportTime;
	private long    receiveCheckTime;
	
	private long    bufferedCount = 1;
	private long    reportedBufferedCount = 1;
	private long    firstBufferTime;
	private long    lastBufferReportTime;
	private long    bufferCheckTime;
	
	/**
	 * boolNocHook turns false for good once the hook class cannot be resolved or loaded;
	 * boolAddEvent keeps the hook's last verdict.
	 */
	private boolean boolNocHook = true;
	private boolean boolAddEvent = true;
	private boolean boolfirstTimeHook = true;
	private NocEventListenerHook nocHook = null;
	
	/**
	 * Registers with the handler before the buffer and scheduler exist, then starts the scheduler
	 * and queues the first drain one second later.
	 */
	private NocEventListener()
	{
		initialize();
		buffer = Buffer.createBuffer(""+ PureUtils.rootDir+"state"+File.separator+"events" ,200,0);
		scheduler = Scheduler.createScheduler("EventProcessingListener", 1);
		api = (EventAPI)NmsWrapperUtil.getAPI("EventAPI");
		scheduler.start();
		schedule(1 * 1000);
	}
	
	public static NocEventListener handle = null;
	
	/**
	 * Lazily creates the single listener; synchronized so concurrent first callers do not build
	 * two buffers and schedulers.
	 */
	public static synchronized NocEventListener getInstance()
	{
		if(handle == null)
		{
			handle = new NocEventListener();
		}
		return handle;
	}	
	
	public void initialize()
	{
		// register with the Handler
		try
		{
			// Routes EVENT module notifications from the handler to setRequest; a failure is only
			// printed, leaving the listener unregistered.
			SPPNOCHandler.getInstance().registerForNotification(DataTransferID.EVENT, this);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}	
	}
	
	public void setRequest(DataObject request)
	{
		// Data objects of type 0 are ignored.
		if(request.getDataType() == 0)
		{
			return; 		// Currently, we donot do anything
		}
		
		//
		// We get Here only if the Data is an Event/Alert
		//
		
		Object data = null;
		
		//
		// If activated, this is where any customization of the data by the registered
		// customizer is done
		//
		if((moduleCustomizer == null) && isFirstTime)
		{
			DistributedLogManager.DISTERR.log("NOC EVENT DEBUG: Inside modulecustomizer null check", 4);
			// After this call isFirstTime is false, so a missing customizer means every later
			// event skips customization.
			moduleCustomizer = getCustomizer("Event");
			isFirstTime = false;
		}
		
		if(moduleCustomizer != null)
		{
			//
			// Let any customizers registered for Events do their work.
			// The returned Element is expected to carry the attribute
			// "implClassName" for the event class name.
			//
			DistributedLogManager.DISTERR.log("NOC EVENT DEBUG: Inside modulecustomizer not null check", 4);
			// The customizer may replace the request or return null, which drops the notification
			// in the else branch below.
			request = moduleCustomizer.getCustomizedData("Event",request,true);
		}
		if(request != null)
		{
			Element elm = request.getElementData();
			if(elm == null)
			{
				DistributedLogManager.DISTERR.fail("The Event data customizer: "+customizer+" returned null, hencing dropping the notification from the DMS", null);
				return;
			}
			String className = elm.getAttribute("implClassName");
			Properties props = XmlParseUtil.getProperties(elm);
			// Events with no source property skip the deleted-object check.
			String source = props.getProperty("source");
	
			// Events whose source has been deleted from the topology are dropped.
			if( source != null && NocTopoListener.getInstance().isManagedObjectDeleted(source))
			{
				DistributedLogManager.DISTERR.fail("Source : "+source+" deleted. Hence event not added", null);
	
				return;
			}
			try
			{
				// Region is removed before the properties are copied into the event, so it is used
				// only to find the session and does not reach the event.
				String region = (String) props.remove("region");
				SPPNOCSession session = SPPNOCHandler.getInstance().getSession(region);
				long timeDiff = 0;
				
				if(session != null)
				{
					timeDiff = session.getTimeDiff();
				}
	
				// Loads without initializing, so a class that is not an Event is rejected before
				// any of its static code runs.
				Class eventClass = Class.forName(className, false, NocEventListener.class.getClassLoader());
				if(!Event.class.isAssignableFrom(eventClass))
				{
					DistributedLogManager.DISTERR.fail("Class : "+className+" is not an Event. Hence event not added", null);
					return;
				}
				Event event = (Event) (eventClass.newInstance());
	
				event.setProperties(props);
	
				boolean addToTemp = true;
				
				String prevAlertSeverity = event.getUserProperty("previousSeverity"); 
	
				// periodic logging of the receive rate
				if(receivedCount == 1){
					firstReceiveTime = System.currentTimeMillis();
					lastReceiveReportTime = System.currentTimeMillis();
				}
				receiveCheckTime = System.currentTimeMillis();
				// Example: if 600 events arrived since the last report 30 seconds ago, the log
				// shows 600 events at 20 per second.
				if((receiveCheckTime - lastReceiveReportTime) >= 30000) {
					printReceiveRate();
				}
				receivedCount++;
				
				if(prevAlertSeverity != null)
				{
					// The marker is stripped so it is not stored with the event.
					event.removeUserProperty("previousSeverity");
	
					if(prevAlertSeverity.equals("-1"))
					{
						int absentSev = NmsWrapperUtil.getSeverityForEntity(event.getEntity());
	
						int newSev = event.getSeverity(); 
	
						// A marker of -1 combined with no current severity for the entity (lookup
						// gives -1) and a new severity of 5 drops the event.
						if(absentSev == -1 && newSev == 5)
						{
							addToTemp = false; 
						}
					}
				}
	
				if(!addToTemp)
				{
					return;
				}
	
				// Example: an event time of 10000 with a session time difference of 250 is stored
				// as 10250; without a session the difference stays 0.
				event.setTime(event.getTime() + timeDiff);
	
				// periodic logging of the buffer addition rate
				if(bufferedCount == 1){
					firstBufferTime = System.currentTimeMillis();
					lastBufferReportTime = System.currentTimeMillis();
				}
				bufferCheckTime = System.currentTimeMillis();
				if((bufferCheckTime - lastBufferReportTime) >= 30000) {
					printBufferAdditionRate();
				}
				bufferedCount++;				
	
				// Only the buffer is touched here; the scheduler thread does the EventAPI insert.
				buffer.add(event);
			}
			catch(Exception e1)
			{
				e1.printStackTrace();
			}
	
		}
		else
		{
			// if the customizer returned a null, no point in sending the notification
			DistributedLogManager.DISTERR.fail("The Event data customizer: "+customizer+" returned null, hencing dropping the notification from the DMS", null);
		}
	}
	
	/**
	 * Logs events received since the last report and their rate over the elapsed seconds, then
	 * moves the baseline forward.
	 */
	private void printReceiveRate()
	{
		double elapsedSeconds = (System.currentTimeMillis() - lastReceiveReportTime)/1000.0;
		DistributedLogManager.DISTERR.fail("--------->NOCEventsReceivedin30secs "+(receivedCount - reportedReceivedCount)+"Events "+ elapsedSeconds + " secs.  Processing rate : "+(receivedCount-reportedReceivedCount)/elapsedSeconds +" per sec", null);
		reportedReceivedCount = receivedCount;
		lastReceiveReportTime = System.currentTimeMillis();
	}
	
	
	private void printBufferAdditionRate()
	{
		double elapsedSeconds = (System.currentTimeMillis() - lastBufferReportTime)/1000.0;
		DistributedLogManager.DISTERR.fail("*********>NOCEventsBufferAdditionin30secs "+(bufferedCount - reportedBufferedCount)+" Events "+ elapsedSeconds + " secs.  Additionnnn rate : "+(bufferedCount-reportedBufferedCount)/elapsedSeconds +" per sec", null);
		reportedBufferedCount = bufferedCount;
		lastBufferReportTime = System.currentTimeMillis();
	}
	
	/**
	 * Runs on the scheduler thread and removes events from the buffer one at a time, pushing each
	 * to EventAPI.
	 */
	private void processEvents()
	{
		try{
			processing = true;
			while((!buffer.isEmpty()))
			{
				try
				{
					// When the EventAPI input queue is over its limit, the loop stops and the
					// remaining events wait for the next scheduled run.
					if((api != null) && !api.is_inQ_SizeBeyondLimit())
					{
						Event processEvent = (Event)buffer.get();
						
						// With the hook disabled, boolAddEvent keeps its last value.
						if(boolNocHook)		
							boolAddEvent = callNocEventListenerHook(processEvent); 
						if(boolAddEvent)
							api.addEvent(processEvent);
						// Stops after finishing the current event so shutDown can close the
						// buffer.
						if(shutDownSignal)
							break;
					}
					else
					{
						break;
					}
				}
				catch(Exception e)
				{
					DistributedLogManager.DISTERR.fail("Error while passing a buffered event to EventAPI, the event is not added", e);
					System.gc();
					// A failing event ends this run; the events still buffered are retried on the
					// next scheduled pass.
					break;
				}
	
			} // while buffer ..
		} // try
		catch(Exception ex)
		{ 
		}
		processing = false;
		
		// Each run schedules the next one 100 ms later, so draining continues until shutdown.
		if(!shutDownSignal)
			schedule(1*100);
	}
	
	/**
	 * On its first call, resolves and instantiates the hook class. Any failure disables the hook
	 * and admits the event. Later calls go straight to filterAction.
	 */
	private boolean callNocEventListenerHook(Event processEvent)
	{
		if(boolfirstTimeHook)
		{
			boolfirstTimeHook = false;
			Object userObject = null;
			String moduleClassName = null;
			
			moduleClassName = getClassName("NocEventListenerHook");
		
			if(moduleClassName == null)
			{
				boolNocHook = false;
				DistributedLogManager.DISTOUT.log(NmsUtil.GetString("NocEventListenerHook classname is Null"), 1);
				DistributedLogManager.DISTOUT.log(NmsUtil.GetString("All the Events will be added in Central Server   "), 1);
				return true;
			}
			else if(moduleClassName != null)
			{
				try
				{
					nocHook =(NocEventListenerHook) Class.forName(moduleClassName).newInstance();
				}
				catch(ClassNotFoundException ce) 
				{
					DistributedLogManager.DISTOUT.log(NmsUtil.GetString("Error in loading NocEventListenerHook")+ce.getMessage(), 1);
					boolNocHook = false;
					return true; 
				}
				catch(InstantiationException ie) 
				{ 
					DistributedLogManager.DISTOUT.log(NmsUtil.GetString("Error in loading NocEventListenerHook")+ie.getMessage(), 1); 
					boolNocHook = false;
					return true; 
				}
				catch(IllegalAccessException ae) 
				{ 
					DistributedLogManager.DISTOUT.log(NmsUtil.GetString("Error in loading NocEventListenerHook"+ae.getMessage()), 1); 
					boolNocHook = false;
					return true; 
				}
				catch(ClassCastException ce) 
				{ 
					DistributedLogManager.DISTOUT.log(NmsUtil.GetString("Error in loading NocEventListenerHook"+ce.getMessage()), 1); 
					boolNocHook = false;
					return true; 
				}
				catch(Exception e) 
				{ 
					DistributedLogManager.DISTOUT.log(NmsUtil.GetString("Error in loading NocEventListenerHook"+e.getMessage()), 1); 
					boolNocHook = false;
					e.printStackTrace();
					return true; 
				}
	
				DistributedLogManager.DISTOUT.log(NmsUtil.GetString("Events will be passed through NocEventListenerHook"+ " UserClass "+moduleClassName+" in the CentralServer"), 1);
				
			}
		}
		try
		{
			// A false result from the hook keeps the event out of EventAPI; an exception admits
			// it.
			return(nocHook.filterAction(processEvent));
		}
		catch(Exception ex)
		{
			DistributedLogManager.DISTOUT.log(NmsUtil.GetString("Exception caught when the Events are passed through the"+ " Userclass . The Event will be added in the Central Server."+ ex.getMessage()), 1);
			return true;
		
		}
	}
	
	/**
	 * Looks up the hook's class name by key in the interfaces list, returning null when the list
	 * or key is absent.
	 */
	private static String getClassName(String hookName)
	{
		String className = null;
		Hashtable hash = NmsUtil.loadInterfacesList();
		if(hash!=null)
		{
			className = (String)hash.get(hookName);
		}
		return className;
	}
	
	/**
	 * Queues one processEvents run at the given delay from now; processEvents queues the next one
	 * itself.
	 */
	private void schedule(long millis) 
	{
		scheduler.scheduleTask(new Runnable() 
			{
				public void run() 
				{
					processEvents();
				}
			}, System.currentTimeMillis() + millis);
	}
	
	public int getModuleID()
	{
		return DataTransferID.EVENT;
	}
	
	/**
	 * Blocks the caller, checking every 500 ms, until any running drain finishes, then closes the
	 * buffer.
	 */
	public void shutDown() {
		shutDownSignal = true;
		while(processing) {
		  try {
			 Thread.sleep(500);
		  } 
		  catch(Exception e) {}
		}
		buffer.close();
	}
	
	/**
	 * Resolves the customizer class name once and caches it, then creates a new instance. If
	 * instantiation fails, the current moduleCustomizer is returned unchanged.
	 */
	private ModuleDataCustomizer getCustomizer(String moduleName)
	{
		if(customizer == null)
		{
			customizer = DataCustomizationParser.getInstance().getCustomizer(moduleName);
			DistributedLogManager.DISTERR.log( "The customizer for the "+moduleName+" : "+customizer, 4 );
		}
		if(customizer!=null)
		{
			try
			{
				moduleCustomizer = (ModuleDataCustomizer) Class.forName(customizer).newInstance();
			}
			catch(Exception e)
			{
				DistributedLogManager.DISTERR.fail( "Error while instantiating ModuleDataCustomizer,Hence csutomization not applicable",e);
			}
		}
		return moduleCustomizer;
	}
}
