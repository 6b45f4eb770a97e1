package com.adventnet.management.config;
import com.adventnet.management.config.xml.BaseElement;
import com.adventnet.management.config.xml.ConfigTask;
import com.adventnet.management.config.xml.Device;
import com.adventnet.management.config.xml.ProtocolMap;
import com.adventnet.management.scheduler.Scheduler;
import java.util.Hashtable;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.Vector;

/**
 *  The class which acts as the access point to the Configuration Framework Application
 */
public class ConfigServer 
{
    //All the Devices belonging to a task along with the DeviceTaskMapState is stored in deviceTaskMapTable. 
    //The key is username@taskname and value is vector of DeviceTaskMap objects.
    static Hashtable             deviceTaskMapTable       = null;
    //ConfigTask and the devices belonging to the task are stored in taskObjectTable. Key is username@taskname and value is ConfigProvider object.
    static Hashtable             taskObjectTable          = null;
    private static Scheduler     configScheduler          = null;
    /**
     * Per-instance counter, pre-incremented for each new run, so the first run of a ConfigServer
     * gets ID 1 and IDs are unique only within one instance.
     */
    private int                  executionID              = 0;
    private static ConfigPersistenceAPI configPersistenceAPI = null;
  
    // Hashtable defined for the user and the status
    private static Hashtable taskEntryTable = new Hashtable(10);

