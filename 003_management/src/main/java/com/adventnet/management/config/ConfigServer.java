package com.adventnet.management.config;
import com.adventnet.management.config.xml.BaseElement;
import com.adventnet.management.config.xml.ConfigTask;
import com.adventnet.management.config.xml.Device;
import com.adventnet.management.i18n.AdventNetResourceBundle;
import com.adventnet.management.scheduler.Scheduler;
import com.adventnet.management.transaction.UserTransactionException;
import java.io.File;
import java.io.FileInputStream;
import java.rmi.RemoteException;
import java.util.ConcurrentModificationException;
import java.util.Hashtable;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.Vector;

/**
 * This class is the main class to manage Configuration tasks.
 * ConfigServer is implemented as <i>singleton</i> object.
 * Please do not modify variables of this class directly.
 */
public class ConfigServer {

    //The root directory for all configuration files
    public static String CONFIG_TASK_DIR="configtasks";
    static String CONFIG_ROOT_DIR;
    static String CONFIG_XML_DIR="configxml";
    static String I18N_CONF;
    static {
	CONFIG_ROOT_DIR = ".";
        // Built from "." when the class loads. The CONFIG_ROOT_DIR system property read later in
        // initializeRootDir does not change this path.
        I18N_CONF = CONFIG_ROOT_DIR+"/html/EnglishToNative.properties";
    }

    /**
     * This flag can be set to true to use the
     * default FileSystem and Serialize based
     * persistence.
     */
    public static boolean isStandAlone = true;

    final static String XMLFILE = ".xml";
    final static String CONFIGTASKTABLE = "ConfigTaskTable.state";
  

    /**
     * Hashtable containing the ConfigTaskListeners.
     */
    static Hashtable taskListeners = null;

    /**
     * Hashtable containing the Device to Task mapping.
     */
    static Hashtable deviceTaskMapTable = null;

    
    /**
     * Hashtable containing the Task names being executed or going to be executed.
     */
    static Hashtable taskObjectTable = null;


    private static ConfigUpdater updater = null;

    /**
     * The reference to the scheduler for executing the tasks.
     */
    private static Scheduler configScheduler = null;


    /**
     * The server session object.
     */
    private ConfigServerSession configServerSession = null;


    /**
     * Audit handler for updating the audit information.
     */
    private static ConfigAuditAPI configAuditAPI = null;

    /**
     * Audit handler for updating the audit information
     * into a relational database.
     */
    private static RelationalAudit relAudit = null;

    /**
     * To handle the Client commands.
     */
    private static RequestHandler userRequestHandler = null;

    /**
     * To handle the nms commands.
     */
    private static RequestHandler nmsRequestHandler = null;

    /**
     * To handle the common commands of Client and MS.
     */
    private static RequestHandler commonRequestHandler = null;

    /**
     * Authentication Model interface for the authentication of the Client
     * before executing a request from the Client.
     */
    static AuthenticationModel authModel = null;

    /**
     * Authorization Model interface for the authentication
     * before executing a request from the Client.
     */
    private static AuthorizationInterface authorizationModel = null;

    /**
     * Authorization Model interface for the Authorization of the operations
     * before executing a request from the Client.
     */
    private static TaskManipulationInterface taskManipulationModel = null;

    /**
     * CongifTaskAudit ID data.
     */
    private int auditIndex = 0;

    /**
     * ExecutionID
     */
    private int executionID = 0;

    /** 
     * The ConfigRemoteAPIFactory instance used by the client for 
     * creating the instances of the proxy objects for MS as well
     * as Client.
     */
    private static ConfigAPIFactory configAPIFactory =null;

    /**
     * The RMI registry port for the Config server.
     */
    private static int rmiRegPort=1099;

    /**
     * Flag to store the config server binding in local DRMI
     * registry.
     */
    private static boolean bindInReg=false;

    /**
     * This is to assign the Audit Level.
     * Default 0. No Low level Audit.
     */
    static int auditLevel = 0;

    /**
     * This flag is true if the User info is to be logged
     */
    private static boolean LOG_USER = false;

    /**
     * The reference to ConfigPresistenceAPI
     */
    private static ConfigPersistenceAPI configPersistenceAPI = null;

