package com.adventnet.nms.extranet.remote.communication.fw;

import com.adventnet.management.scheduler.Scheduler;
import com.adventnet.nms.extranet.remote.services.common.DistributedLogManager;
import com.adventnet.nms.extranet.utils.common.XmlParseUtil;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * Maintains the list of the modules registered for notifications.
 * When the data object is set through publish(), this module determines the
 * listeners registered for particular message and sets the data object in the listener's queue.
 * The listener should process this data object in the setRequest() method
 *
 */

public class ListenerRegistration
{
    private  Hashtable probeList		= null;
    private  Hashtable listenerList     = null;
    private  Hashtable errorNotifierList= null;

    private static Scheduler listenerScheduler		  = null; 
    private static Scheduler onDemandScheduler		  = null; 
    private static Scheduler deregisterScheduler  = null;
    private static DataObject deregData			  = null;
    protected int  bufferSize				= 0;
    private Object shutDownObject			= null;
    /**
    *
    * Construcs the listenerList hashtable and also starts the ListenerScheduler and OnDemandScheduler
    */

    public ListenerRegistration()
    {
	probeList = new Hashtable();
	listenerList = new Hashtable();
	errorNotifierList= new Hashtable();
	shutDownObject = new Object();
	
	// The schedulers are static, so every instance shares them and only the first constructor call
	// creates and starts them.
	if (listenerScheduler == null)
        {
	    listenerScheduler = Scheduler.createScheduler("Communication");
            listenerScheduler.start();
        }
	if (onDemandScheduler == null)
        {
	    // The on-demand scheduler is built with 3 as its second argument, unlike the
	    // "Communication" scheduler.
	    onDemandScheduler = Scheduler.createScheduler("OnDemandScheduler",3);
            onDemandScheduler.start();
        }
    }
	
    /**
    * Creates a Hashtable object with NotificationType as Key and ModuleListener
    * as Value for the registered objects, who want to get the data from the DMS
    * @param notificationType Notified for the particular notification type
    * @param listener Object to notify
    * @throws Exception Thrown when the particular notification type is already added
    */

    public void registerForNotification(int notificationType, ModuleListener listener) throws Exception 
    {
	try
	{
	    // Notification types are keyed by their decimal string, so type 7 is stored under "7";
	    // every lookup must convert the same way.
	    String notificationTypeHashKey = String.valueOf(notificationType);
	    if ( listenerList.get(notificationTypeHashKey)!=null )
	    {
		throw new IllegalArgumentException("Already registered for this notification Type");
	    }
	    DistributedLogManager.DISTOUT.log("[ListenerRegistration] : registerForNotification() with NotificationType : "+notificationType+", ModuleListener : "+listener,1);
	    listenerList.put(notificationTypeHashKey, listener);
	}catch(Exception e)
	{
	    // The rethrow keeps only the message and drops the original exception type and stack
	    // trace.
	    throw new Exception(e.getMessage());
	}		
    }	

	
    /**
    * Creates a Hashtable object with NotificationType as Key and ModuleListener
    * as Value for the registered objects, who want to get the data from the DMS
    * @param notificationType Notified for the particular notification type
    * @param listener Object to notify
    * @param secs The time within which the call should be completed
    * @throws Exception Thrown when the particular notification type is already added
    */

    public void registerForNotification(int notificationType, ModuleListener listener,long secs) throws Exception
    {
	// Registration happens first, so a duplicate type throws before any timeout task is scheduled.
	registerForNotification(notificationType,listener);
	deregisterScheduler=getDeregistrationScheduler();
	ErrorNotifier er = new ErrorNotifier(notificationType);
	// The delay is in seconds and is turned into an absolute time in milliseconds; secs = 5
	// schedules the task 5000 ms after now.
	deregisterScheduler.scheduleTask(er,System.currentTimeMillis()+(secs*1000));
	// The ErrorNotifier is stored under the same string key so that the first on-demand reply for
	// this type can cancel it.
	errorNotifierList.put(String.valueOf(notificationType),er);
    }