    /**
     *  Executes the given task on the given set of devices
     *  @param userName   A valid user name.
     *  @param taskName   A valid task name.
     *  @param devices    The array of Device objects on which the task is to be executed.
     *  @param sequential A boolean to denote the order of task execution. The order can be 
     *  sequential, ie. first the task is executed on one set of devices and on their
     *  successful completion, the execution proceeds to the next set of devices and so on,
     *  or it can be parallel ie. the task is executed in parallel on all the given devices.
     *  @param   properties The Properties set
     *  @exception  TaskNotFoundException
     *  @exception  ConfigStoreException
     *  @exception  InvalidTaskException
     */
    public void executeTask( String userName,
                             String taskName,
                             Device[] devices,
                             boolean sequential,
                             Properties properties ) 
	throws  TaskNotFoundException, ConfigStoreException, InvalidTaskException    
    {
	ConfigTask      configTask = null;
	ConfigProvider  providerObj = null;
	boolean         isNewTask   = true; 
	// Stays -1 when the task is already running, and that -1 is passed to addDevicesToTask.
	int             executionId  = -1;  
	
	ConfigProtocolProvider configProvider = 
	    ConfigUtil.getConfigProvider(); 
	if(configProvider == null)
	    throw new ProtocolProviderException(I18NUtil.getString("Failed to get ConfigProtocolProvider"));

	try
	{
	    // An entry under user@task means the task is already running, so this call only adds
	    // devices to it and does not schedule it again.
	    providerObj = (ConfigProvider)ConfigServer.taskObjectTable.get(userName+"@"+taskName);
	    configTask = null;
	    if(providerObj == null )
	    {
		configTask = getTask(userName, taskName);
		if(configTask.getConfigAttributes() == null)
		{
		    throw new InvalidTaskException(I18NUtil.getString("No Attributes defined for this ConfigTask ")+taskName);
		}
		isNewTask = true;
		((BaseElement)configTask).setAttribute("isSequential", String.valueOf(sequential));
		// The template check comes after the task is fetched and marked, so a template task is
		// rejected before any provider is created or cached.
		if(configTask.isTemplate())
		{
		    throw new InvalidTaskException(I18NUtil.getString("Trying to execute template task with out associating data source"));
		}
		String providerClass = configProvider.getConfigProvider(configTask.getProtocol());
		if(providerClass == null)
		{
		    throw new MissingResourceException(I18NUtil.getString("ConfigProvider is not specified in configprovider.xml for ")+configTask.getProtocol(), null, "NAME");
		}
		providerObj = (ConfigProvider)getClassInstance( providerClass, ConfigProvider.class);
		if( providerObj == null )
		{
		    throw new ProtocolProviderException(I18NUtil.getString("Failed in creating an instance of ConfigProvider ")+providerClass);
		}
		providerObj.configTask = configTask;
		providerObj.userName   = userName;
		String interPktDelay = properties.getProperty("interPacketDelay");
		// With no delay given, "0" is stored, so the attribute is always present on a newly built
		// task.
		if( interPktDelay == null)
		    interPktDelay = "0";
		((BaseElement)configTask).setAttribute("interPacketDelay",interPktDelay);
		// a partial set is applied through the first ProtocolMap of the task
		String partialSet = properties.getProperty("partialSet");
		if( partialSet != null )
		{
		    // Only the first ProtocolMap receives partialSet. A task with no ProtocolMap ignores
		    // the property.
		    Vector protocolMaps = ((BaseElement)configTask).getSubTagsByName("ProtocolMap");
		    if( (protocolMaps != null) && (protocolMaps.size() > 0) )
			((ProtocolMap)protocolMaps.elementAt(0)).setAttribute("partialSet", partialSet);
		}
		taskObjectTable.put(userName+"@"+configTask.getTaskName(), providerObj);
	    }
	    else
	    {
		configTask = providerObj.configTask;
		isNewTask = false;
	    }
	    
	    //Perform authorization check
	    try
	    {
		doAuthorization(userName, configTask, devices, "Execute Task");
	    }
	    catch(ConfigAuthorizationException ex)
	    {
		throw new ConfigStoreException(ex.getMessage());
	    }

	    // if the task is a combined task then throw error execute task cannot be applied
	    // now execute task cannot support executing combinedTask
	    if(configTask.isCombinedTask())
	    {
		// This overload runs only plain tasks. Combined tasks must go through the Vector overload.
		throw new InvalidTaskException(I18NUtil.getString("User: ")+userName+I18NUtil.getString("Task: ")+taskName+I18NUtil.getString(" is a Combined Task"));
	    }
	    if(taskObjectTable.get(userName+"@"+taskName) == null)
		taskObjectTable.put(userName+"@"+configTask.getTaskName(), providerObj);
	    // Set only when absent, so a status already recorded for user@task is kept.
	    if(taskEntryTable.get(userName+"@"+taskName) == null)
		taskEntryTable.put(userName+"@"+taskName,"INPROGRESS");
	    if(isNewTask == true)
	    {
		//Setting execution ID
		executionId = ++executionID;
		if(properties == null)
		    properties = new Properties();
		
		properties.put("userName", userName );
		properties.put("taskName", taskName );
		properties.put("executionID",String.valueOf(executionId));
		properties.put("executedTime",String.valueOf(System.currentTimeMillis()));
		
		// record the task details in the task audit
		addTaskAudit(properties);
	    }
	    // Devices must be added before execute, because the parallel path reads the DTMs from
	    // deviceTaskMapTable and returns without scheduling anything if there are none.
	    addDevicesToTask(userName, taskName, null, devices, executionId );

	    if(isNewTask == true)
	    {
		execute(userName, providerObj, sequential);
	    }
	}
	catch(Exception e)
	{
	    // Any failure drops all three table entries for user@task, even when the provider came
	    // from the cache. A failed call therefore leaves nothing cached, and the next call starts
	    // the task again.
	    ConfigServer.taskObjectTable.remove(userName+"@"+taskName);
	    ConfigServer.deviceTaskMapTable.remove(userName+"@"+taskName);
	    taskEntryTable.remove(userName+"@"+taskName);
	    // Only these exception types reach the caller. Any other exception is logged and
	    // swallowed, so the call returns normally.
	    if( e instanceof ConfigStoreException)
		throw ((ConfigStoreException)e);
	    if( e instanceof TaskNotFoundException)
		throw ((TaskNotFoundException)e);
	    if((e instanceof ProtocolProviderException))
		throw ((ProtocolProviderException)e);
	    if(e instanceof MissingResourceException)
		throw ((MissingResourceException)e);
	    if(e instanceof InvalidTaskException)
		throw ((InvalidTaskException)e);	    
	    // Reached only for exceptions not rethrown above, such as a runtime exception thrown by a
	    // provider.
	    ConfigLogger.CONFIGERR.log(e.getClass().getName()+I18NUtil.getString(" thrown in executeTask"),1);
	    if(ConfigLogger.DEBUG)
		e.printStackTrace();
	}
    }