    /**
     * Task that are being executed.
     */
    private static Hashtable taskEntryTable = new Hashtable(10);

    /**
     * This is the time interval duration for cleaning the
     * ConfigTask Audit data.
     */
    private static int CLEAN_AUDIT_INTERVAL=1;

    /**
     * Inventory Handler implementation class set by the user
     */
    private static InventoryHandler invHandler=null;

    private static String strInvHandler = null;

    private static boolean initialize = false;

    /**
     * Created with new, so this lock object is never the Integer instance shared through
     * Integer.valueOf or autoboxing.
     */
    private static Integer avoidDeadLock = new Integer(1);

    private static ConfigServer server = null;

    /**
     * Class objects cached on first use by the class$ lookups passed to getClassInstance.
     */
    static Class class$com$adventnet$management$config$InventoryHandler;
    static Class class$com$adventnet$management$config$ConfigProvider;
    static Class class$com$adventnet$management$config$ConfigTaskListener;
    static Class class$com$adventnet$management$config$ConfigPersistenceAPI;
    static Class class$com$adventnet$management$config$ConfigUpdater;
    static Class class$com$adventnet$management$config$ConfigAuditAPI;
    static Class class$com$adventnet$management$config$AuthenticationModel;
    static Class class$com$adventnet$management$config$RequestHandler;
    static Class class$com$adventnet$management$config$TaskManipulationInterface;
    static Class class$com$adventnet$management$config$AuthorizationInterface;

  private static void initializeRootDir(){
        // Set first. The constructor calls this method only while the flag is false, since each
        // call would prefix CONFIG_TASK_DIR and CONFIG_XML_DIR with the root again.
        initialize = true;
        /* Set configserver work space. */
        CONFIG_ROOT_DIR = System.getProperty("CONFIG_ROOT_DIR", ".");
        ConfigUtil.setRootDir(CONFIG_ROOT_DIR);
        // Adds a separator only when the root lacks a trailing one. Example: roots "/opt/cs" and
        // "/opt/cs/" both give "/opt/cs/configtasks".
        if(CONFIG_ROOT_DIR.endsWith("/")){
            CONFIG_TASK_DIR = CONFIG_ROOT_DIR + CONFIG_TASK_DIR;
        }else{
            CONFIG_TASK_DIR = CONFIG_ROOT_DIR +"/"+CONFIG_TASK_DIR;
        }
        // After this, System.getProperty("MS_ROOT_DIR") returns the resolved root.
        System.getProperties().put("MS_ROOT_DIR", CONFIG_ROOT_DIR);
        CONFIG_XML_DIR = System.getProperty("CONFIG_XML_DIR", CONFIG_XML_DIR);
        // A leading separator on the XML directory does not make it absolute; the directory stays
        // under the root. Example: root "." with "configxml" gives "./configxml", and with "/xml"
        // gives "./xml".
        if (CONFIG_XML_DIR.startsWith("/") || CONFIG_XML_DIR.startsWith("\\")) {
            CONFIG_XML_DIR = CONFIG_ROOT_DIR + CONFIG_XML_DIR;
        }
        else {
            CONFIG_XML_DIR = CONFIG_ROOT_DIR + "/" + CONFIG_XML_DIR;
        }
        if(ConfigLogger.DEBUG) {
            ConfigLogger.CONFIGOUT.log(I18NUtil.getString("CONFIG_ROOT_DIR  ")+CONFIG_ROOT_DIR, 1);
            ConfigLogger.CONFIGOUT.log(I18NUtil.getString("CONFIG_TASK_DIR  ")+CONFIG_TASK_DIR, 1);
            ConfigLogger.CONFIGOUT.log(I18NUtil.getString("CONFIG_XML_DIR   ")+CONFIG_XML_DIR, 1);
        }
    }