    private synchronized Scheduler getDeregistrationScheduler()
    {
	if ( deregisterScheduler==null )
	{
	    deregisterScheduler=Scheduler.createScheduler("DeRegisterScheduler",1);
	    deregisterScheduler.start();
	    // deregData is built only once, when the scheduler is first created, so ErrorNotifier
	    // never sends a null error object after this point.
	    createDeregistrationElement();
	}
	return deregisterScheduler;
    }

    private void createDeregistrationElement()
    {
	Properties error = new Properties();
	error.put("Error","No response from the DMS. The DMS may be down");
	// The error payload is a DataObject made from a single "Error" property, and every timed-out
	// listener receives this same shared instance.
	ListenerRegistration.deregData = DataObjectUtil.getDataObject(XmlParseUtil.createDocElement(XmlParseUtil.createNodeFromProperties(error,"Error")));
    }
	
    /**
    * Checks whether the NotificationType exists in the listenerList Hashtable
    * @param notificationType  The notification type
    * @return boolean A boolean variable is returned
    */
	
    public boolean isNotificationTypeExist(int notificationType) 
    {
	String notificationTypeHashKey = String.valueOf(notificationType);
	if ( listenerList.get(notificationTypeHashKey)!=null )
	{
	    return true;
	}
	return false;	
    }
	
   /**
	* Increments the BufferSize, when the DataObject is set to the Listeners.
	*/

    public synchronized void  incrementBufferSize()
    {
       bufferSize++;
    }
	
    /**
	* Decrements the BufferSize, when a DataObject has been processed by the ListenerNotifier.
	*/

    public synchronized void  decrementBufferSize()
    {
       bufferSize--;
    }
	
    /**
	* Sets the BufferSize Variable to the required numerical value.
	* @param bufferSize The value that has to be set.
	*/

    public synchronized void setBufferSize(int bufferSize)
    {
	this.bufferSize=bufferSize;
    }
	
    /**
	* This method resets the ListenerRegistration.This will check whether the Thread has ran for the DMS specific data, which are inturn kept in the Hashtable.
	* Sets the BufferSize Value to 21 ,Which effectively stops the inflow of data in to the ListenerRegistration.
	* Now the schedulers will be called for the DMS specific dataList. 
	* This will ensure that only the existing data inflow in to the ListenerRegistration gets published.
	*/
	