    /**
     *  Executes the given task on the given set of devices
     *  @param userName   A valid user name.
     *  @param taskName   A valid task name.
     *  @param deviceList The Vector of Device[] objects on which the task is to be executed.
     *  The Devices are ordered as per the sub task order. 
     *  @param sequential A boolean to denote the order of task execution. The order can be 
     *  sequential, ie. first the task is executed on one set of devices and on their
     *  successful completion, the execution proceeds to the next set of devices and so on,
     *  or it can be parallel ie. the task is executed in parallel on all the given devices.
     *  @param   properties  The Properties Set .
     *  @exception  TaskNotFoundException
     *  @exception  ConfigStoreException
     *  @exception  InvalidTaskException
     */
    public void executeTask( String userName,
			     String taskName,
			     Vector deviceList,
			     boolean sequential,
			     Properties properties ) 
	throws  TaskNotFoundException, ConfigStoreException, InvalidTaskException
    {
	ConfigProvider  providerObj = null;
	ConfigProvider  []  providerObjs = null;
	ConfigTask  configTask      = null;
	boolean isNewTask           = true;
	int    executionId          = -1; 
	String[]  subTaskNames = null;

	ConfigProtocolProvider configProvider = 
	    ConfigUtil.getConfigProvider();
	
	if( configProvider == null )
	    throw new ProtocolProviderException(I18NUtil.getString("Failed to get ConfigProtocolProvider"));

	try
	{
	    
	    providerObj = (ConfigProvider)ConfigServer.taskObjectTable.get(userName+"@"+taskName);
	    if( providerObj == null )
	    {
		isNewTask = true;
		//The Task is fetched directly from the persistence API.
		configTask = configPersistenceAPI.getTask( userName, taskName );
		//Setting the isSequential Attribute to ConfigTask.
		((BaseElement)configTask).setAttribute("isSequential", String.valueOf(sequential));
		// This overload accepts only combined tasks. A plain task is rejected at the else branch
		// below.
		if( configTask.isCombinedTask() )
		{
		    subTaskNames = configTask.getSubTaskNames();
		    if( (subTaskNames == null) || (subTaskNames.length == 0) )
		    {
			throw new InvalidTaskException(I18NUtil.getString("User: ")+userName+I18NUtil.getString(" No sub tasks present for ")+taskName);
		    }
		    else
		    {
			// Read once and copied onto every sub task below, so all sub tasks share one
			// inter-packet delay.
			String interPktDelay = properties.getProperty("interPacketDelay");
			if( interPktDelay == null)
			    interPktDelay = "0";

			// One provider per sub task, in the order returned by getSubTaskNames. That order must
			// match the order of the Device[] entries in deviceList.
			providerObjs = new ConfigProvider[subTaskNames.length];
			for(int i=0; i<subTaskNames.length; i++)
			{
			    ConfigTask subTaskObj = null;
			    subTaskObj = getTask(userName,subTaskNames[i]);
			    if(subTaskObj.getConfigAttributes() == null)
			    {
				throw new InvalidTaskException(I18NUtil.getString("No Attributes defined for this SubTask ")+subTaskNames[i]);
			    }
			    if(subTaskObj.isTemplate() == true)
			    {
				throw new InvalidTaskException(I18NUtil.getString("SubTask: ")+subTaskNames[i]+I18NUtil.getString(" is a template task"));
			    }
			    if( subTaskObj.getProtocol() == null )
			    {
				throw new InvalidTaskException(I18NUtil.getString("User: ")+userName+I18NUtil.getString(" Task: ")+taskName+I18NUtil.getString(" Protocol not defined for the subtask ")+subTaskNames[i]);
			    }
			    String providerClass = null;
			    providerClass = configProvider.getConfigProvider(subTaskObj.getProtocol());
			    if(providerClass == null)
			    {
				throw new MissingResourceException(I18NUtil.getString("ConfigProvider is not specified in configprovider.xml for ")+subTaskObj.getProtocol(), null, "NAME");
			    }
			    if( providerClass == null)
			    {
				if( ConfigLogger.DEBUG )
				{
				    ConfigLogger.CONFIGERR.log(I18NUtil.getString("User: ")+userName+I18NUtil.getString(" Task: ")+taskName+I18NUtil.getString(" SubTaskName: ")+subTaskNames[i]+I18NUtil.getString(" Protocol: ")+subTaskObj.getProtocol()+I18NUtil.getString(" providerClass in null"),1 );
				    ConfigLogger.CONFIGOUT.log(I18NUtil.getString("User: ")+userName+I18NUtil.getString(" Task: ")+taskName+I18NUtil.getString(" not executed"),1);
				}
				return;
			    }
			    else
			    {
				providerObj = (ConfigProvider)getClassInstance( providerClass, ConfigProvider.class);
				if( providerObj == null )
				{
				    throw new ProtocolProviderException(I18NUtil.getString("Failed in creating an instance of ConfigProvider ")+providerClass);
				}
				((BaseElement)subTaskObj).setAttribute("interPacketDelay",interPktDelay);				
				providerObj.configTask = subTaskObj;
				providerObj.userName   = userName;
				providerObjs[i] = providerObj;
			    }
			}//end of for
		    }//end of else
		}//end of task.isCombinedTask() 
		else
		{
		    throw new InvalidTaskException(I18NUtil.getString("User: ")+userName+I18NUtil.getString(" Task:  ")+taskName+I18NUtil.getString(" not an instance of CombinedConfigTask"));
		}
		// The combined provider wraps the per-subtask providers and is the only object cached
		// under user@task.
		providerObj       = (ConfigProvider)new CombinedConfigProvider();
		providerObj.configTask = configTask;
		providerObj.userName = userName;
		((CombinedConfigProvider)providerObj).configProvider = providerObjs;
	    }//end of providerObj == null
	    else
	    {
		isNewTask = false; 
		configTask = providerObj.configTask;
		// A cached provider must be combined, so a plain task that is already running cannot be
		// extended through this overload.
		if((!(providerObj instanceof CombinedConfigProvider)) || (!configTask.isCombinedTask())) 
		{
		    throw new InvalidTaskException(I18NUtil.getString("User: ")+userName+I18NUtil.getString(" Task:  ")+taskName+I18NUtil.getString(" not an instance of CombinedConfigTask"));
		}
		subTaskNames = configTask.getSubTaskNames();
	    }
	    
	    //Perform authorization check
	    Vector devicesVector = new Vector(1);
	    // All device arrays are flattened so one authorization check covers every device of every
	    // sub task.
	    for( int i=0; i<deviceList.size(); i++)
	    {
		Device []devices = (Device [])deviceList.elementAt(i);
		for(int j=0; j<devices.length; j++)
		    devicesVector.addElement(devices[j]);
	    }
	    Device [] devices = new Device[devicesVector.size()];
	    devicesVector.copyInto(devices);
	    try
	    {
		doAuthorization(userName, configTask, devices, "Execute Task");
	    }
	    catch(ConfigAuthorizationException ex)
	    {
		throw new ConfigStoreException(ex.getMessage());
	    }
	    if(taskObjectTable.get(userName+"@"+taskName) == null)
		taskObjectTable.put(userName+"@"+configTask.getTaskName(), providerObj);
	    if(isNewTask == true)
	    {
		//Setting execution ID.
		executionId = ++executionID;
		if(properties == null)
		    properties = new Properties();
		properties.put("userName", userName );
		properties.put("taskName", taskName);
		properties.put("executionID",String.valueOf(executionId));
		properties.put("executedTime",String.valueOf(System.currentTimeMillis()));
		// record the task details in the task audit
		addTaskAudit(properties);
	    }
	    // deviceList element i goes to sub task i. With 3 sub tasks and only 2 arrays,
	    // elementAt(2) throws ArrayIndexOutOfBoundsException. That exception is caught below, the
	    // tables are cleared, and only a message is printed.
	    for( int i=0; i< subTaskNames.length; i++)
	    {
		addDevicesToTask( userName, taskName, subTaskNames[i], (Device [])deviceList.elementAt(i), executionId);
	    }	  
	    if(taskEntryTable.get(userName+"@"+taskName) == null)
		taskEntryTable.put(userName+"@"+taskName,"INPROGRESS");
	    if(isNewTask == true)
	    {
		execute(userName, providerObj, sequential);
	    }

	}catch(Exception e){
	    ConfigServer.taskObjectTable.remove(userName+"@"+taskName);
	    ConfigServer.deviceTaskMapTable.remove(userName+"@"+taskName);
	    taskEntryTable.remove(userName+"@"+taskName);
	    if(e instanceof ConfigStoreException)
		throw ((ConfigStoreException)e);
	    if(e instanceof InvalidTaskException)
		throw ((InvalidTaskException)e);
	    if(e instanceof TaskNotFoundException)
		throw ((TaskNotFoundException)e);
	    if((e instanceof ProtocolProviderException))
		throw ((ProtocolProviderException)e);
	    if(e instanceof MissingResourceException)
		throw ((MissingResourceException)e);
	    System.err.println(e.getClass().getName()+I18NUtil.getString(" thrown in executeTask (taskObject) "));
	    if(ConfigLogger.DEBUG)
		e.printStackTrace();
	}
    }