    /**
     * Creates the server, setting up the directories, the persistence
     * and the scheduler.
     */
    private ConfigServer () {

        // Each construction replaces these tables with empty ones.
        taskListeners = new Hashtable(5);
        deviceTaskMapTable = new Hashtable(5);
        taskObjectTable = new Hashtable(5);

        if ( !initialize ) {
           initializeRootDir();
        }
	setMSDebug();

        // A failure creating the factory is logged, and the server starts without it.
        if (bindInReg) {
            try {
                configAPIFactory = new ConfigAPIFactoryImpl();
            }
            catch (RemoteException re) {
                ConfigLogger.CONFIGERR.log(I18NUtil.getString("Exception in creating instance of ConfigAPIFactoryImpl"), 1);
                re.printStackTrace();
            }
        }

        if(isStandAlone){
            // A persistence API set before startup is kept, so the serialized one is only a
            // default. The update maintainer is always replaced in standalone mode.
            if(ConfigUtil.getConfigPersistenceAPI() == null) {
                ConfigUtil.setConfigPersistenceAPI(new ConfigSerializeAPI());
            }
            ConfigUtil.setUpdateMaintainer(new ConfigUpdateMaintainer());
        }
	// Read after the standalone default above, so that default is the one captured.
	configPersistenceAPI = ConfigUtil.getConfigPersistenceAPI();
        initializeScheduler();
    }

    private void initializeScheduler(){
        if ( isStandAlone ){
            // The thread configuration path is set before the scheduler is created, which reads
            // it.
            Scheduler.setConfFile(CONFIG_ROOT_DIR+"/conf/threads.conf");
        }
	this.configScheduler = Scheduler.createScheduler("config");
	// A null scheduler is only logged, and construction still completes.
	if(this.configScheduler != null) {
	    ((Thread)this.configScheduler).start();
	}
	else {
            ConfigLogger.CONFIGERR.log(I18NUtil.getString("Failed to create config scheduler"), 1);
	}
    }

    /**
     * This is the only way to access the ConfigServer.
     * @return The instance of ConfigServer class.
     */
    public static synchronized ConfigServer getInstance () {
        if(server == null){    
            CommonUtil.isServerSide = true;    
            // The translation bundle is loaded at most once and only in standalone mode. A missing
            // or unreadable file, or any error while reading it, leaves the untranslated strings
            // in use.
            if(isStandAlone && I18NUtil.englishToNative == null) {
                try {
                    File propsFile = new File(I18N_CONF);
                    if(propsFile.exists() && propsFile.canRead()) {                        
                        FileInputStream fis = new FileInputStream(propsFile);
                        I18NUtil.englishToNative =new AdventNetResourceBundle(fis);
                    }
                }
                catch(Exception ex) {
                } //No need to handle
            }
            // The instance is stored before init and executePendingTasks run. Because the method
            // is synchronized, other threads wait until both finish, while a nested getInstance
            // call on the same thread returns this instance instead of creating another.
            server = new ConfigServer();
            ConfigServer.server.init();
            ConfigServer.server.executePendingTasks();
        }
	return server;
    }
    
    public static InventoryHandler getInventoryHandler(){
        if(strInvHandler == null){
            return null;
        }
        // The handler is created once and cached. If creation gives null, the next call tries
        // again. The method returns null whenever no class name was set.
        if(invHandler != null){
            return invHandler;
        }
        invHandler=(InventoryHandler)getClassInstance(strInvHandler,class$com$adventnet$management$config$InventoryHandler == null ? (class$com$adventnet$management$config$InventoryHandler = class$("com.adventnet.management.config.InventoryHandler")):class$com$adventnet$management$config$InventoryHandler);
        return invHandler;
    }

    public static RelationalAudit getRelationalAudit() {
        if(CommonConfigToRelational.relapi == null) {
            return null;
        }
        // Created once. A failed init resets it to null, so the next call tries again. The method
        // returns null while no relational API is set.
        if(relAudit == null) {
            relAudit = new RelationalAudit();
            try {
               relAudit.init();
            }
            catch(Exception ex) {
               ConfigLogger.CONFIGERR.logException(ex, 1);
               relAudit = null;
            }
        }
        return relAudit;
    }

    /**
     * Sets the ConfigUpdater to indicate the updates of
     * tasks, debug levels etc...
     * <P>
     * Note: Please note that this is not a required operation.
     * Use this function only if you want updates of the operations
     * performed on Tasks via the ConfigAPI methods.
     * @param ConfigUpdater The customized ConfigUpdater.
     */
    public void setConfigUpdateModel(ConfigUpdater configUpdater) {
        updater = configUpdater;
    }
    
