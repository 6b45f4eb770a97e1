package com.adventnet.management.config;

import com.adventnet.management.ManagementServer;
import com.adventnet.management.config.xml.Attribute;
import com.adventnet.management.config.xml.ConfigTask;
import com.adventnet.management.scheduler.Scheduler;
import com.adventnet.management.transaction.UserTransactionException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * ConfigServer main class.
*/

public class ConfigServer
{
    /** 
     *Configuration server's root directory.
     */
    static String CONFIG_ROOT_DIR = ".";

    
    /**
     * Indicates whether the ConfigServer is running as stand-alone application. Default value is true.
     */

    public static boolean isStandAlone = true;

        
    /**
     *Hashtable to store the TaskListeners.
     *Key-- userName@taskName
     *Value-- a Vector of TaskListeners.
     */

    static Hashtable taskListeners = null;

    
    /**
     *Hashtable that maps the task to the devices. Key-- userName@taskName
     *value-- Vector of device-task pairs.
     */

    static Hashtable deviceTaskMapTable = null;

    static Hashtable taskObjectTable = null;
    private static Scheduler configScheduler = null;
    private ConfigServerSession configServerSession = null;
    private static ConfigAuditAPI configAuditAPI = null;
    private static RelationalAudit relAudit = null;
    private int auditIndex = 0;
    private static ConfigAPIFactory configAPIFactory = null;
    static int auditLevel = 0;
    private static ConfigPersistenceAPI configPersistenceAPI = null;
    private static Hashtable taskEntryTable = new Hashtable(10);
    private static ConfigServer server = null;
    
    
    /**
     * Removes the pending entries of the given task from the configServer
     * and deletes the task.
     */
    
    public boolean removeTask(String userName,String taskName) {
	// Pending entries are dropped before deleteTask runs, so they are gone even if deletion then
	// fails and false is returned.
	synchronized(deviceTaskMapTable) {
	    deviceTaskMapTable.remove(userName+"@"+taskName);
	}

	synchronized(taskObjectTable) {
	    taskObjectTable.remove(userName+"@"+taskName);
	}

	try {
	    deleteTask(userName,taskName,true);
	    return true;
	}
	catch(Exception e) {
	    System.err.println(I18NUtil.getString("Exception in removing the task ")+e.toString());
	    return false;	    
	}    
    }


    /**
     * Registers the given listener for the given user's task.
     */

    public synchronized void registerTaskListener(String userName,String taskName,ConfigTaskListener configTaskListener)  {
	String username_taskname = userName+"@"+taskName;
	Vector listeners = (Vector)taskListeners.get(username_taskname);
	// The first listener for a key creates the Vector; later ones are appended. Registering the
	// same listener twice adds it twice.
	if(listeners == null) {
	    Vector taskListener = new Vector(5);
	    taskListener.addElement(configTaskListener);
	    taskListeners.put(username_taskname,taskListener);
	}
	else
	    listeners.addElement(configTaskListener);
    }
	
	
    /**
     * Removes all listeners registered for the given user's task.
     */

    public synchronized void deregisterTaskListener(String userName,String taskName) {
	String username_taskname = userName+"@"+taskName;
	taskListeners.remove(username_taskname);
    }
    
    
	
    /**
     * De-registers the given TaskListener from listening for the given task.
     */