    public boolean resetListenerRegistration()
    {
	DistributedLogManager.DISTOUT.log("******************* RESET ListenerRegistration*********************",1);
	DistributedLogManager.DISTOUT.log("[ListenerRegistration] : The ListenerRegistration Reset have been invoked. This will stop the data  fetching from state/buffer for a while, will publish the residual DMS data from the ListenerNotifier instances and will reset the BufferSize Value to Zero",1);
	DistributedLogManager.DISTOUT.log("[ListenerRegistration] : Current value of BufferSize = "+bufferSize+" . Setting the ListenerRegistration BufferSize to 21 to stop the input in to ListenerRegistration.",1);
	try
	{
	    // Setting the buffer size to 21 tells callers that read bufferSize to stop feeding data,
	    // while the notifiers already holding data drain it.
	    setBufferSize(21);
	    // Holding the probeList lock stops publish from adding a notifier while the keys are
	    // walked.
	    synchronized(probeList)
	    {
		DistributedLogManager.DISTOUT.log("[ListenerRegistration] : probeList "+probeList,1);
		Enumeration probeKeys = probeList.keys();
		if(probeKeys==null)
		{
		    DistributedLogManager.DISTOUT.log("[ListenerRegistration] : probeList enumneration results Null. Reset ListenerRegistration cannot be done !! . BufferSize will be set to Zero .",1);
		    setBufferSize(0);
		    return true;
		}
		while(probeKeys.hasMoreElements())
		{
		    String probeName = (String)probeKeys.nextElement();
		    ListenerNotifier lr = (ListenerNotifier)probeList.get(probeName);
		    DistributedLogManager.DISTOUT.log("[ListenerRegistration] : ListenerNotifier Instance got for the DMS "+probeName,1);
		    if (lr.dataList.size() == 0)
		    {	
			DistributedLogManager.DISTOUT.log("[ListenerRegistration] : DMS "+probeName+"'s ListenerNotifier dataList is EMPTY. Hence ListenerScheduler will NOT be scheduled for this ListenerNotifier ",1);
		    }	
		    else if(!lr.getSchedulerStatus())
		    {
			DistributedLogManager.DISTOUT.log("[ListenerRegistration] : DMS "+probeName+"'s ListenerNotifier dataList Size "+lr.dataList.size()+" . ListenerNotifier Run method will be called.",1);
			// run() is called directly on this thread, so the reset blocks until this probe's
			// queued data has been delivered.
			lr.run();
		    }
	    	    else
		    {
			DistributedLogManager.DISTOUT.log("[ListenerRegistration] : DMS "+probeName+"'s ListenerNotifier dataList Size "+lr.dataList.size()+" . ListenerNotifier already been Scheduled and Communication Thread is in Run method and so Run method will not be called explicitly.",1); 
		    	
        	    }
		}
	    }
	    try
	    {
		DistributedLogManager.DISTOUT.log(" Waiting for 1 second. The ListnerScheduler's Communication Threads would have finished the publishing and decrementation in this time. ",1);
		// The one-second sleep is only a grace period for notifiers already running on the
		// scheduler; nothing here waits for them to finish.
		Thread.sleep(1000);
	    }catch(Exception e)
	    {
		DistributedLogManager.DISTOUT.log(" Exception Caught while Thread sleeping"+e,1);
	    }
	}catch(Exception e)
	{
	    DistributedLogManager.DISTOUT.log("[ListenerRegistration] : Exception Caught while resetListenerRegistration . BufferSize will be set to Zero. "+e,1);
	    e.printStackTrace();
	    setBufferSize(0);
	    return false;	 
	}finally
	{
	    DistributedLogManager.DISTOUT.log("[ListenerRegistration] : All the DMS specific Data publishing have been checked.  Now BufferSize will be reset to Zero",1);
	    // The finally block always resets the buffer size to 0, even after the early return and
	    // the catch path.
	    setBufferSize(0);
	}
	DistributedLogManager.DISTOUT.log("[ListenerRegistration] : resetListenerRegistration Completed",1);
	DistributedLogManager.DISTOUT.log("******************** RESET COMPLETED ********************",1);
	return true;
    }
	
    /**
	* Publishes the data to the corresponding listeners
	* @param response To publish the data
	*/

    public boolean publish(DataObject response)
    {
        if (response == null)
            return false;
		
	// With no listeners registered, the data is dropped and false is returned before any notifier
	// is created.
	if (listenerList.size() == 0)
	    return false;
		
	int priority = response.getDataPriority();
	try
	{
	    // priority 0 is on-demand data
	    if (priority == 0)
	    {
		OnDemandListenerNotifier onDemand = new OnDemandListenerNotifier(response);
		onDemandScheduler.scheduleTask(onDemand,System.currentTimeMillis()+10);
	    }
	    else
	    {
		// Other priorities are queued per region ID. Each region has one ListenerNotifier that
		// delivers its objects in arrival order.
		String probeName = response.getRegionID();
		ListenerNotifier listenerNotifier = (ListenerNotifier)probeList.get(probeName);
		if (listenerNotifier == null)
		{
		    listenerNotifier = new ListenerNotifier(probeName);
		    listenerNotifier.setDataObject(response);
		    // The buffer count goes up once for each queued DataObject, and ListenerNotifier.run
		    // lowers it once for each object it removes.
		    incrementBufferSize();
		    probeList.put(probeName,listenerNotifier);
		    DistributedLogManager.DISTOUT.log("ListenerNotifier Instance Created for the DMS "+probeName,1);
		    listenerScheduler.scheduleTask(listenerNotifier,System.currentTimeMillis());
		}		
		else
		{
		    listenerNotifier.setDataObject(response);
		    incrementBufferSize();
		    // The notifier is scheduled again only if it is not already running. An object added
		    // just as run() is finishing can wait until the next publish for that region.
		    if (!listenerNotifier.getSchedulerStatus())
		    {
			listenerScheduler.scheduleTask(listenerNotifier,System.currentTimeMillis());
		    }
		}
	    }
	    return true;
	}
	catch(Exception e)
	{
	    DistributedLogManager.DISTERR.fail("Error in publishing element to the listeners", e);
	    return false;
	}
    }

	
   /**
    * Removes the particular notification type from the listenerList Hashtable
    * @param notificationType Notification Type to be removed.
    */