    /**
     * This is to set the ConfigAPIFactory instance in the ConfigServer.
     * Since it gives the instances of the ConfigClientAPI and 
     * ConfigServerAPI to the Appln, the user can implement Customized
     * ConfigClientAPIs and ConfigServerAPIs.
     * <P>
     * Note: If users want to use their own ConfigServerAPI and ConfigClientAPI
     * instances, they need to implement the interfaces ConfigAPIFactory and
     * ConfigClientAPIProxy, set the instance of the ConfigAPIFactory here and
     * start the ConfigServer.
     * <P>
     * @param ConfigAPIFactory the user customized classes implementing
     * the ConfigAPIFactory interface.
     */
    public void setConfigAPIFactory(ConfigAPIFactory configAPIFactory) {
        // The field is static, so this replaces the factory for every user of the class, including
        // one created at construction when bindInReg is set.
        this.configAPIFactory = configAPIFactory;
    }

    /**
     * Returns the RequestHandler implementation for the Client commands.
     * <P>
     * Users can implement their own RequestHandler class by implementing
     * the RequestHandler interface and initializing the handle function, to
     * process the Client commands.
     * @return RequestHandler 
     */
    public RequestHandler getUserRequestHandler() {
        return userRequestHandler;
    }

    /**
     * Returns the RequestHandler implementation for the common commands
     * between the Client and MS
     * @return RequestHandler
     */

    public RequestHandler getCommonRequestHandler() {
        // The default handler is created on the first call and then reused.
        if(commonRequestHandler == null){
            commonRequestHandler =  new CommonRequestHandler ();
        }
        return commonRequestHandler;
    }

    /**
     * Sets the RequestHandler implementation for the server side commands.
     * <P>
     * Users can implement their own RequestHandler class by implementing
     * the RequestHandler interface and initializing the handle function, to
     * process the server side commands.
     * @param RequestHandler 
     */
    public static void setNmsRequestHandler(RequestHandler nmsRequestHandler) {
        ConfigServer.nmsRequestHandler = nmsRequestHandler;
    }

    /**
     * This API returns the RequestHandler implementation for the server side
     * commands processing. This method is called internally by the
     * the server. The user can implement the RequestHandler interface
     * if to support the services invoking commands.
     * @return RequestHandler the instance of the Requesthandler.
     */
    static RequestHandler getNmsRequestHandler() {
        return nmsRequestHandler;
    }


    /**
     * Creates a new ConfigTask.
     * @param userName The name of the user using this method.
     * @param configTask The new ConfigTask to be created.
     */
    public void createTask(String userName, ConfigTask configTask)
            throws ConfigStoreException, TaskExistsException,
            UserTransactionException {
      // Does not overwrite an existing task.
      createTask(userName,configTask,false);  
    }

    public void createTask(String userName, ConfigTask configTask, boolean overwrite)
            throws ConfigStoreException, TaskExistsException,
            UserTransactionException {
        // Checked before authorization and before anything is stored.
        if(isTaskInProgress(userName, configTask.getTaskName()) ) {
            throw(new ConcurrentModificationException( I18NUtil.getString("Task: ") +
			 configTask.getTaskName()+
            I18NUtil.getString(" already in progress")));
        }
        // An authorization refusal reaches the caller as ConfigStoreException with the same
        // message.
        try {
            doAuthorization(userName, configTask, null, "Create Task");
        }
        catch(ConfigAuthorizationException coae) {
            throw(new ConfigStoreException(coae.getMessage()));
        }
      configPersistenceAPI.createTask(userName, configTask,overwrite);
    }

    private void initIndex()
    {
        initAuditIndex("GET_MAX_AUDIT_ID");
        initAuditIndex("GET_MAX_EXECUTION_ID");
    }