    private void execute(String userName, ConfigProvider providerObj, boolean sequential)
    {
	String taskName = providerObj.configTask.getTaskName();
	// The scheduler is created on first use.
	if( configScheduler == null )
	    initializeScheduler();
	
	// parallel execution schedules every device task map of the task at once
	if(!sequential)
	{
	    if(ConfigLogger.DEBUG)
		ConfigLogger.CONFIGOUT.log(I18NUtil.getString("User: ")+userName+I18NUtil.getString(" Executing the task ")+taskName+I18NUtil.getString("  in parallel"), 1);
	    DeviceTaskMap [] deviceTaskMap = null;
	    // The DTMs are copied to an array under the lock, so scheduling happens outside it. DTMs
	    // added after the copy are not scheduled by this call.
	    synchronized( ConfigServer.deviceTaskMapTable )
	    {
		Vector devTaskMapVec = (Vector)ConfigServer.deviceTaskMapTable.get(userName+"@"+taskName);
		if( (devTaskMapVec == null) || (devTaskMapVec.size() == 0 ))
		{
		    if(ConfigLogger.DEBUG)
			ConfigLogger.CONFIGOUT.log(I18NUtil.getString("User: ")+userName+I18NUtil.getString(" No DTM's present for the task ")+taskName, 1);
		    return;
		}
		deviceTaskMap = new DeviceTaskMap[devTaskMapVec.size()];
		deviceTaskMap = (DeviceTaskMap [])devTaskMapVec.toArray(deviceTaskMap);
	    }//end synchronized
	    
	    for(int i=0; i< deviceTaskMap.length; i++)
	    {
		// Each DTM is scheduled for the current time, so all devices start without waiting on one
		// another.
		long  currTime = System.currentTimeMillis();
		Runnable worker = (Runnable)deviceTaskMap[i];
		configScheduler.scheduleTask(worker, currTime);
	    }	    
	} //end of if
	else
	{
	    if(ConfigLogger.DEBUG)
		ConfigLogger.CONFIGOUT.log(I18NUtil.getString("User: ")+userName+I18NUtil.getString(" Executing the task ")+taskName+I18NUtil.getString("  in sequential order"), 1);
	    // Sequential order is left to one worker that owns the whole provider. That worker, not
	    // the scheduler, moves through the device sets one after another.
	    ConfigWorkerThread worker = new ConfigWorkerThread( userName, providerObj);
	    long  currTime = System.currentTimeMillis();
	    configScheduler.scheduleTask(worker, currTime);
	}

	
    }//end of execute