    public synchronized void deregisterTaskListener(String userName,String taskName,ConfigTaskListener configTaskListener)   {
	String username_taskname = userName+"@"+taskName;
	Vector taskListener = (Vector)taskListeners.get(username_taskname);
	if (taskListener != null) {
	   taskListener.remove(configTaskListener); 
	}
	// The key is dropped once its Vector is empty, so lookups see null rather than an empty list.
	if(taskListener == null || taskListener.size() == 0)
	    taskListeners.remove(userName+"@"+taskName);
    }
	
	
    public void saveState() {
	Hashtable persistenceHashTable = new Hashtable(5);
	Enumeration taskNameEnum = deviceTaskMapTable.keys();
	while(taskNameEnum.hasMoreElements()) {
	    String username_taskname = (String)taskNameEnum.nextElement();
	    // Assumes every key has the form userName@taskName and splits at the first '@', so any
	    // further '@' stays in the task name. A key without '@' makes substring(0, -1) throw.
	    String taskName = username_taskname.substring(username_taskname.indexOf("@")+1);
	    String userName = username_taskname.substring(0,username_taskname.indexOf("@"));
	    ConfigProvider provider = (ConfigProvider)taskObjectTable.get(userName+"@"+taskName);
	    if(provider == null)
		continue;
	    // Non-persistent and template-based tasks are never written, even when they are still
	    // pending.
	    if (!provider.configTask.isPersistence())
	    {
		ConfigLogger.CONFIGOUT.log(I18NUtil.getString("User: ")+userName+I18NUtil.getString(" Pending Task: ")+taskName+
						  I18NUtil.getString(" is a non persistence task, not stored in DB"),1);
		continue;
	    } else if (provider.configTask.isTemplate())
	    {
		ConfigLogger.CONFIGOUT.log(I18NUtil.getString("User: ")+userName+I18NUtil.getString(" Pending Task: ")+taskName+
						  I18NUtil.getString(" is a template based task, not stored in DB"),1);
		continue;
	    }
	    String taskStatus =  getStatus(userName,taskName);
				
	    // Only tasks with a known status other than "Over" are persisted. A null status means the
	    // task is dropped from the saved state.
	    if(taskStatus != null && !taskStatus.equals("Over")) {
		try {
		    Vector devices = (Vector)deviceTaskMapTable.get(userName+"@"+taskName);
		    // Pending devices are stored with status "NotStarted", which is the status
		    // getPendingDevices selects on when the state is read back.
		    changeStatus(devices,"NotStarted");
		    persistenceHashTable.put(userName+"@"+taskName,devices);
		    devices = null;
		}
		catch(Exception exp) {
		  ConfigLogger.CONFIGERR.log(I18NUtil.getString("User: ")+I18NUtil.getString(" Pending Task: ")+taskName+I18NUtil.getString(" not stored in DB"),1);
		  if(ConfigLogger.DEBUG) 
			  exp.printStackTrace();
		}
	    }
	}
			
	try {
	    // Called even when nothing qualified, in which case an empty table is passed to the
	    // persistence layer.
	    configPersistenceAPI.saveState(persistenceHashTable);
	}
	catch(ConfigStoreException exp)  {
	    if(ConfigLogger.DEBUG)
		exp.printStackTrace();
	    System.err.println(I18NUtil.getString("Config: Exception in saving the pending tasks\n")+exp.toString());
	}
    }
    
	

    public void retrieveState() {
	try {
	    // This replaces the whole in-memory table with the stored one, discarding any entries held
	    // before the call.
	    deviceTaskMapTable = configPersistenceAPI.getPendingInfo();
	    if(deviceTaskMapTable == null || deviceTaskMapTable.size() == 0)
		return;
	    // The audit index is only restored when auditing is enabled (auditLevel > 0).
	    if(auditLevel <= 0)
		return;
	    int maxIndex = 0;
	    Enumeration elements = deviceTaskMapTable.elements();
	    while(elements.hasMoreElements()) {
		Vector v = (Vector) elements.nextElement();
		if(v == null)
		    continue;
		for(int i = 0; i < v.size(); i++) {
		    DeviceTaskMap deviceTaskMap = (DeviceTaskMap)v.elementAt(i);
		    if(deviceTaskMap.getIndex() > maxIndex)
			maxIndex = deviceTaskMap.getIndex();
		}
	    }
	    // Resumes auditing from the highest index found among stored device-task maps. It stays 0
	    // when all of them have index 0 or lower.
	    auditIndex = maxIndex;
	}
	catch(ConfigStoreException exp) {
	    ConfigLogger.CONFIGERR.log(exp.toString(),1);
	}
    }
    
	
    public ConfigTask getTask(String userName,String taskName) throws TaskNotFoundException,ConfigStoreException,UserTransactionException{
		return configPersistenceAPI.getTask(userName,taskName);
    }

	
    /**
     * Gets and creates a new instance of the Class with the given name
     */

    
    static Object getClassInstance(String className, Class classType) {
	Object clazz = null;
	try {
	    Class c = Class.forName(className);
	    // Rejects classes of the wrong type before instantiating. newInstance needs an accessible
	    // no-arg constructor. Every failure is logged and yields null.
	    if (!(classType.isAssignableFrom(c))) {
		ConfigLogger.CONFIGERR.log(I18NUtil.getString("the class ")+className+I18NUtil.getString(" is not a subclass of ")+classType,1);
				return null;
	    }
	    clazz = c.newInstance();	
	} catch(ClassNotFoundException ex) {
	    ConfigLogger.CONFIGERR.log(I18NUtil.getString("Could not find the class ")+className,1);
	    if(ConfigLogger.DEBUG)
		ConfigLogger.CONFIGERR.logException(ex,1);	
	} catch(Exception ex) {
	    ConfigLogger.CONFIGERR.log(I18NUtil.getString("Exception in instantiating the class ")+className,1);
	    if(ConfigLogger.DEBUG)
		ConfigLogger.CONFIGERR.logException(ex,1);	
	}
	return clazz;
    }