    private void initAuditIndex(String queryName)
    {
        // Without an audit handler the counters keep their current values, and IDs are numbered
        // from there.
        if(configAuditAPI == null)
        {
            return;
        }
        Vector Query = new Vector(1);
        Query.addElement(queryName);
        Integer id = null;
        try
        {
            id = (Integer) configAuditAPI.customCall(Query);
        }
        catch(ConfigStoreException csex)
        {
            ConfigLogger.CONFIGERR.log(I18NUtil.getString(" Exception in executing the query for getting the max ID from ConfigTask table"), 1);
            csex.printStackTrace();
        }
        if(queryName.equals("GET_MAX_AUDIT_ID"))
        {
            // The counters only move up, so a lower or missing stored maximum keeps the current
            // value. A failed query leaves id null and the counter unchanged.
            if(id != null && auditIndex < id.intValue())
            {
                auditIndex = id;
            }
        }
        else if(queryName.equals("GET_MAX_EXECUTION_ID"))
        {
            if(id != null && executionID < id.intValue())
            {
                executionID = id;
            }
        }
    }


    /**
     * Create an instance of DeviceTaskMap and add it to the Vector itself.
     */
    private void addDevicesToTask(String uname, String taskName, String subTaskName, Device[] devices, int execID)
    {
      // devices must not be null. An empty array adds no entries, but still stores an empty vector
      // under the key if none was there.
      int deviceNo = devices.length;
      String key = uname + "@" + taskName;
      synchronized(deviceTaskMapTable) {
          Vector vector = (Vector)deviceTaskMapTable.get(key);
          int no = 0;
          if(vector != null) {
              // When entries already exist for this user and task, the new entries continue after
              // the last one and reuse its execution ID, so the execID argument is not used.
              DeviceTaskMap dtm=(DeviceTaskMap)vector.elementAt(vector.size()-1);
              no = dtm.sequence+1;
              execID=dtm.getExecutionID();
          }
          else {
              vector = new Vector(deviceNo);
              deviceTaskMapTable.put(key, vector);
          }
          int TMP=no+deviceNo;
          Properties prop = null;
          // The audit properties are built only when auditLevel is above 0. One Properties object
          // is shared by every device of the call, and the per-device keys are put into it each
          // time.
          if(auditLevel > 0) {
              prop = new Properties();
              prop.put("executionID", String.valueOf(execID));
              prop.put("userName", uname);
              prop.put("taskName", taskName);
              prop.put("status", "NotStarted");
              if(subTaskName!=null)
                  prop.put("subTaskName", subTaskName);
          }
          // Runs once per device, since TMP - no equals devices.length, and the sequence keeps
          // counting from no. Example: a last entry with sequence 2 and three new devices gives no
          // 3, TMP 6, and sequences 3, 4 and 5.
          for(int i=0;i<TMP-no;i++) {
              // Every device takes the next value of one counter kept by this server. Example:
              // after initIndex found 41 as the stored maximum, the first device gets 42.
              ++auditIndex;
DeviceTaskMap deviceTaskMap = new DeviceTaskMap(auditIndex, uname, taskName, devices[i],subTaskName);
              deviceTaskMap.setExecutionID(execID);
              deviceTaskMap.sequence=(no+i);
              vector.addElement(deviceTaskMap);
              if(auditLevel > 0) {
                  try {
                      if(configAuditAPI!=null) {
                        String devicelist=((BaseElement)devices[i]).getAttribute("deviceList");
                        if(devicelist != null && devicelist.trim().length() != 0)
                            prop.put("deviceList", devicelist);
                        prop.put("id", String.valueOf(auditIndex));
                        prop.put("deviceName", devices[i].getDeviceName());
                        configAuditAPI.addDeviceAudit(prop);
                        ConfigUtil.getUpdateMaintainer().update("CONFIG_AUDIT_CLIENT",
                                                "Add", String.valueOf(auditIndex), prop);
                      }
                  }
                  catch(Exception e) {
                      ConfigLogger.CONFIGERR.logException(e, 1);
                  }
              }
          }
      }
    }