    /**
     *  Returns the status of the task for a device
     *  @param userName   A valid user name.
     *  @param taskName   A valid task name.
     *  @param deviceName The name of the device for which the task's status is reqd.
     */
    public String getStatus( String userName, String taskName, String deviceName )
    {
	// Returns the status of the first DTM whose device name matches, or null if the task has no
	// DTMs or no match.
	Vector taskList = (Vector)deviceTaskMapTable.get(userName+"@"+taskName);
	DeviceTaskMap devTaskObj = null;

	if( (taskList == null) || taskList.size() == 0 )
	{
	    return null;
	}
	else
	{
	    for(int i=0; i<taskList.size(); i++)
	    {
		devTaskObj = (DeviceTaskMap)taskList.elementAt(i);
		if( (devTaskObj != null ) && (devTaskObj.getDeviceName().equals( deviceName ) ) )
		    return devTaskObj.getStatus();
	    }//end of for
	}//end of else
	return null;
    }
    
    /**
     *  Returns the status of the task on all the devices present for the given task.
     *  @param userName   A valid user name.
     *  @param taskName   A valid task name.
     *  @return            
     *  The overall status of the task across all its devices
     */
    public String getStatus( String userName, String taskName )
    {
	// An empty string means no DTM status has been seen yet. It is never returned; null is
	// returned instead.
	String status="";
	Vector taskList = (Vector)(deviceTaskMapTable.get(userName+"@"+taskName));
	DeviceTaskMap devTaskObj = null;
	
	if( (taskList == null) || taskList.size() == 0 )
	{
      return null;
	}
	else
	{
	    for(int i=0; i<taskList.size(); i++)
	    {
		devTaskObj = (DeviceTaskMap)taskList.elementAt(i);
		if(devTaskObj != null)
		{
		    String tempStatus = devTaskObj.getStatus();
		    // Any InProgress DTM makes the whole task InProgress at once, whatever comes later in
		    // the list.
		    if(tempStatus.equals("InProgress")) //If any Inprogress status present, the Overall status is InProgress
			return tempStatus;
		    else if((tempStatus.equals("Failed")) || (tempStatus.equals("Ignored")))
			tempStatus = "Finished";
		    // The first non-null DTM sets the baseline. Later DTMs are compared only against it.
		    if( status.equals("") )
		    {
			status = tempStatus;
			continue;
		    }
		    // A mix of Finished and NotStarted counts as InProgress. For example, [NotStarted,
		    // Failed] gives InProgress, [Finished, Ignored] gives "Over", and [NotStarted,
		    // NotStarted] gives "NotStarted".
		    if( tempStatus.equals("Finished") )
		    {
			if( status.equals("NotStarted") )
			    return "InProgress";
		    }
		    else if (tempStatus.equals("NotStarted"))
		    {
			if(status.equals("Finished"))
			    return "InProgress";
		    }
		    
		}
	    }//end of for
	}//end of else
	
	if( status.equals("") )
      return null;
	// "Finished" is reported to callers as "Over". Failed and Ignored were already folded into
	// Finished above.
	if( status.equals("Finished") )
	    status = "Over";
	return status;
    }