    public void deRegister(int notificationType) 
    {
	String notificationTypeHashKey = String.valueOf(notificationType);
	DistributedLogManager.DISTOUT.log("[ListenerRegistration] : deRegister() for Notification with NotificationType : "+notificationType,1);
	// Any pending ErrorNotifier for this type is cancelled together with the listener.
	listenerList.remove(notificationTypeHashKey);
	ErrorNotifier err = (ErrorNotifier)errorNotifierList.remove(notificationTypeHashKey);
	if(err!=null)
	{
	    deregisterScheduler.removeTask(err);
	}
    }
	
   /**
    * Called during shutdown
    */
	
       public void shutDown()
    {
	// The loop repeats every 100 ms until each notifier has been drained or was busy, and has been
	// removed from probeList. Listeners are shut down only after that.
	while(!this.probeList.isEmpty())
	{
	    try
	    {
		Thread.sleep(100);
	    }catch(Exception e)
	    {
		//Supressing this Exception
	    }
	    DistributedLogManager.DISTOUT.log(" Removing ListenerNotifier from the ProbeList HashTable "+probeList,1);
	    Enumeration probeElements = probeList.elements();
	    if (probeElements != null) {
	    	while(probeElements.hasMoreElements())
	    	{
	    	    ListenerNotifier lr = (ListenerNotifier)probeElements.nextElement();
	    	    if (!lr.getSchedulerStatus())
	    	    {
			lr.run();
		    }
	    	    // The notifier is removed even if it was busy on the scheduler, and that scheduler
	    	    // run goes on delivering its remaining data.
	    	    probeList.remove(lr.probeName);
	    	}
	    }
	}
		// Now all listener notifier space is freed. Now , we can shutdown the Communication Module.
	Enumeration enumElem=listenerList.elements();
	while( enumElem.hasMoreElements() )
	{
	    ModuleListener ml=(ModuleListener)enumElem.nextElement();
	    ml.shutDown();
	}
	
    }
	
	
    protected boolean isValidProbe(String probeName){
		return true;
    }
	
	
	
	
   /**
    * Notifies all the modules registered for the notification with the data object set.
    */

    private class ListenerNotifier implements Runnable
    {
	/**
	 * dataList is the per-region queue. setDataObject adds at the end and run removes from the
	 * front, giving FIFO order.
	 */
	private Vector dataList 	 = null;
	private String probeName 	 = null;
	private boolean schedulerStatus  = false;

	/**
	* Construct the dataList Vector object
	* @param probeName Name of the probe
	*/

	public ListenerNotifier(String probeName)
	{
	    this.dataList = new Vector();
	    this.probeName = probeName;
	}

	/**
	* Adds the data to the dataList vector
	* @param dataObject DataObject to be added to the vector
	*/

	public synchronized void setDataObject(DataObject dataObject)
	{
	    this.dataList.add(dataObject);
	}

	/**
	* Returns the schedulerStatus
	*/

	public synchronized boolean getSchedulerStatus()
	{
	    return this.schedulerStatus;
	}
		
	/**
	* Runs the ListenerNotifier Task 
	*/