    public Vector getPendingDevices(String userName,String taskName) {
	Vector deviceStatus = (Vector) deviceTaskMapTable.get(userName+"@"+taskName);
	if((deviceStatus == null)||(deviceStatus.size()==0))
	    return null;
	Vector deviceVector = new Vector(1);
	for(int i = 0; i < deviceStatus.size(); i++) {
	    DeviceTaskMap deviceTask = (DeviceTaskMap)deviceStatus.elementAt(i);
	    if (deviceTask.getStatus().equals("NotStarted"))
		deviceVector.addElement(deviceTask.getDeviceName());
	}
	if(deviceVector.size()== 0)
	    deviceVector = null;
	return deviceVector;
    }

    public void removePendingDevices(String userName,String taskName) {
	Vector deviceStatus = (Vector) deviceTaskMapTable.get(userName+"@"+taskName);
	if((deviceStatus == null)||(deviceStatus.size()==0))
	    return;
	for(int i = 0; i < deviceStatus.size(); i++) {
	    DeviceTaskMap deviceTask = (DeviceTaskMap)deviceStatus.elementAt(i);
	    if (deviceTask.getStatus().equals("NotStarted")) {
		// Decrementing i after removeElementAt makes the loop re-examine the index that the next
		// element has shifted into. Without it, two adjacent "NotStarted" entries would leave the
		// second one in place.
		deviceStatus.removeElementAt(i);
		i--;
	    }	    
	}
	return;
    }
	
    /**
     * Gets the list of taskNames that have been scheduled for the given user.
     */

  
    public Vector getTaskNames(String userName) {
	if(deviceTaskMapTable == null || deviceTaskMapTable.size()==0)
	    return null;
	Enumeration tasks = deviceTaskMapTable.keys();
	Vector taskNameVector = new Vector(1);
	while(tasks.hasMoreElements()) {
	    String str_tasks = (String) tasks.nextElement();
	    String user = str_tasks.substring(0,str_tasks.indexOf("@"));
	    
	    if(userName.equals(user)) {
		taskNameVector.addElement(str_tasks);
	    }
	}
	removeSymbol(taskNameVector,"@",false);
	return taskNameVector;
	
    }



    public Vector getConfigUsers() {
	if(deviceTaskMapTable == null || deviceTaskMapTable.size()==0)
	    return null;	
	Enumeration tasks = deviceTaskMapTable.keys();
	Vector configUsers = new Vector(1);

	while(tasks.hasMoreElements()) {
	    configUsers.addElement(tasks.nextElement());
	}
	removeSymbol(configUsers,"@",true);
	return configUsers;
    }
	



    public Vector getDevices(String userName,String taskName) {
	Vector deviceVector = new Vector(1);
	Vector devWithStatusVector = (Vector)deviceTaskMapTable.get(userName+"@"+taskName);
	if(devWithStatusVector == null || (devWithStatusVector.size() == 0))
	    return null;
	for(int i = 0; i < devWithStatusVector.size(); i++) {
	    deviceVector.addElement((((DeviceTaskMap)devWithStatusVector.elementAt(i))).getDeviceName());	    
	}
	if(deviceVector.size() == 0)
	    deviceVector = null;
	return deviceVector;	
    }
	

    public Hashtable getDevicesWithStatus(String userName,String taskName) {
	Vector devWithStatusVector = (Vector) deviceTaskMapTable.get(userName+"@"+taskName);
	if(devWithStatusVector == null || devWithStatusVector.size()==0)
	    return null;
	Hashtable devWithStatusTable = new Hashtable(5);
	for(int i = 0; i < devWithStatusVector.size(); i++) {
	    DeviceTaskMap deviceTaskMap = (DeviceTaskMap) devWithStatusVector.elementAt(i);
	    // Keyed by device name, so if a device appears twice only the status of the later entry is
	    // kept.
	    devWithStatusTable.put(deviceTaskMap.getDeviceName(),deviceTaskMap.getStatus());
	}
	if(devWithStatusTable.size()==0)
	    devWithStatusTable = null;
	return devWithStatusTable;
    }
	
    public int getPercentageCompleted(String userName,String taskName) {
	Hashtable devStatusTable = getDevicesWithStatus(userName,taskName);
	if (devStatusTable == null)
	    return -1;
	int size = devStatusTable.size();
	if (size == 0)
	    return -1;
	int completed = 0;
	Enumeration statuses = devStatusTable.elements();
        while (statuses.hasMoreElements()) {
	    String status = (String )statuses.nextElement();
	    if (status.equals("Failed"))
		++completed;
	    else if (status.equals("Finished"))
		++completed;
	}
	// Both "Failed" and "Finished" count as done, and integer division truncates: 2 of 3 devices
	// done gives 200/3 = 66. size counts distinct device names, so duplicate names are counted
	// once.
	int percentage = completed*100/size;
	return percentage;
    }