    /**
     *  Deletes the DeviceTaskMap objects between the given device and the task.
     *  @param userName   A valid user name.
     *  @param taskName   A valid task name.
     *  @param deviceName The name of the device whose DTM's are to be deleted.
     *  @return           true if a DTM of this task has been deleted. If there is no DTM
     *                    present for the device, false will be returned.
     */ 
    public boolean removeDevice( String userName, String taskName, String deviceName)
    {
	boolean ret_val = false;
	Vector taskList = (Vector)(deviceTaskMapTable.get(userName+"@"+taskName));
	DeviceTaskMap devTaskObj = null;

	if( (taskList == null) || taskList.size() == 0 )
	{
	    return false;
	}
	else
	{
	    for(int i=0; i<taskList.size(); i++)
	    {
		devTaskObj = (DeviceTaskMap)(taskList.elementAt(i));
		// Every matching DTM is removed, not just the first. The return value only says whether at
		// least one was removed.
		if( devTaskObj.getTaskName().equals( taskName ) && devTaskObj.getDeviceName().equals( deviceName ) )
		{	
		    taskList.removeElementAt(i);
		    // Removal shifts the later elements left, so the index is stepped back to avoid
		    // skipping the next one.
		    --i;
		    if(ret_val == false)
			ret_val = true;
		}//end of if
	    }//end of for
	}//end of else
	//Remove the task if al the devTaskMap objects of that task are removed.
	if(taskList.size() == 0)
	{
	    // Once the last DTM is gone, the cached provider is dropped too, so the next executeTask
	    // builds a new provider and a new execution ID.
	    synchronized( deviceTaskMapTable )
	    {
		deviceTaskMapTable.remove(userName+"@"+taskName);
	    }//end of synch
	    synchronized( taskObjectTable )
	    {
		taskObjectTable.remove(userName+"@"+taskName);
	    }
	}//end of if

	return ret_val;
    }