    /**
     * Builds the provider for a stored task, simple or combined,
     * and executes it.
     */
    private void executeTask(String userName, String taskName, boolean isSequential)
            throws TaskNotFoundException, ConfigStoreException, InvalidTaskException,
            UserTransactionException {
        ConfigTask configTask = getTask(userName, taskName);
        ((BaseElement)configTask).setAttribute("isSequential",String.valueOf(isSequential));
        ConfigProtocolProvider configProtocolProvider = ConfigUtil.getConfigProvider();
        String providerClassName = null;
        ConfigProvider configProvider = null;
        if(configTask.isCombinedTask()) {
            String[] subTaskNames = configTask.getSubTaskNames();
            // A combined task with no sub tasks is rejected before any provider is created.
            if(subTaskNames == null || subTaskNames.length == 0) {
                throw(new InvalidTaskException(I18NUtil.getString("User: ")+userName+ I18NUtil.getString(" No sub tasks present for ")+ taskName));
            }
            ConfigProvider[] configProviders = new ConfigProvider[subTaskNames.length];
            for(int i = 0; i<subTaskNames.length; i++) {
                ConfigTask subTask = getTask(userName, subTaskNames[i]);
                providerClassName = configProtocolProvider.getConfigProvider(subTask.getProtocol());
                if( providerClassName == null ) {
                    if(ConfigLogger.DEBUG) {
                        ConfigLogger.CONFIGERR.log(I18NUtil.getString("User: ")+userName+ I18NUtil.getString(" Task: ")+ taskName+ I18NUtil.getString(" SubTaskName: ") + subTaskNames[i] + I18NUtil.getString(" Protocol: ") + subTask.getProtocol() + I18NUtil.getString(" providerClass in null"), 1);
                        ConfigLogger.CONFIGOUT.log(I18NUtil.getString("User: ")+userName+ I18NUtil.getString(" Task: ")+ taskName+ I18NUtil.getString(" not executed"), 1);
                    }
                    // Returns without an exception and without executing any sub task. The reason
                    // is logged only when DEBUG is on.
                    return;
                }
                ConfigProvider subTaskHandler = (ConfigProvider)getClassInstance(providerClassName,class$com$adventnet$management$config$ConfigProvider == null ? (class$com$adventnet$management$config$ConfigProvider=class$("com.adventnet.management.config.ConfigProvider")):class$com$adventnet$management$config$ConfigProvider);
                if(subTaskHandler == null) {
                    throw(new ProtocolProviderException(I18NUtil.getString("Failed in creating an instance of ConfigProvider ")+
                        providerClassName));
                }
                subTaskHandler.configTask = subTask;
                subTaskHandler.userName = userName;
                configProviders[i] = subTaskHandler;
            }
            configProvider = new CombinedConfigProvider();
            configProvider.configTask = configTask;
            ((CombinedConfigProvider)configProvider).configProvider = configProviders;
        }
        else  {
            providerClassName = configProtocolProvider.getConfigProvider(configTask.getProtocol());
            configProvider = (ConfigProvider) getClassInstance(providerClassName,class$com$adventnet$management$config$ConfigProvider == null ? (class$com$adventnet$management$config$ConfigProvider=class$("com.adventnet.management.config.ConfigProvider")):class$com$adventnet$management$config$ConfigProvider);
            if(configProvider == null) {
                throw(new ProtocolProviderException(I18NUtil.getString("Failed in creating an instance of ConfigProvider ")+
                providerClassName));
            }
            configProvider.configTask = configTask;
            configProvider.userName = userName;
        }
        // An existing entry is kept, so a provider already in the table stays there even though
        // the new one is executed.
        if(taskObjectTable.get(userName+"@"+taskName) == null) {
            taskObjectTable.put(userName+"@"+taskName, configProvider);
        }
	if(taskEntryTable.get(userName+"@"+taskName) == null) {
	    taskEntryTable.put(userName+"@"+taskName,"INPROGRESS");
	}
        execute(userName, configProvider, isSequential);
    }