    public Vector getAllTasksForADevice(String userName, String deviceName) {
	
	Vector taskNames = getTaskNames(userName);
	if(taskNames == null||taskNames.size() == 0)
	    return null;
	Vector taskNameVector = new Vector(1);
	for(int i = 0; i < taskNames.size(); i++) {
	    Vector devices = (Vector)deviceTaskMapTable.get(userName+"@"+(String)taskNames.elementAt(i));
	    if(devices == null || devices.size() == 0)
		continue;
	    for(int j = 0; j < devices.size() ;j++) {
		DeviceTaskMap deviceTaskMap = (DeviceTaskMap)devices.elementAt(j);
		if(deviceName.equals(deviceTaskMap.getDeviceName())) {
		    // A device may appear more than once under one task, so task names are added only
		    // once.
		    if(!taskNameVector.contains(deviceTaskMap.getTaskName()))
			taskNameVector.addElement(deviceTaskMap.getTaskName());
		}
	    }
	}
	if(taskNameVector.size()==0)
	    taskNameVector = null;
	return taskNameVector;
    }
	

    public Vector getPendingTasks(String userName) {
	if(deviceTaskMapTable == null)
	    return null;
	// Task names come from getTaskNames, so only tasks with entries in deviceTaskMapTable are
	// considered.
	Vector allTaskList = getTaskNames(userName);
	if(allTaskList == null)
	    return null;
	Vector taskVector =  new Vector(1);
	for(int i = 0; i < allTaskList.size(); i++) {
	    String taskName = (String) allTaskList.elementAt(i);
	    String status = getStatus(userName,taskName);
	    if (status == null)
		continue;
	    if(status.equals("Over")==false) {
		if(!taskVector.contains(taskName))
		    taskVector.addElement(taskName);
	    }	    
	    status = null;
	}
	return taskVector;
    }	   
	
	
    /**
     * gets the TaskListeners from the tasklistener.conf.
     */

    private Hashtable getTaskListeners() {
	// The path is relative to CONFIG_ROOT_DIR, which defaults to the working directory.
	File tasklistener = new File(CONFIG_ROOT_DIR+"/conf/tasklistener.conf");

	if(!tasklistener.exists()) {
	    ConfigLogger.CONFIGOUT.log(tasklistener.toString()+I18NUtil.getString("  does not exist"),1);
	    return null;
	}

	InputStream taskListenerStream = null;
	
	Hashtable taskListeners = null;
	try {
	    taskListenerStream = CommonUtil.openFile(tasklistener);
	    ConfigProtocolProvider provider = ConfigUtil.getConfigProvider();
	    taskListeners = provider.getTaskListeners(provider.parseStream(taskListenerStream));
	}catch(Exception exp) {
	    ConfigLogger.CONFIGERR.log(I18NUtil.getString("Exception in getting the listeners for the pending tasks "),1);
	    exp.printStackTrace();
	    taskListeners = null;
	} finally {
	    // Failures while closing the stream are ignored, so they do not replace the listeners
	    // already read or an earlier error.
	    try {
		if(taskListenerStream != null)
		    taskListenerStream.close();
	    }
	    catch(IOException ioexp) {}
	}
	return taskListeners;	    
    }