	public synchronized void run()
	{
	    try
	    {
		// schedulerStatus stays true for the whole drain, and getSchedulerStatus waits on the same
		// monitor, so callers see false only once run() has returned.
		schedulerStatus = true;
		while (!this.dataList.isEmpty())
		{
		    try
		    {
			DataObject dataObject = (DataObject)dataList.remove(0);
			Vector objectData = dataObject.getObjectData();
			// The count is taken before the loop because each pass removes the first element,
			// which shrinks the Vector.
			for(int i = objectData.size();i > 0;i--)
			{
			    DataObject info = (DataObject)objectData.remove(0);
			    String hashKey = String.valueOf(info.getNotificationType());
			    try
			    {
				// If no listener is registered for the type, toString throws. The catch below logs
				// the item and moves on, so the item is lost but the batch goes on.
				String listenerText = listenerList.get(hashKey).toString();
				if( listenerText.indexOf("NocEventListener")==-1 )
				{
				    DistributedLogManager.DISTERR.fail("The Other Module Data "+listenerText,null);
				}
				ModuleListener listener = (ModuleListener)listenerList.get(hashKey);
				if (listener != null && isValidProbe(probeName))
				{
				    listener.setRequest(info);
				}
				else
				{
				    DistributedLogManager.DISTERR.fail("Data lost for Region "+probeName+" since DMSname is invalid or no listener registered.",null);
				}
			    }catch(Exception e)
			    {
			    	DistributedLogManager.DISTERR.fail("[ListenerNotifier] :: NotType = "+hashKey,null);
			    	DistributedLogManager.DISTERR.fail("[ListenerNotifier] :: Exception "+listenerList,e);
			    	DistributedLogManager.DISTERR.fail("[ListenerNotifier] :: Exception "+info,null);
			    }
			}	
		    }
		    catch(Exception e)
		    {
			DistributedLogManager.DISTERR.fail("Error occurs in processing the data in Listener Registration",e);
		    }
		    finally
		    {
			try
			{
			    // The decrement runs in finally, so each dequeued object is counted down once even
			    // when its processing failed.
			    decrementBufferSize();
			}
			catch(Exception e)
			{
			    DistributedLogManager.DISTERR.fail("[ListenerNotifier] : ALERT !!!! Exception caught while decrementing the Buffersize.This may lead to Buffer Growing Issue.",e);
			}
	    	    }
    		}
	    }catch(Exception e)
		{
		    DistributedLogManager.DISTERR.fail("Error occured outside dataList while loop in Listener Registration",e);
		}
	    finally
		{
		    if (!this.dataList.isEmpty()) 
		    {
			DistributedLogManager.DISTOUT.log("ListenerNotifier RACING DataList Not empty ",1);
		    }
		    schedulerStatus = false;
		}
	}
    }

    private class OnDemandListenerNotifier implements Runnable
    { 
	private DataObject dataObject =null;

	public OnDemandListenerNotifier(DataObject dataObject)
	{
	    this.dataObject = dataObject;
	}
		
		
	public void run()
	{
	    try
	    {
		String hashKey = String.valueOf(dataObject.getNotificationType());
		ModuleListener listener = (ModuleListener)listenerList.get(hashKey);
		if (listener != null)
		{
		    listener.setRequest(dataObject);
		    // A reply for the type cancels the pending timeout, so the listener gets either data
		    // or the error object, not both.
		    ErrorNotifier err = (ErrorNotifier)errorNotifierList.remove(hashKey);
		    if(err!=null)
		    {
			deregisterScheduler.removeTask(err);
		    }
		}
		else
		{
		    DistributedLogManager.DISTERR.fail("Data lost since the DMS is invalid or no listener registered.",null);
		}
		
	    }catch(Exception e)
	    {
		DistributedLogManager.DISTERR.fail("Error occurs in processing the data in Listener Registration",e);
	    }
		
	}
    }
	
    private class ErrorNotifier implements Runnable
    {
	private int notification;

	public ErrorNotifier(int notification)
	{
	    this.notification=notification;
	}

	public void run()
	{
	    ModuleListener listener = (ModuleListener)listenerList.get(String.valueOf(this.notification));
	    if (listener != null)
	    {
		// When this task fires, no on-demand reply for the type arrived in time, so the listener
		// gets the shared "No response from the DMS" object.
		listener.setRequest(ListenerRegistration.deregData);
		errorNotifierList.remove(String.valueOf(this.notification));
	    }
	    else
	    {
		DistributedLogManager.DISTERR.fail("Data lost since no listener registered.",null);
	    }
	}
    }

}