    /**
     * Executes a simple task on the given devices, assigning a new
     * execution ID and adding the audit entries.
     */
    void executeTask(String uname, ConfigTask configTask, Device[] devices, boolean isSequential, Properties props) throws InvalidTaskException, ConfigStoreException {
        ConfigProvider configProviderInstance=null;
        String commandName = configTask.getTaskName();
        // Only simple tasks can run on an explicit device list.
        if(configTask.isCombinedTask()){
            throw new InvalidTaskException(I18NUtil.getString("User: ")+uname+ I18NUtil.getString(" Task: ")+ commandName +
            I18NUtil.getString(" is a Combined Task"));
        }
        // Authorization runs before the lock, and a refusal reaches the caller as
        // ConfigStoreException with the same message.
        try {
            doAuthorization(uname, configTask, devices, "Execute Task");
        }
        catch(ConfigAuthorizationException coae) {
            throw(new ConfigStoreException(coae.getMessage()));
        }
        // The in-progress check and the registration in taskObjectTable happen under one lock, so
        // two calls of this method for the same user and task cannot both pass the check.
        synchronized (avoidDeadLock) {

            if(taskObjectTable.get(uname+"@"+commandName) != null) {
               throw( new ConcurrentModificationException(I18NUtil.getString("User: ")+uname+
				    I18NUtil.getString(" Task: ")+
                                    commandName+
                                    I18NUtil.getString(" already in progress")));
            }

            ConfigProtocolProvider configProtocolProvider = ConfigUtil.getConfigProvider();
            if(configProtocolProvider == null) {
                throw(new ProtocolProviderException(I18NUtil.getString("Failed to get ConfigProtocolProvider")));
            }
            ((BaseElement)configTask).setAttribute("isSequential",String.valueOf(isSequential));
            String configProviderClassName = configProtocolProvider.getConfigProvider(configTask.getProtocol());
            if(configProviderClassName == null) {
                throw(new MissingResourceException(I18NUtil.getString("ConfigProvider is not specified in configprovider.xml for ")+configTask.getProtocol(), null,"NAME"));
            }
            configProviderInstance = (ConfigProvider) getClassInstance(configProviderClassName,class$com$adventnet$management$config$ConfigProvider == null ? (class$com$adventnet$management$config$ConfigProvider=class$("com.adventnet.management.config.ConfigProvider")):class$com$adventnet$management$config$ConfigProvider);
            if(configProviderInstance == null) {
                throw(new ProtocolProviderException(I18NUtil.getString("Failed in creating an instance of ConfigProvider ")+
                configProviderClassName));
            }
            configProviderInstance.configTask = configTask;
            configProviderInstance.userName = uname;
            // Only a missing value is set to "0"; a value already on the task is kept.
            if(!((BaseElement)configTask).hasAttribute("interPacketDelay")) {
                ((BaseElement)configTask).setAttribute("interPacketDelay", "0");
            }
            try {
                taskObjectTable.put(uname+"@"+configTask.getTaskName(), configProviderInstance);
                if(taskEntryTable.get(uname+"@"+commandName) == null) {
                    taskEntryTable.put(uname+"@"+commandName,"INPROGRESS");
                }
                // The execution ID is taken before the audit rows are added, so the task audit and
                // all device audits share it.
                int executionID = ++this.executionID;
                if(props == null) {
                    props = new Properties();
                }
                // These keys overwrite any the caller put into props under the same names, and the
                // caller's object is changed.
                props.put("userName", uname);
                props.put("taskName", commandName);
                props.put("executionID", String.valueOf(executionID));
                props.put("executedTime", String.valueOf(System.currentTimeMillis()));
                addTaskAudit(props);
                addDevicesToTask(uname,commandName, null, devices, executionID);
                execute(uname, configProviderInstance, isSequential);
            }
            catch (Exception e) {
                // Any failure after the task was registered is logged and not rethrown. All three
                // entries for the key are dropped so the task can be run again. Failures before
                // the try block are thrown and leave nothing registered.
                taskObjectTable.remove(uname+"@"+commandName);
                deviceTaskMapTable.remove(uname+"@"+commandName);
                taskEntryTable.remove(uname+"@"+commandName);
               ConfigLogger.CONFIGERR.log(e.getClass().getName()+
                            I18NUtil.getString(" thrown in executeTask"), 1);
                if(ConfigLogger.DEBUG) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void executeTask(String uname, String taskName, Device[] devices, Properties props) throws TaskNotFoundException, ConfigStoreException, InvalidTaskException {
        // Runs the devices non-sequentially.
        executeTask(uname, taskName, devices, false, props);
    }
}