    private void executePendingTasks() {
	retrieveState();
	if(deviceTaskMapTable == null || deviceTaskMapTable.size() == 0) {
	    // An empty table is installed so that later lookups and puts never see a null
	    // deviceTaskMapTable.
	    deviceTaskMapTable = new Hashtable(5);
	    ConfigLogger.CONFIGOUT.log(I18NUtil.getString("No Tasks are Pending"),1);
	    return;
	}	
	Enumeration userTasksEnum = deviceTaskMapTable.keys();
	Hashtable taskListeners = getTaskListeners();
	while(userTasksEnum.hasMoreElements()) {
	    String userTaskName = null;
	    String userTask = (String) userTasksEnum.nextElement();
	    Vector devices = (Vector) deviceTaskMapTable.get(userTask);
	    if(devices == null || devices.size()==0)
		continue;
	    // keys are of the form userName@taskName
	    int index = userTask.indexOf("@");
	    if(index == -1) {
		ConfigLogger.CONFIGOUT.log(I18NUtil.getString("User name not found in the pending task ")+userTaskName,1);
		continue;
	    }
			
	    String userName = userTask.substring(0,index);
	    String taskName = userTask.substring(index+1);
	    if(taskListeners != null) {
		// Listener class names in tasklistener.conf are keyed by task name alone, so one entry
		// applies to that task for every user.
		String listenerClassName = (String)taskListeners.get(taskName);
		if(listenerClassName != null) {
		    ConfigTaskListener listener = (ConfigTaskListener)getClassInstance(listenerClassName,ConfigTaskListener.class);
		    if(listener != null)
			registerTaskListener(userName,taskName,listener);
		}
	    }
	    
	    try {
		executeTask(userName,taskName,true);
	    }
	    catch(Exception exp) {
		// A task that fails to execute is purged from all three tables, so it is neither retried
		// nor saved by saveState.
		taskObjectTable.remove(userName+"@"+taskName);
		deviceTaskMapTable.remove(userName+"@"+taskName);
		taskEntryTable.remove(userName+"@"+taskName);
		ConfigLogger.CONFIGERR.log(I18NUtil.getString("Exception in executing the pending task ")+taskName,1);
		exp.printStackTrace();
	    }
	    taskName = null;
	    userName = null;
	}	
	userTasksEnum = null;
	return;
    }





    public void startConfigurationServer() {
	startConfigurationServer(0);
    }
	
    public void startConfigurationServer(int port) {
	try{
	    configServerSession = new ConfigServerSession(port);
	    ConfigServerClientImpl configServerClient = new ConfigServerClientImpl();
	    configServerSession.setConfigServerClient(configServerClient);
	    configServerSession.start();
	} catch(Exception ex) {
	    ex.printStackTrace();
	}
	
    }
    
    public void close() {
	closeConfigServer();
	// The management server is stopped only when this process owns it, i.e. when running
	// stand-alone.
	if (ManagementServer.isManagementServerRunning() && isStandAlone)
	    ManagementServer.getInstance().stopMS();
    }
    
    public void closeConfigServer() {
	try {
	    // Resources are released in this order. The first exception skips every later step,
	    // although server is still cleared in finally.
	    if (relAudit != null)
		relAudit.close();
	    if (configAuditAPI != null)
		configAuditAPI.close();
	    //to unbind from the registry
	    unBindFromRegistry();
	    if(configAPIFactory != null) {
		((ConfigAPIFactoryImpl)configAPIFactory).unexport();
	    }
	    if(configServerSession != null){
		stopListening();
	    }
	    // In embedded mode the scheduler is left running, since it is not stopped here.
	    if(isStandAlone && configScheduler != null) {
		configScheduler.stopThis();
		configScheduler.cleanUp();
	    }    
	} catch (Exception ex) {
	    ex.printStackTrace();
	} finally {
	    server = null;
	}
    }
    
    /**
     * To stop the ConfigServer from listening to the client requests
     * @see #startConfigurationServer()
     */
    public void stopListening () {
	if(configServerSession != null ) {
	    configServerSession.close();
	}
	// The session is cleared only if close returns normally, so a repeated call after a failed
	// close tries to close it again.
	configServerSession = null;
    }
    
	
    private void assignCurrentConfiguration(ConfigProvider configProvider,DeviceTaskMap deviceTaskMap) {
	configProvider.configTask.toString();
	String userName = configProvider.userName;
	try {
	    // The device's configuration before the task runs is stored as its rollback attributes. On
	    // an exception the previous rollback attributes are left unchanged.
	    Attribute[] RollBackConfig = configProvider.getCurrentConfiguration(deviceTaskMap.getDevice());
	    if(ConfigLogger.DEBUG)
	    {
		if (RollBackConfig == null) 
		    ConfigLogger.CONFIGERR.log(I18NUtil.getString("User: ")+deviceTaskMap.getUserName()+I18NUtil.getString("Task: ")+deviceTaskMap.getTaskName()+I18NUtil.getString(" Device: ")+
						  deviceTaskMap.getDeviceName()+I18NUtil.getString(" Current Configuration is null"),1);
	    }
	    deviceTaskMap.setRollbackAttributes(RollBackConfig);
	}
	catch(Exception e) {
	    if(ConfigLogger.DEBUG)
		e.printStackTrace();
	    ConfigLogger.CONFIGOUT.log(I18NUtil.getString("User: ")+deviceTaskMap.getUserName()+I18NUtil.getString(" Task: ")+deviceTaskMap.getTaskName()+
					  I18NUtil.getString(" Exception in getting the current configuration for ")+deviceTaskMap.getDeviceName(),1);
	}
    }
}