    /**
     * Deletes all the DeviceTaskMapObjects between all the devices and the task if their
     * status is not "Inprogress".
     * @param userName   A valid user name.
     * @param taskName   A valid task name.
     * @return           true if at least one Device Task Map of this task was deleted, 
     *                   false otherwise.
     */
    public boolean removeDevices( String userName, String taskName )
    {
	boolean ret_val = false;
	Vector taskList = (Vector)(deviceTaskMapTable.get(userName+"@"+taskName));
	DeviceTaskMap devTaskObj = null;

	if( (taskList == null) || taskList.size() == 0 )
	{
	    return false;
	}
	else
	{
	    for(int i=0; i<taskList.size(); i++)
	    {
		devTaskObj = (DeviceTaskMap)(taskList.elementAt(i));
		// DTMs still InProgress are kept. If any remain, the task and its provider stay cached.
		if( !(devTaskObj.getStatus().equals( "InProgress" ) ) )
		{	
		    taskList.removeElementAt(i);
		    --i;
		    if(ret_val == false)
			ret_val = true;
		}//end of if
	    }//end of for
	}//end of else
	//Remove the task if al the devTaskMap objects of that task are removed.
	if(taskList.size() == 0)
	{
	    synchronized(deviceTaskMapTable)
	    {
		deviceTaskMapTable.remove(userName+"@"+taskName);
	    }
	    synchronized(taskObjectTable)
	    {
		taskObjectTable.remove(userName+"@"+taskName);
	    }
	}
	return ret_val;
    }

    /**
     * Deletes the DeviceTaskMap objects between the devices and the task. If removeAll is set to true, 
     * then all the objects are deleted between the task and the devices. If it is false, then deletes the
     * DeviceTaskMap objects which are not in progress.
     * @param userName   A valid user name.
     * @param taskName   A valid task name.
     * @param removeAll  Set to true if it has to delete all the DeviceTaskMap objects. 
     *                   Else set to false.
     */
    public void removeDevices( String userName, String taskName, boolean removeAll )
    {
	// removeAll drops the whole entry without looking at any DTM status, including those still in
	// progress.
	if( removeAll == true )
	{
	    synchronized( deviceTaskMapTable )
	    {
		deviceTaskMapTable.remove(userName+"@"+taskName);
	    }
	    //Removing the configProvider object from the taskObject table as 
	    //no more devices are present
	    synchronized( taskObjectTable )
	    {
		taskObjectTable.remove(userName+"@"+taskName);
	    }
	    return;
	}//end of if

	Vector taskList = (Vector)(deviceTaskMapTable.get(userName+"@"+taskName));
	DeviceTaskMap devTaskObj = null;
	
	if( (taskList == null) || taskList.size() == 0 )
	{
	    return;
	}
	else
	{
	    for(int i=0; i<taskList.size(); i++)
	    {
		devTaskObj = (DeviceTaskMap)(taskList.elementAt(i));
		// Only DTMs whose own task name equals taskName are considered. Others in the list are
		// left alone.
		if( devTaskObj.getTaskName().equals( taskName ) )
		{
		    if(devTaskObj.getStatus().equals("InProgress") )
		    {
			continue;	
		    }
		    else
		    {
			taskList.removeElementAt(i);
			--i;
		    }
		}//end of if
	    }//end of for
	}//end of else
	
	//Remove the task if all the devTaskMap objects of that task are removed.
	if(taskList.size() == 0)
	{
	    synchronized( deviceTaskMapTable )
	    {
		deviceTaskMapTable.remove(userName+"@"+taskName);
	    }//end of synch
	    synchronized( taskObjectTable )
	    {
		taskObjectTable.remove(userName+"@"+taskName);
	    }
	}//end of if
    }//end of removeDevices(userName,taskName,boolean);

}
