/*
 * Runs configuration tasks on devices through one shared server object. A stored task is loaded
 * from the persistence store and bound to a provider class chosen by its protocol. Each target
 * device becomes a DeviceTaskMap queued on the "config" scheduler, either one job per map or one
 * worker that runs them in turn. State is shared through static Hashtables keyed by
 * userName@taskName: the running provider, the vector of device maps, the listeners, and a marker
 * for tasks not yet finished. runConfigTask handles one map: it retries the provider, writes audit
 * rows, notifies listeners and, when the last device is done, applies rollback and drops the
 * task's entries. getInstance builds the server, starts the scheduler and resumes saved work; main
 * sets the static plug-ins from command-line words before calling it.
 */
package com.adventnet.management.config;
import com.adventnet.management.ManagementServer;
import com.adventnet.management.config.xml.Attribute;
import com.adventnet.management.config.xml.AttributeResult;
import com.adventnet.management.config.xml.BaseElement;
import com.adventnet.management.config.xml.ConfigTask;
import com.adventnet.management.config.xml.Device;
import com.adventnet.management.config.xml.ProtocolMap;
import com.adventnet.management.i18n.AdventNetResourceBundle;
import com.adventnet.management.scheduler.Scheduler;
import com.adventnet.management.transaction.UserTransactionException;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.rmi.AccessException;
import java.rmi.Naming;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.ConcurrentModificationException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.Vector;

/**
 * This class is the main class to manage Configuration tasks.
 * ConfigServer is implemented as <i>singleton</i> object.
 * Please do not modify variables of this class directly.
 * <p>
 * The class which acts as the access point to the Configuration Framework Application
 * <p>
 * ConfigServer main class.
 * <p>
 * The  main  server  that  has  to  implement  the controlling
 * functionalities.
 * The server runs the tasks on the devices, handing over the taskName
 * to the provider who will be executing the task.
 * <p>
 * This is the class responsible for starting up the configserver.
 * @see ConfigPersistenceAPI
 * @see ConfigProvider
 * @see ConfigTask
 */
public class ConfigServer {

    //The root directory for all configuration files
    public static String CONFIG_TASK_DIR="configtasks";
    // Configuration server's root directory.
    // This is the base for relative rollback document paths. It is static, so the slash appended
    // during resolution stays for all later calls.
    static String CONFIG_ROOT_DIR;
    /**
     * Default relative name of the XML directory. initializeRootDir replaces it with the
     * CONFIG_XML_DIR system property when that is set, then prefixes the root, so after startup it
     * holds a path such as ./configxml.
     */
    static String CONFIG_XML_DIR="configxml";
    /**
     * Path of the English-to-native translation file that getInstance loads in stand-alone mode.
     * The static block builds it from the root only once, so a later change of CONFIG_ROOT_DIR
     * does not move it; only the I18N_CONF argument of main replaces it.
     */
    static String I18N_CONF;
    static {
	// Starting root, used until initializeRootDir reads the CONFIG_ROOT_DIR system property; the
	// translation path on the next line is built from this value, not from the property.
	CONFIG_ROOT_DIR = ".";
        I18N_CONF = CONFIG_ROOT_DIR+"/html/EnglishToNative.properties";
    }

    /**
     * This flag can be set to true to use the
     * default FileSystem and Serialize based
     * persistence.
     */
    // Indicates whether the ConfigServer is running as stand-alone application. Default value is true.
    // Controls only the initial serialize API and the LOG_CONF_FILE pass. All other arguments are
    // parsed either way.
    public static boolean isStandAlone = true;

    final static String XMLFILE = ".xml";
    final static String CONFIGTASKTABLE = "ConfigTaskTable.state";
  

    /**
     * Hashtable containing the ConfigTaskListeners.
     */
    // Hashtable to store the TaskListeners.
    // Key-- userName@taskName
    // Value-- a Vector of TaskListeners.
    // Hashtable of the Vectors of ConfigTaskListeners, keyed by userName@taskName
    static Hashtable taskListeners = null;

    /**
     * Hashtable containing the Device to Task mapping.
     */
    // All the Devices belonging to a task along with the DeviceTaskMapState is stored in deviceTaskMapTable.
    // The key is username@taskname and value is vector of DeviceTaskMap objects.
    // Hashtable that maps the task to the devices. Key-- userName@taskName
    // value-- Vector of device-task pairs.
    // Hashtable of the Vectors of DeviceTaskMaps selected for
    // a particular task by a User, keyed by userName@taskName
    static Hashtable deviceTaskMapTable = null;

    
    /**
     * Hashtable containing the Task names being executed or going to be executed.
     */
    // ConfigTask and the devices belonging to the task are stored in taskObjectTable. Key is username@taskname and value is ConfigProvider object.
    // Hashtable of task objects mapped to userName@taskName
    static Hashtable taskObjectTable = null;


    /**
     * Receives a DeviceUpdateEvent after each device is configured and after each rollback in
     * runConfigTask; while it is null no such events are sent. main fills it from
     * CONFIG_UPDATER_MODEL.
     */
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
    private static ConfigAuditAPI configAuditAPI = null; // Could be null.

    /**
     * Audit handler for updating the audit information
     * into a relational database.
     */
    private static RelationalAudit relAudit = null;

    /**
     * To handle the Client commands.
     */
    private static RequestHandler userRequestHandler = null; // Could be null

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
    static AuthenticationModel authModel = null; // Could be null.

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
    // Per-instance counter, pre-incremented for each new run, so the first run of a ConfigServer
    // gets ID 1 and IDs are unique only within one instance.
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
    // Default registry port. RMI_REG_PORT falls back to it when its value is -1 or not a number.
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
    // Any value above 0 turns on the start, finish, ignored and rollback audit records. 0 turns
    // them all off.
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
    // Hashtable defined for the user and the status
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

    /**
     * Class name given by the INVENTORY_HANDLER argument; getInventoryHandler creates the handler
     * from it on first use.
     */
    private static String strInvHandler = null;

    /**
     * Set by initializeRootDir so the constructor does not build the paths a second time after
     * main has already done so.
     */
    private static boolean initialize = false;

    /**
     * Shared lock object: executeTask with a ConfigTask, cleanUpResources and
     * isAllTheDevicesConfigured all synchronize on it, so checking and changing the task tables
     * happen as one step between them.
     */
    private static Integer avoidDeadLock = new Integer(1);

    /**
     * The single instance; closeConfigServer clears it, so a later getInstance builds a new server
     * with fresh tables.
     */
    private static ConfigServer server = null;

  /**
   * Resolves the working directories from system properties. With CONFIG_ROOT_DIR=/opt/cfg and no
   * CONFIG_XML_DIR property, the task directory becomes /opt/cfg/configtasks and the XML directory
   * /opt/cfg/configxml.
   */
  private static void initializeRootDir(){
        // Set before the paths are built. A second pass would prefix the root again: with root "."
        // the task directory would go from ./configtasks to ././configtasks.
        initialize = true;
        /* Set configserver work space. */
        CONFIG_ROOT_DIR = System.getProperty("CONFIG_ROOT_DIR", ".");
        // The same root goes to ConfigUtil, so the utility code resolves its files against the
        // directory chosen here.
        ConfigUtil.setRootDir(CONFIG_ROOT_DIR);
        // Avoids a doubled separator: root /opt/cfg/ gives /opt/cfg/configtasks, and root /opt/cfg
        // gets the slash inserted, giving the same path.
        if(CONFIG_ROOT_DIR.endsWith("/")){
            CONFIG_TASK_DIR = CONFIG_ROOT_DIR + CONFIG_TASK_DIR;
        }else{
            CONFIG_TASK_DIR = CONFIG_ROOT_DIR +"/"+CONFIG_TASK_DIR;
        }
        // The root is also published as the MS_ROOT_DIR system property, so code that reads that
        // property sees the same directory.
        System.getProperties().put("MS_ROOT_DIR", CONFIG_ROOT_DIR);
        CONFIG_XML_DIR = System.getProperty("CONFIG_XML_DIR", CONFIG_XML_DIR);
        // A value starting with a slash or backslash is still placed under the root: /xml with
        // root /opt/cfg becomes /opt/cfg/xml. A plain xml gets a slash inserted and ends the same
        // way.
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

        // The three shared tables are created afresh on each construction, so a server built after
        // closeConfigServer starts with no tasks or listeners; executePendingTasks may then
        // replace the device table with saved state.
        taskListeners = new Hashtable(5);
        deviceTaskMapTable = new Hashtable(5);
        taskObjectTable = new Hashtable(5);

        // main runs initializeRootDir itself after parsing its arguments; this check keeps the
        // paths from being prefixed twice.
        if ( !initialize ) {
           initializeRootDir();
        }
	// Pushes the current debug settings to the management server now, because main sets
	// ConfigLogger.DEBUG and DEBUG_LEVEL directly rather than through setDebug or setDebugLevel.
	setMSDebug();

        // The factory is only created here; main binds it in the RMI registry after the server has
        // started. If creation throws, the field keeps its earlier value, which is null unless
        // setConfigAPIFactory ran first.
        if (bindInReg) {
            try {
                configAPIFactory = new ConfigAPIFactoryImpl();
            }
            catch (RemoteException re) {
                ConfigLogger.CONFIGERR.log(I18NUtil.getString("Exception in creating instance of ConfigAPIFactoryImpl"), 1);
                re.printStackTrace();
            }
        }

        // A store set earlier, as main does, is kept; only when none is set does stand-alone mode
        // fall back to the serialize store.
        if(isStandAlone){
            if(ConfigUtil.getConfigPersistenceAPI() == null) {
                ConfigUtil.setConfigPersistenceAPI(new ConfigSerializeAPI());
            }
            ConfigUtil.setUpdateMaintainer(new ConfigUpdateMaintainer());
        }
	// Every task read and write in this class goes through this static copy, taken after the
	// stand-alone default has been applied.
	configPersistenceAPI = ConfigUtil.getConfigPersistenceAPI();
        // The scheduler must exist before init, which schedules the database population job on it,
        // and before executePendingTasks schedules resumed work.
        initializeScheduler();
    }

    /**
     * Creates and starts the "config" scheduler; in stand-alone mode its thread settings come from
     * conf/threads.conf under the root. The result is cast to Thread and started. If creation
     * returns null only an error is logged, and execute tries again before its next run.
     */
    private void initializeScheduler(){
        if ( isStandAlone ){
            Scheduler.setConfFile(CONFIG_ROOT_DIR+"/conf/threads.conf");
        }
	this.configScheduler = Scheduler.createScheduler("config");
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
        // Only the first call builds the server. The method is synchronized, so concurrent first
        // calls still create one instance; later calls return it until closeConfigServer clears
        // it.
        if(server == null){    
            // Marks this process as the server side in CommonUtil before any server object is
            // created.
            CommonUtil.isServerSide = true;    
            // Translations load only once, only in stand-alone mode, and only if the file exists
            // and can be read. Any exception while reading is dropped and the server runs without
            // translations.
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
            // Order matters here: the constructor creates the tables, persistence and scheduler;
            // init uses the scheduler and persistence; executePendingTasks resumes saved work only
            // after both are ready.
            server = new ConfigServer();
            ConfigServer.server.init();
            ConfigServer.server.executePendingTasks();
        }
	return server;
    }
    
    /**
     * Returns null when no INVENTORY_HANDLER class was given. Otherwise it creates the handler
     * once and caches it; if creation fails it returns null, and the next call tries again.
     */
    public static InventoryHandler getInventoryHandler(){
        if(strInvHandler == null){
            return null;
        }
        if(invHandler != null){
            return invHandler;
        }
        invHandler=(InventoryHandler)getClassInstance(strInvHandler,InventoryHandler.class);
        return invHandler;
    }

    /**
     * Without CommonConfigToRelational.relapi there is no relational audit and null is returned.
     * Otherwise the audit is built and initialised on first use; if init throws, the field is
     * reset to null so the next call retries.
     */
    public static RelationalAudit getRelationalAudit() {
        if(CommonConfigToRelational.relapi == null) {
            return null;
        }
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
        // The updater is static, so setting it through any instance affects every later device
        // run; null stops the update events.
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
        // Stored in the static field; closeConfigServer later works on whatever factory is held
        // here.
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
        // Null unless main was given a USER_REQUEST_HANDLER class that could be instantiated.
        return userRequestHandler;
    }

    /**
     * Returns the RequestHandler implementation for the common commands
     * between the Client and MS
     * @return RequestHandler
     */

    public RequestHandler getCommonRequestHandler() {
        // Built on the first request; the same handler is returned afterwards.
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
        // Stored statically and handed out by getNmsRequestHandler; it stays null until some
        // caller sets it.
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
      // Delegates with overwrite false.
      createTask(userName,configTask,false);  
    }

    public void createTask(String userName, ConfigTask configTask, boolean overwrite)
            throws ConfigStoreException, TaskExistsException,
            UserTransactionException {
        // A task cannot be redefined while it runs, either by itself or as a sub-task of a running
        // combined task of the same user. ConcurrentModificationException is unchecked, so it is
        // not in the throws clause.
        if(isTaskInProgress(userName, configTask.getTaskName()) ) {
            throw(new ConcurrentModificationException( I18NUtil.getString("Task: ") +
			 configTask.getTaskName()+
            I18NUtil.getString(" already in progress")));
        }
        try {
            // An authorization refusal reaches the caller as a ConfigStoreException carrying only
            // the original message.
            doAuthorization(userName, configTask, null, "Create Task");
        }
        catch(ConfigAuthorizationException coae) {
            throw(new ConfigStoreException(coae.getMessage()));
        }
      // The overwrite flag goes to the store unchanged; the store decides what happens to an
      // existing task of the same name.
      configPersistenceAPI.createTask(userName, configTask,overwrite);
    }

    private void initIndex()
    {
        // Raises both counters to the highest IDs in the audit store, so IDs handed out after a
        // restart continue past the stored rows. init calls this only when auditLevel is above 0.
        initAuditIndex("GET_MAX_AUDIT_ID");
        initAuditIndex("GET_MAX_EXECUTION_ID");
    }

    /**
     * Runs one named custom query against the audit store and lifts the matching counter. It does
     * nothing when no audit API is configured.
     */
    private void initAuditIndex(String queryName)
    {
        if(configAuditAPI == null)
        {
            return;
        }
        // The query name is the only element of the vector passed to customCall; the result is
        // cast to Integer.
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
        // Only a larger stored value replaces a counter. For example, auditIndex 0 and a stored
        // maximum of 57 gives 57, and the next device map gets 58. A null result or a failed query
        // leaves the counter as it was.
        if(queryName.equals("GET_MAX_AUDIT_ID"))
        {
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
      // Adds one DeviceTaskMap per device to the task's vector. All of this runs under the lock on
      // deviceTaskMapTable, which keeps concurrent calls from interleaving their sequence numbers
      // and audit IDs.
      int deviceNo = devices.length;
      String key = uname + "@" + taskName;
      synchronized(deviceTaskMapTable) {
          Vector vector = (Vector)deviceTaskMapTable.get(key);
          int no = 0;
          // When the task already has maps, as when devices are added to a running task, numbering
          // continues after the last map. That map's execution ID replaces execID, so a caller's
          // -1 is harmless then. For example, with maps numbered 0 to 2 and two new devices, the
          // new maps get sequences 3 and 4.
          if(vector != null) {
              DeviceTaskMap dtm=(DeviceTaskMap)vector.elementAt(vector.size()-1);
              no = dtm.sequence+1;
              execID=dtm.getExecutionID();
          }
          else {
              // The first call for a key creates the vector and puts it in the table before any
              // map is added.
              vector = new Vector(deviceNo);
              deviceTaskMapTable.put(key, vector);
          }
          // TMP minus no equals devices.length, so the loop covers every device exactly once;
          // devices[i] is indexed from 0 while the sequence is offset by no.
          int TMP=no+deviceNo;
          Properties prop = null;
          // One property set is built per call and reused for every device's audit row. The keys
          // written inside the loop replace those of the previous device.
          if(auditLevel > 0) {
              prop = new Properties();
              prop.put("executionID", String.valueOf(execID));
              prop.put("userName", uname);
              prop.put("taskName", taskName);
              prop.put("status", "NotStarted");
              if(subTaskName!=null)
                  prop.put("subTaskName", subTaskName);
          }
          for(int i=0;i<TMP-no;i++) {
              // auditIndex is a server-wide counter, raised once per map, so every map gets a
              // distinct ID that also identifies its audit row.
              ++auditIndex;
DeviceTaskMap deviceTaskMap = new DeviceTaskMap(auditIndex, uname, taskName, devices[i],subTaskName);
              deviceTaskMap.setExecutionID(execID);
              deviceTaskMap.sequence=(no+i);
              // The map is added to the vector before its audit row is written, so an audit
              // failure never keeps a device out of the task.
              vector.addElement(deviceTaskMap);
              if(auditLevel > 0) {
                  try {
                      // Audit rows start in NotStarted. runConfigTask later moves them to
                      // InProgress and then to the final status, using the same id.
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
                      // Audit errors are logged and the loop goes on with the next device.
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
        // Resumes a task restored by retrieveState. Its device maps are already in
        // deviceTaskMapTable, so no maps are added here, no execution ID is assigned and no task
        // audit is written.
        ConfigTask configTask = getTask(userName, taskName);
        ((BaseElement)configTask).setAttribute("isSequential",String.valueOf(isSequential));
        ConfigProtocolProvider configProtocolProvider = ConfigUtil.getConfigProvider();
        String providerClassName = null;
        ConfigProvider configProvider = null;
        // A combined task gets one provider per sub-task, each bound to its own sub-task and user,
        // all wrapped in a CombinedConfigProvider that carries the parent task.
        if(configTask.isCombinedTask()) {
            String[] subTaskNames = configTask.getSubTaskNames();
            if(subTaskNames == null || subTaskNames.length == 0) {
                throw(new InvalidTaskException(I18NUtil.getString("User: ")+userName+ I18NUtil.getString(" No sub tasks present for ")+ taskName));
            }
            ConfigProvider[] configProviders = new ConfigProvider[subTaskNames.length];
            for(int i = 0; i<subTaskNames.length; i++) {
                ConfigTask subTask = getTask(userName, subTaskNames[i]);
                providerClassName = configProtocolProvider.getConfigProvider(subTask.getProtocol());
                // A sub-task without a provider class ends the resume quietly. Nothing has been
                // put into taskObjectTable or taskEntryTable yet, and the restored maps stay in
                // deviceTaskMapTable unscheduled.
                if( providerClassName == null ) {
                    if(ConfigLogger.DEBUG) {
                        ConfigLogger.CONFIGERR.log(I18NUtil.getString("User: ")+userName+ I18NUtil.getString(" Task: ")+ taskName+ I18NUtil.getString(" SubTaskName: ") + subTaskNames[i] + I18NUtil.getString(" Protocol: ") + subTask.getProtocol() + I18NUtil.getString(" providerClass in null"), 1);
                        ConfigLogger.CONFIGOUT.log(I18NUtil.getString("User: ")+userName+ I18NUtil.getString(" Task: ")+ taskName+ I18NUtil.getString(" not executed"), 1);
                    }
                    return;
                }
                ConfigProvider subTaskHandler = (ConfigProvider)getClassInstance(providerClassName,ConfigProvider.class);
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
            // For a simple task, a null class name also ends with getClassInstance returning null,
            // because Class.forName throws there and the exception is caught. The
            // ProtocolProviderException below then follows.
            providerClassName = configProtocolProvider.getConfigProvider(configTask.getProtocol());
            configProvider = (ConfigProvider) getClassInstance(providerClassName,ConfigProvider.class);
            if(configProvider == null) {
                throw(new ProtocolProviderException(I18NUtil.getString("Failed in creating an instance of ConfigProvider ")+
                providerClassName));
            }
            configProvider.configTask = configTask;
            configProvider.userName = userName;
        }
        // The provider is stored only if no entry exists, so an entry already present is not
        // replaced.
        if(taskObjectTable.get(userName+"@"+taskName) == null) {
            taskObjectTable.put(userName+"@"+taskName, configProvider);
        }
	// This marker has to be present for isAllTheDevicesConfigured to report the task as complete.
	if(taskEntryTable.get(userName+"@"+taskName) == null) {
	    taskEntryTable.put(userName+"@"+taskName,"INPROGRESS");
	}
        // Hands the provider and the restored maps to the scheduler.
        execute(userName, configProvider, isSequential);
    }

    /**
     * Executes a simple task on the given devices, assigning a new
     * execution ID and adding the audit entries.
     */
    void executeTask(String uname, ConfigTask configTask, Device[] devices, boolean isSequential, Properties props) throws InvalidTaskException, ConfigStoreException {
        // Runs a simple task built by the caller rather than loaded from the store. It rejects
        // combined tasks and tasks already running, assigns a new execution ID and writes the task
        // and device audit rows before scheduling.
        ConfigProvider configProviderInstance=null;
        String commandName = configTask.getTaskName();
        if(configTask.isCombinedTask()){
            throw new InvalidTaskException(I18NUtil.getString("User: ")+uname+ I18NUtil.getString(" Task: ")+ commandName +
            I18NUtil.getString(" is a Combined Task"));
        }
        try {
            // Authorization runs before the lock is taken, so a refused request never blocks other
            // callers.
            doAuthorization(uname, configTask, devices, "Execute Task");
        }
        catch(ConfigAuthorizationException coae) {
            throw(new ConfigStoreException(coae.getMessage()));
        }
        // The check for a running task and the put into taskObjectTable below happen under the
        // same lock, so two callers cannot both start the same userName@taskName.
        synchronized (avoidDeadLock) {

            // Unlike the public overload, this path does not add devices to a running task; it
            // refuses with an unchecked exception.
            if(taskObjectTable.get(uname+"@"+commandName) != null) {
               throw( new ConcurrentModificationException(I18NUtil.getString("User: ")+uname+
				    I18NUtil.getString(" Task: ")+
                                    commandName+
                                    I18NUtil.getString(" already in progress")));
            }

            // Missing provider configuration is reported before the try below, so these exceptions
            // reach the caller and no table entries are left behind.
            ConfigProtocolProvider configProtocolProvider = ConfigUtil.getConfigProvider();
            if(configProtocolProvider == null) {
                throw(new ProtocolProviderException(I18NUtil.getString("Failed to get ConfigProtocolProvider")));
            }
            ((BaseElement)configTask).setAttribute("isSequential",String.valueOf(isSequential));
            String configProviderClassName = configProtocolProvider.getConfigProvider(configTask.getProtocol());
            if(configProviderClassName == null) {
                throw(new MissingResourceException(I18NUtil.getString("ConfigProvider is not specified in configprovider.xml for ")+configTask.getProtocol(), null,"NAME"));
            }
            configProviderInstance = (ConfigProvider) getClassInstance(configProviderClassName,ConfigProvider.class);
            if(configProviderInstance == null) {
                throw(new ProtocolProviderException(I18NUtil.getString("Failed in creating an instance of ConfigProvider ")+
                configProviderClassName));
            }
            configProviderInstance.configTask = configTask;
            configProviderInstance.userName = uname;
            // Tasks that carry no interPacketDelay get "0"; a value already on the task is kept.
            if(!((BaseElement)configTask).hasAttribute("interPacketDelay")) {
                ((BaseElement)configTask).setAttribute("interPacketDelay", "0");
            }
            // Any failure from here on removes all three table entries and is only logged; the
            // caller returns normally with nothing scheduled.
            try {
                taskObjectTable.put(uname+"@"+configTask.getTaskName(), configProviderInstance);
                if(taskEntryTable.get(uname+"@"+commandName) == null) {
                    taskEntryTable.put(uname+"@"+commandName,"INPROGRESS");
                }
                // Pre-incremented, so the first run of this instance gets ID 1; initIndex may have
                // raised the starting point from the audit store.
                int executionID = ++this.executionID;
                if(props == null) {
                    props = new Properties();
                }
                props.put("userName", uname);
                props.put("taskName", commandName);
                props.put("executionID", String.valueOf(executionID));
                props.put("executedTime", String.valueOf(System.currentTimeMillis()));
                // The task row is written before the device rows, and both are written before
                // scheduling, so runConfigTask finds them when it updates their status.
                addTaskAudit(props);
                addDevicesToTask(uname,commandName, null, devices, executionID);
                execute(uname, configProviderInstance, isSequential);
            }
            catch (Exception e) {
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

    /**
     * Delegates with sequential false, so the devices run in parallel.
     */
    public void executeTask(String uname, String taskName, Device[] devices, Properties props) throws TaskNotFoundException, ConfigStoreException, InvalidTaskException {
        executeTask(uname, taskName, devices, false, props);
    }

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
	// executionId stays -1 for a running task; addDevicesToTask then takes the ID from the task's
	// existing maps instead.
	ConfigTask      configTask = null;
	ConfigProvider  providerObj = null;
	boolean         isNewTask   = true; 
	int             executionId  = -1;  
	
	// Checked before the try, so a missing ConfigProtocolProvider leaves no table entries to clean
	// up.
	ConfigProtocolProvider configProvider = 
	    ConfigUtil.getConfigProvider(); 
	if(configProvider == null)
	    throw new ProtocolProviderException(I18NUtil.getString("Failed to get ConfigProtocolProvider"));

	try
	{
	    // A provider already in the table means the task is running. Its stored ConfigTask is
	    // used, and the new devices join the running execution without a new execution ID, task
	    // audit or scheduling call.
	    providerObj = (ConfigProvider)ConfigServer.taskObjectTable.get(userName+"@"+taskName);
	    configTask = null;
	    if(providerObj == null )
	    {
		configTask = getTask(userName, taskName);
		// A task with no attributes has nothing to send to a device, so it is refused before a
		// provider is created.
		if(configTask.getConfigAttributes() == null)
		{
		    throw new InvalidTaskException(I18NUtil.getString("No Attributes defined for this ConfigTask ")+taskName);
		}
		isNewTask = true;
		((BaseElement)configTask).setAttribute("isSequential", String.valueOf(sequential));
		// Template tasks are refused here; they need values from a data source first.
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
		if( properties == null )
		    properties = new Properties();
		// interPacketDelay comes from the caller's properties, defaulting to "0", and always
		// overwrites the task's attribute for a new run.
		String interPktDelay = properties.getProperty("interPacketDelay");
		if( interPktDelay == null)
		    interPktDelay = "0";
		((BaseElement)configTask).setAttribute("interPacketDelay",interPktDelay);
		// a partial set is applied through the first ProtocolMap of the task
		String partialSet = properties.getProperty("partialSet");
		// A partialSet value is placed on the first ProtocolMap of the task only; a task without
		// ProtocolMap elements ignores it.
		if( partialSet != null )
		{
		    Vector protocolMaps = ((BaseElement)configTask).getSubTagsByName("ProtocolMap");
		    if( (protocolMaps != null) && (protocolMaps.size() > 0) )
			((ProtocolMap)protocolMaps.elementAt(0)).setAttribute("partialSet", partialSet);
		}
		// The provider is stored before authorization. If authorization or a later step fails, the
		// catch below removes the entry again.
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
		// Authorization covers both starting a task and adding devices to a running one, with the
		// task taken from the running provider in the second case.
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
		throw new InvalidTaskException(I18NUtil.getString("User: ")+userName+I18NUtil.getString("Task: ")+taskName+I18NUtil.getString(" is a Combined Task"));
	    }
	    // Both puts only fill missing entries, so a running task's provider and marker are left as
	    // they are.
	    if(taskObjectTable.get(userName+"@"+taskName) == null)
		taskObjectTable.put(userName+"@"+configTask.getTaskName(), providerObj);
	    if(taskEntryTable.get(userName+"@"+taskName) == null)
		taskEntryTable.put(userName+"@"+taskName,"INPROGRESS");
	    // Only a new run gets an execution ID and a task audit row. Pre-incrementing means the
	    // first run of this instance gets 1.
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
	    // Devices for a new task get the fresh execution ID; devices added to a running task get
	    // the ID of that task's last map.
	    addDevicesToTask(userName, taskName, null, devices, executionId );

	    // Devices added to a running task are not scheduled here. A sequential worker reads the
	    // vector size on each pass and reaches them. In parallel mode, isAllTheDevicesConfigured
	    // schedules NotStarted maps not yet marked scheduled when a device finishes.
	    if(isNewTask == true)
	    {
		execute(userName, providerObj, sequential);
	    }
	}
	catch(Exception e)
	{
	    // Every failure removes the task's three entries first. The method's declared exceptions
	    // and the two unchecked ones it raises itself are rethrown; any other exception is only
	    // logged.
	    ConfigServer.taskObjectTable.remove(userName+"@"+taskName);
	    ConfigServer.deviceTaskMapTable.remove(userName+"@"+taskName);
	    taskEntryTable.remove(userName+"@"+taskName);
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
	// Runs a combined task. deviceList holds one Device[] per sub-task, in the order of
	// getSubTaskNames, so element i goes to sub-task i.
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
	    
	    // As in the single-task overload, an existing provider means the combined task is running,
	    // and the new devices join that run.
	    providerObj = (ConfigProvider)ConfigServer.taskObjectTable.get(userName+"@"+taskName);
	    if( providerObj == null )
	    {
		isNewTask = true;
		//The Task is fetched directly from the persistence API.
		configTask = configPersistenceAPI.getTask( userName, taskName );
		//Setting the isSequential Attribute to ConfigTask.
		((BaseElement)configTask).setAttribute("isSequential", String.valueOf(sequential));
		if( configTask.isCombinedTask() )
		{
		    subTaskNames = configTask.getSubTaskNames();
		    if( (subTaskNames == null) || (subTaskNames.length == 0) )
		    {
			throw new InvalidTaskException(I18NUtil.getString("User: ")+userName+I18NUtil.getString(" No sub tasks present for ")+taskName);
		    }
		    else
		    {
			// One interPacketDelay value, defaulting to "0", is applied to every sub-task.
			String interPktDelay = (properties == null) ? null : properties.getProperty("interPacketDelay");
			if( interPktDelay == null)
			    interPktDelay = "0";

			// Each sub-task is checked in turn, for attributes, not being a template, a protocol
			// and a provider class. The first failure stops the whole call, so no provider is
			// stored for a partly valid combined task.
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
		    // A simple task given to this overload is refused; the Device[] overload handles
		    // simple tasks.
		    throw new InvalidTaskException(I18NUtil.getString("User: ")+userName+I18NUtil.getString(" Task:  ")+taskName+I18NUtil.getString(" not an instance of CombinedConfigTask"));
		}
		providerObj       = (ConfigProvider)new CombinedConfigProvider();
		providerObj.configTask = configTask;
		providerObj.userName = userName;
		((CombinedConfigProvider)providerObj).configProvider = providerObjs;
	    }//end of providerObj == null
	    else
	    {
		isNewTask = false; 
		configTask = providerObj.configTask;
		// A running entry under this key must be a combined run, both in its provider type and in
		// its task.
		if((!(providerObj instanceof CombinedConfigProvider)) || (!configTask.isCombinedTask())) 
		{
		    throw new InvalidTaskException(I18NUtil.getString("User: ")+userName+I18NUtil.getString(" Task:  ")+taskName+I18NUtil.getString(" not an instance of CombinedConfigTask"));
		}
		subTaskNames = configTask.getSubTaskNames();
	    }
	    
	    //Perform authorization check
	    Vector devicesVector = new Vector(1);
	    // All device arrays are merged into one for a single authorization call. For example,
	    // arrays of 2 and 3 devices give one array of 5.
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
	    // Filled only if missing, so a running combined task keeps its provider.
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
	    // The loop runs over the sub-task names, so deviceList needs at least that many elements.
	    // Fewer makes elementAt throw; that exception lands in the catch below, which removes the
	    // entries and only logs it. Extra elements are authorized but never added.
	    for( int i=0; i< subTaskNames.length; i++)
	    {
		// Maps keep one sequence across sub-tasks, each tagged with its sub-task name. For
		// example, 2 devices for the first sub-task and 3 for the second get sequences 0–1 and
		// 2–4.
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

    /**
     * Schedules a task run. In parallel mode every map of the task is scheduled for the current
     * time as its own Runnable. In sequential mode a single ConfigWorkerThread job runs the maps
     * one after another.
     */
    private void execute(String userName, ConfigProvider providerObj, boolean sequential)
    {
	String taskName = providerObj.configTask.getTaskName();
	// Creates the scheduler again if startup failed to; if creation still fails, the scheduling
	// calls below throw.
	if( configScheduler == null )
	    initializeScheduler();
	
	// parallel execution schedules every device task map of the task at once
	if(!sequential)
	{
	    if(ConfigLogger.DEBUG)
		ConfigLogger.CONFIGOUT.log(I18NUtil.getString("User: ")+userName+I18NUtil.getString(" Executing the task ")+taskName+I18NUtil.getString("  in parallel"), 1);
	    DeviceTaskMap [] deviceTaskMap = null;
	    synchronized( ConfigServer.deviceTaskMapTable )
	    {
		Vector devTaskMapVec = (Vector)ConfigServer.deviceTaskMapTable.get(userName+"@"+taskName);
		// With no maps nothing is scheduled, and the task's table entries stay as they are.
		if( (devTaskMapVec == null) || (devTaskMapVec.size() == 0 ))
		{
		    if(ConfigLogger.DEBUG)
			ConfigLogger.CONFIGOUT.log(I18NUtil.getString("User: ")+userName+I18NUtil.getString(" No DTM's present for the task ")+taskName, 1);
		    return;
		}
		deviceTaskMap = new DeviceTaskMap[devTaskMapVec.size()];
		// The maps are copied to an array under the table lock and scheduled outside it. Maps
		// added after this point are picked up by isAllTheDevicesConfigured, not by this loop.
		deviceTaskMap = (DeviceTaskMap [])devTaskMapVec.toArray(deviceTaskMap);
	    }//end synchronized
	    
	    for(int i=0; i< deviceTaskMap.length; i++)
	    {
		long  currTime = System.currentTimeMillis();
		Runnable worker = (Runnable)deviceTaskMap[i];
		configScheduler.scheduleTask(worker, currTime);
	    }	    
	} //end of if
	else
	{
	    if(ConfigLogger.DEBUG)
		ConfigLogger.CONFIGOUT.log(I18NUtil.getString("User: ")+userName+I18NUtil.getString(" Executing the task ")+taskName+I18NUtil.getString("  in sequential order"), 1);
	    // One job for the whole task: each map runs only after the previous one has returned.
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
	// Returns the status of the first map whose device name matches. In a combined task a device
	// listed under several sub-tasks reports only its first map. Returns null when the task has no
	// maps or no map matches.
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
	// Merges the device statuses into one task status. Failed and Ignored count as Finished. Any
	// InProgress map returns InProgress at once, and a mix of Finished and NotStarted also gives
	// InProgress. All Finished gives Over, and all NotStarted gives NotStarted.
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
		    String deviceStatus = devTaskObj.getStatus();
		    if(deviceStatus.equals("InProgress")) //If any Inprogress status present, the Overall status is InProgress
			return deviceStatus;
		    else if((deviceStatus.equals("Failed")) || (deviceStatus.equals("Ignored")))
			deviceStatus = "Finished";
		    // The first non-null map sets the baseline that later maps are compared with. For
		    // example, NotStarted then Finished returns InProgress, while Failed then Ignored ends
		    // as Over.
		    if( status.equals("") )
		    {
			status = deviceStatus;
			continue;
		    }
		    if( deviceStatus.equals("Finished") )
		    {
			if( status.equals("NotStarted") )
			    return "InProgress";
		    }
		    else if (deviceStatus.equals("NotStarted"))
		    {
			if(status.equals("Finished"))
			    return "InProgress";
		    }
		    
		}
	    }//end of for
	}//end of else
	
	// A vector holding only null entries leaves the baseline empty and returns null, the same as a
	// task with no maps.
	if( status.equals("") )
      return null;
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
	// Removes every map of this task for the device, whatever its status, including one still in
	// progress. Returns true if at least one was removed.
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
		if( devTaskObj.getTaskName().equals( taskName ) && devTaskObj.getDeviceName().equals( deviceName ) )
		{	
		    // Stepping i back re-examines the slot the next element shifted into. Removing device
		    // A from [A, B, A] leaves [B].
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
	// Removes every map not in progress, whatever its device. Returns true when at least one went;
	// running maps stay in the vector.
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
	// With removeAll, the task's maps and provider go at once, even maps still running. Without
	// it, only maps that are not InProgress are removed, and the entries go when none remain.
	// taskEntryTable and the listeners are not touched on either path.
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
    
    
    /**
     * Removes the pending entries of the given task from the configServer
     * and deletes the task.
     */
    
    public boolean removeTask(String userName,String taskName) {
	// The task's maps and provider are dropped before deletion, so the in-progress check is
	// bypassed. The three-argument deleteTask then deletes without that check as well.
	synchronized(deviceTaskMapTable) {
	    deviceTaskMapTable.remove(userName+"@"+taskName);
	}

	synchronized(taskObjectTable) {
	    taskObjectTable.remove(userName+"@"+taskName);
	}

	// Returns false on any deletion failure, but the table entries have already been removed by
	// then.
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
	// Synchronized on the server instance, like both deregister methods. The vector is created on
	// the first registration for a key. Registering a listener twice adds it twice, and it is then
	// notified twice.
	String username_taskname = userName+"@"+taskName;
	Vector listeners = (Vector)taskListeners.get(username_taskname);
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
	// Drops every listener of the task at once.
	String username_taskname = userName+"@"+taskName;
	taskListeners.remove(username_taskname);
    }
    
    
	
    /**
     * De-registers the given TaskListener from listening for the given task.
     */

    public synchronized void deregisterTaskListener(String userName,String taskName,ConfigTaskListener configTaskListener)   {
	// Vector.remove drops the first matching entry only. When no listener remains, the key itself
	// is removed.
	String username_taskname = userName+"@"+taskName;
	Vector taskListener = (Vector)taskListeners.get(username_taskname);
	if (taskListener != null) {
	   taskListener.remove(configTaskListener); 
	}
	if(taskListener == null || taskListener.size() == 0)
	    taskListeners.remove(userName+"@"+taskName);
    }
	
	
    /**
     * Collects unfinished tasks for saving. Tasks are skipped when no provider is registered, when
     * the task is not persistent, when it is a template, or when getStatus reports Over or null.
     */
    public void saveState() {
	Hashtable persistenceHashTable = new Hashtable(5);
	Enumeration taskNameEnum = deviceTaskMapTable.keys();
	while(taskNameEnum.hasMoreElements()) {
	    String username_taskname = (String)taskNameEnum.nextElement();
	    // The key is split at its first @: user names cannot contain one, while task names may.
	    String taskName = username_taskname.substring(username_taskname.indexOf("@")+1);
	    String userName = username_taskname.substring(0,username_taskname.indexOf("@"));
	    ConfigProvider provider = (ConfigProvider)taskObjectTable.get(userName+"@"+taskName);
	    if(provider == null)
		continue;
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
				
	    if(taskStatus != null && !taskStatus.equals("Over")) {
		try {
		    Vector devices = (Vector)deviceTaskMapTable.get(userName+"@"+taskName);
		    // In-progress maps are reset to NotStarted so they run again after a restart. The live
		    // vectors are changed and stored as they are, so the running server's maps see the
		    // reset too.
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
			
	// One call saves all collected tasks. A store failure is written to standard error and the
	// tasks are simply not saved.
	try {
	    configPersistenceAPI.saveState(persistenceHashTable);
	}
	catch(ConfigStoreException exp)  {
	    if(ConfigLogger.DEBUG)
		exp.printStackTrace();
	    System.err.println(I18NUtil.getString("Config: Exception in saving the pending tasks\n")+exp.toString());
	}
    }
    
	

    /**
     * Replaces the device table with the saved one, which may be null or empty. When auditing is
     * on, auditIndex is set to the largest map index found, replacing any value init took from the
     * audit store.
     */
    public void retrieveState() {
	try {
	    deviceTaskMapTable = configPersistenceAPI.getPendingInfo();
	    if(deviceTaskMapTable == null || deviceTaskMapTable.size() == 0)
		return;
	    // With auditing off the map indexes play no part in audit IDs, so no scan is needed.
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
	    auditIndex = maxIndex;
	}
	catch(ConfigStoreException exp) {
	    ConfigLogger.CONFIGERR.log(exp.toString(),1);
	}
    }
    
	
    /**
     * Pass-through to the persistence store; every task load in this class goes through it.
     */
    public ConfigTask getTask(String userName,String taskName) throws TaskNotFoundException,ConfigStoreException,UserTransactionException{
		return configPersistenceAPI.getTask(userName,taskName);
    }

	
    /**
     * Gets and creates a new instance of the Class with the given name
     */

    
    static Object getClassInstance(String className, Class classType) {
	// Loads className and creates it through its public no-argument constructor. It returns null,
	// after logging, when the class is missing, is not of classType, or cannot be created, so
	// callers test for null rather than catching.
	Object clazz = null;
	try {
	    Class c = Class.forName(className);
	    // Type is checked before construction, so a class of the wrong type is never instantiated.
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


    /**
     * Returns the names of devices whose maps are NotStarted, or null instead of an empty vector.
     * A device with several waiting maps appears once for each.
     */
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

    /**
     * Removes the NotStarted maps and keeps the rest. Unlike removeDevices, an emptied vector
     * stays in the table under its key.
     */
    public void removePendingDevices(String userName,String taskName) {
	Vector deviceStatus = (Vector) deviceTaskMapTable.get(userName+"@"+taskName);
	if((deviceStatus == null)||(deviceStatus.size()==0))
	    return;
	for(int i = 0; i < deviceStatus.size(); i++) {
	    DeviceTaskMap deviceTask = (DeviceTaskMap)deviceStatus.elementAt(i);
	    if (deviceTask.getStatus().equals("NotStarted")) {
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
	// Returns the task names of the user's keys in deviceTaskMapTable. removeSymbol keeps the text
	// after the first @ and drops duplicates, so alice@backup gives backup. Returns null when the
	// table is empty and an empty vector when the user has no tasks.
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



    /**
     * Returns each user with tasks once: keys alice@a, alice@b and bob@a give alice and bob, in
     * the table's enumeration order.
     */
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
	



    /**
     * One name per map, so a device in several sub-tasks appears several times. Returns null when
     * the task has no maps.
     */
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
	

    /**
     * Keyed by device name, so when a device has several maps the status of the last one in the
     * vector wins.
     */
    public Hashtable getDevicesWithStatus(String userName,String taskName) {
	Vector devWithStatusVector = (Vector) deviceTaskMapTable.get(userName+"@"+taskName);
	if(devWithStatusVector == null || devWithStatusVector.size()==0)
	    return null;
	Hashtable devWithStatusTable = new Hashtable(5);
	for(int i = 0; i < devWithStatusVector.size(); i++) {
	    DeviceTaskMap deviceTaskMap = (DeviceTaskMap) devWithStatusVector.elementAt(i);
	    devWithStatusTable.put(deviceTaskMap.getDeviceName(),deviceTaskMap.getStatus());
	}
	if(devWithStatusTable.size()==0)
	    devWithStatusTable = null;
	return devWithStatusTable;
    }
	
    /**
     * Failed and Finished count as done and Ignored does not. A device with several maps is
     * counted once, via the table built by getDevicesWithStatus. Integer division truncates: 2 of
     * 3 gives 66. Returns -1 when the task has no maps.
     */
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
	int percentage = completed*100/size;
	return percentage;
    }

    /**
     * Scans each of the user's tasks and returns every distinct task name that has a map for the
     * device, or null when there is none.
     */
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
		    if(!taskNameVector.contains(deviceTaskMap.getTaskName()))
			taskNameVector.addElement(deviceTaskMap.getTaskName());
		}
	    }
	}
	if(taskNameVector.size()==0)
	    taskNameVector = null;
	return taskNameVector;
    }
	

    /**
     * Returns the user's tasks whose combined status is neither null nor Over. It gives null when
     * the user has no tasks and an empty vector when all of them are over.
     */
    public Vector getPendingTasks(String userName) {
	if(deviceTaskMapTable == null)
	    return null;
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
	// Reads conf/tasklistener.conf under the root through the protocol provider's parser, giving a
	// table from task name to listener class name. Returns null when the file is missing or
	// parsing fails; the local table hides the static listener table, which is not changed here.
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
	    // The stream is closed whatever happened during parsing; an error on close is ignored.
	    try {
		if(taskListenerStream != null)
		    taskListenerStream.close();
	    }
	    catch(IOException ioexp) {}
	}
	return taskListeners;	    
    }



    /**
     * Resumes tasks saved by saveState. After retrieveState, a missing or empty table is replaced
     * with a fresh one so later lookups never meet null.
     */
    private void executePendingTasks() {
	retrieveState();
	if(deviceTaskMapTable == null || deviceTaskMapTable.size() == 0) {
	    deviceTaskMapTable = new Hashtable(5);
	    ConfigLogger.CONFIGOUT.log(I18NUtil.getString("No Tasks are Pending"),1);
	    return;
	}	
	Enumeration userTasksEnum = deviceTaskMapTable.keys();
	// Listener classes are read from the file once and matched by task name only, so one class
	// applies to that task name for every user.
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
		String listenerClassName = (String)taskListeners.get(taskName);
		if(listenerClassName != null) {
		    // A listener is created and registered before its task restarts, so it receives events
		    // from the first device on.
		    ConfigTaskListener listener = (ConfigTaskListener)getClassInstance(listenerClassName,ConfigTaskListener.class);
		    if(listener != null)
			registerTaskListener(userName,taskName,listener);
		}
	    }
	    
	    try {
		// Always resumed sequentially, whatever mode the original run used. A failure removes the
		// task's entries, and the loop continues with the next task.
		executeTask(userName,taskName,true);
	    }
	    catch(Exception exp) {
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
	// Port 0 is also what main passes when no valid port was given; main logs that case as using a
	// free port.
	startConfigurationServer(0);
    }
	
    public void startConfigurationServer(int port) {
	// Creates the client-facing session with a new ConfigServerClientImpl and starts it. Any
	// failure is only printed, so callers get no exception.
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
	// After closing the config server, the management server is stopped only when it is running
	// and this is a stand-alone process.
	closeConfigServer();
	if (ManagementServer.isManagementServerRunning() && isStandAlone)
	    ManagementServer.getInstance().stopMS();
    }
    
    public void closeConfigServer() {
	// Shutdown order: audit stores, RMI unbind, factory unexport, client session, then the
	// scheduler, which is stopped only in stand-alone mode. The first exception skips the
	// remaining steps, but the finally block always clears the instance.
	try {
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
	    if(isStandAlone && configScheduler != null) {
		configScheduler.stopThis();
		configScheduler.cleanUp();
	    }    
	} catch (Exception ex) {
	    ex.printStackTrace();
	} finally {
	    // With the instance cleared, the next getInstance builds and starts a new server.
	    server = null;
	}
    }
    
    /**
     * To stop the ConfigServer from listening to the client requests
     * @see #startConfigurationServer()
     */
    public void stopListening () {
	// Closes the session if there is one and clears the field, so a second call does nothing.
	if(configServerSession != null ) {
	    configServerSession.close();
	}
	configServerSession = null;
    }
    
	
    /**
     * Asks the provider for the device's current values and stores them on the map as rollback
     * attributes, which rollback type 1 applies later. On failure only a log line is written, and
     * the map's rollback attributes are not set here.
     */
    private void assignCurrentConfiguration(ConfigProvider configProvider,DeviceTaskMap deviceTaskMap) {
	configProvider.configTask.toString();
	String userName = configProvider.userName;
	try {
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

    /**
     * Runs the task of the provider on the device of the given map,
     * retrying as often as the device allows. Once all the devices of
     * the task are over, rolls them back if needed and notifies the
     * listeners.
     * @param  provider  The  object reference  for  the appropriate
     * provider.
     * @param  deviceTaskMap  The device to run the task on.
     **/
    void runConfigTask(final ConfigProvider provider,final DeviceTaskMap deviceTaskMap)
    {
        try
        {
            // Without a provider or task only log lines are written; the map's status is not
            // changed, and the finally block still ends the device session.
            if ( (provider==null) || (provider.configTask==null) )
            {
                ConfigLogger.CONFIGERR.log(new StringBuffer().append(
                    I18NUtil.getString("Task: ")).append(
                    deviceTaskMap.getTaskName()).append(I18NUtil.getString(
                        " is null")).toString(), 1);
                ConfigLogger.CONFIGERR.log(new StringBuffer().append(
                    I18NUtil.getString("User: ")).append(
                    deviceTaskMap.getUserName()).append(I18NUtil.getString(
                        " Task: ")).append(deviceTaskMap.getTaskName()).append(
                        I18NUtil.getString(" not configured for the device ")).append(
                        deviceTaskMap.getDeviceName()).append(I18NUtil.getString(
                            " Status: ")).append(deviceTaskMap.getStatus()).toString(), 1);
                return;
            }
            ConfigTask configTask = provider.configTask;
            ConfigTask subTask = null;

            // For a combined task the map's sub-task name selects the sub-provider. Its task
            // supplies the attributes and the rollback settings used below.
            if( configTask.isCombinedTask() )
            {
                String combProviderName = deviceTaskMap.getSubTaskName();
                ConfigProvider combProvider =
                    ((CombinedConfigProvider)provider).getProvider (
                        combProviderName );
                // An unknown sub-task name leaves the map untouched and returns after logging.
                if (combProvider == null)
                {
                    ConfigLogger.CONFIGERR.log(new StringBuffer().append(
                        I18NUtil.getString("Task: ")).append(
                        deviceTaskMap.getTaskName()).append(I18NUtil.getString(
                            " SubTaskName: ")).append(
                            deviceTaskMap.getSubTaskName()).append(I18NUtil.getString("  is null")
                                                                  ).toString(), 1);
                    ConfigLogger.CONFIGERR.log(new StringBuffer().append(
                        I18NUtil.getString("User: ")).append(
                        deviceTaskMap.getUserName()).append(I18NUtil.getString(
                            " SubTaskName: ")).append(
                            deviceTaskMap.getSubTaskName()).append(I18NUtil.getString(
                                " not configured for the device ")).append(
                            deviceTaskMap.getDeviceName()).toString(), 1);
                    return;
                }
                subTask = combProvider.configTask;
            }
            if(ConfigLogger.DEBUG)
            {
                if( configTask.isCombinedTask() )
                {
                    ConfigLogger.CONFIGOUT.log(new StringBuffer().append(
                        I18NUtil.getString("User: ")).append(
                        deviceTaskMap.getUserName()).append(I18NUtil.getString(
                            " Configuring task ")).append(
                            deviceTaskMap.getTaskName()).append(I18NUtil.getString(
                                " SubTaskName: ")).append(
                            deviceTaskMap.getSubTaskName()).append(I18NUtil.getString(
                                " for the device ")).append(
                            deviceTaskMap.getDeviceName()).append(I18NUtil.getString(
                                " Status: ")).append(deviceTaskMap.getStatus()).toString(), 1);
                }
                else
                {
                    ConfigLogger.CONFIGOUT.log(new StringBuffer().append(
                        I18NUtil.getString("User: ")).append(
                        deviceTaskMap.getUserName()).append(I18NUtil.getString(
                            " Configuring task ")).append(
                            deviceTaskMap.getTaskName()).append(I18NUtil.getString(
                                " for the device ")).append(
                            deviceTaskMap.getDeviceName()).append(I18NUtil.getString(
                                " Status: ")).append(deviceTaskMap.getStatus()).toString(), 1);
                }
            }
            // a device already ignored for a task with rollback is not configured
            if(configTask.isRollbackNeeded()&&deviceTaskMap.getStatus().equals(
                    "Ignored"))
            {
                if(ConfigLogger.DEBUG)
                {
                    if( configTask.isCombinedTask() )
                    {
                        ConfigLogger.CONFIGOUT.log(new StringBuffer().append(
                            I18NUtil.getString("User: ")).append(
                            deviceTaskMap.getUserName()).append(I18NUtil.getString(
                                " Task: ")).append(configTask.getTaskName()
                                                  ).append(I18NUtil.getString(
                                        " SubTaskName: ")).append(
                                deviceTaskMap.getSubTaskName()).append(I18NUtil.getString(
                                    "  not configured for ")).append(
                                deviceTaskMap.getDeviceName()).append(I18NUtil.getString(
                                    " Status: ")).append(
                                deviceTaskMap.getStatus()).toString(), 1);
                    }
                    else
                    {
                        ConfigLogger.CONFIGOUT.log(new StringBuffer().append(
                            I18NUtil.getString("User: ")).append(
                            deviceTaskMap.getUserName()).append(I18NUtil.getString(
                                " Task: ")).append(configTask.getTaskName()
                                                  ).append(I18NUtil.getString(
                                        " not configured for ")).append(
                                deviceTaskMap.getDeviceName()).append(I18NUtil.getString(
                                    " Status: ")).append(
                                deviceTaskMap.getStatus()).toString(), 1);
                    }
                }
                return;
            }
            // The listener and table key uses the parent task's name, even for a sub-task of a
            // combined task.
            String taskName = configTask.getTaskName();
            String taskKey = deviceTaskMap.getUserName() + "@" +
                taskName ;
            String startTime = null;
            String finishTime = null;

            Vector taskListenerVector = null;
            String userName = deviceTaskMap.getUserName();
            boolean isRollbackNeeded = false;

            String result= "";
            int retries=0;
            int retriesCompleted = 0;

            // Ensures that a device is not scheduled for configuration more than once
            synchronized(deviceTaskMapTable)
            {
                // The status test and the switch to InProgress both happen under the table lock,
                // so of two threads given the same map only the first goes on. Maps that are
                // Finished, Failed or Ignored return here as well.
                if(!(deviceTaskMap.getStatus().equals("NotStarted")))
                {
                    if(ConfigLogger.DEBUG)
                    {
                        ConfigLogger.CONFIGOUT.log(new StringBuffer().append("User: ").append(
                            deviceTaskMap.getUserName()).append(" Task: ").append(
                            deviceTaskMap.getTaskName()).append(" Device: ").append(
                            deviceTaskMap.getDeviceName()).append(" Status: ").append(
                            deviceTaskMap.getStatus()).append(
                            " already scheduled for configuration").toString(), 1);
                    }
                    return;
                }
                else
                {
                    deviceTaskMap.setStatus("InProgress");
                }
            }

            // The device's audit row moves from NotStarted to InProgress with a start time,
            // through a CONFIGURATION_STARTED custom call. Both the old and the new property sets
            // go to the update maintainer under CONFIG_AUDIT_CLIENT. Errors are only logged.
            if(auditLevel > 0 )
            {
              startTime = String.valueOf(System.currentTimeMillis());
              try
              {
                if(configAuditAPI != null)
                {
                    Properties propsOld = new Properties();
                    propsOld.put("executionID",
                                 String.valueOf(deviceTaskMap.getExecutionID()));
                    propsOld.put("userName",deviceTaskMap.getUserName());
                    propsOld.put("taskName",deviceTaskMap.getTaskName());
                    propsOld.put("status","NotStarted");

                    String deviceListValue = ((BaseElement)deviceTaskMap.getDevice()).getAttribute("deviceList");

                    if(deviceListValue != null && deviceListValue.trim().length() != 0)
                    {
                        propsOld.put("deviceList",deviceListValue);
                    }
                    if(deviceTaskMap.getSubTaskName() != null )
                    {
                        propsOld.put("subTaskName",deviceTaskMap.getSubTaskName());
                    }
                    propsOld.put("id",String.valueOf(deviceTaskMap.getIndex()));
                    propsOld.put("deviceName",deviceTaskMap.getDeviceName());

                    // The new set is a copy of the old one, so the old set still describes the
                    // earlier row when both go to the update maintainer.
                    Properties propsNew=(Properties)propsOld.clone();
                    propsNew.put("timeOfStart",startTime);
                    propsNew.put("status","InProgress");

                    Vector params = new Vector(4);
                    params.addElement("CONFIGURATION_STARTED");
                    params.addElement(propsNew);
                    configAuditAPI.customCall(params);
                    ConfigUtil.getUpdateMaintainer().update("CONFIG_AUDIT_CLIENT","Update",String.valueOf(deviceTaskMap.getIndex()),propsOld,propsNew);
                }
              }catch (Exception e)
              {
                ConfigLogger.CONFIGERR.logException(e,1);
              }
            }
            // this will store the host name for the current device
            String hostName=deviceTaskMap.getDeviceName();
            deviceTaskMap.getDevicePort();
            // The loop below makes at most retries minus retriesCompleted attempts. With 3 retries
            // and 1 already completed, as a restored map may have, at most 2 attempts are made;
            // with 0 retries the loop body never runs.
            retries=deviceTaskMap.getDevice().getRetries();
            retriesCompleted=deviceTaskMap.getRetriesCompleted();

            // The manipulation model runs before the attributes for this device are read and
            // cloned below. For a combined task it is given the sub-task's attributes.
            if(taskManipulationModel!=null) {
              if( configTask.isCombinedTask() )
                  taskManipulationModel.manipulateAttributes(
                      deviceTaskMap.getDevice(),subTask.getConfigAttributes());
              else
                  taskManipulationModel.manipulateAttributes(
                      deviceTaskMap.getDevice(),configTask.getConfigAttributes());
              }
            // get the current configuration as the rollback attributes
            // if the rollback flag is set to true for the task
            if (configTask.isRollbackNeeded())
            {
                // With rollback on, type 1 captures the device's current values now, before any
                // change; type 2 only logs, since its document is read during rollback; other
                // types are logged as invalid. For a combined task the sub-task's own flag and
                // type decide.
                if( configTask.isCombinedTask() )
                {
                    if (subTask.isRollbackNeeded())
                    {
                        if(subTask.getRollbackType() == 1) {
                            ConfigLogger.CONFIGOUT.log(new StringBuffer().append(
                                I18NUtil.getString("User: ")).append(
                                deviceTaskMap.getUserName()).append(
                                    I18NUtil.getString(" Task: ")).append(
                                    deviceTaskMap.getTaskName()).append(
                                        I18NUtil.getString(" SubTaskName: ")).append(
                                    deviceTaskMap.getSubTaskName()).append(I18NUtil.getString(
                                        " Configuring the device ")).append(
                                    deviceTaskMap.getDeviceName()).append(I18NUtil.getString(
                                        " Getting current Configuration")).toString(), 1);
                            ConfigProvider prov = ((CombinedConfigProvider)provider).getProvider ( deviceTaskMap.getSubTaskName() );
                            assignCurrentConfiguration( prov,deviceTaskMap );
                            prov.userName = deviceTaskMap.getUserName();
                        }else if ( subTask.getRollbackType() == 2 )
                        {
                            ConfigLogger.CONFIGOUT.log(new StringBuffer().append(
                                I18NUtil.getString("User: ")).append(
                                deviceTaskMap.getUserName()).append(
                                    I18NUtil.getString(" Task: ")).append(
                                    deviceTaskMap.getTaskName()).append(
                                        I18NUtil.getString(" SubTaskName: ")).append(
                                    deviceTaskMap.getSubTaskName()).append(I18NUtil.getString(
                                        " Configuring the device ")).append(
                                    deviceTaskMap.getDeviceName()).append(I18NUtil.getString(
                                        " Rollback Document: ")).append(
                                    subTask.getRollbackDocument()).toString(), 1);
                        }
                        else
                        {
                            ConfigLogger.CONFIGOUT.log(new StringBuffer().append(
                                I18NUtil.getString("User: ")).append(
                                deviceTaskMap.getUserName()).append(
                                    I18NUtil.getString(" Task: ")).append(
                                    deviceTaskMap.getTaskName()).append(
                                        I18NUtil.getString(" SubTaskName: ")).append(
                                    deviceTaskMap.getSubTaskName()).append(I18NUtil.getString(
                                        " Configuring the device ")).append(
                                    deviceTaskMap.getDeviceName()).append(I18NUtil.getString(
                                        " Invalid Rollback type: ")).append(
                                    subTask.getRollbackType()).toString(), 1);
                        }
                    }
                    else
                    {
                        ConfigLogger.CONFIGOUT.log(new StringBuffer().append(
                            I18NUtil.getString("User: ")).append(
                            deviceTaskMap.getUserName()).append(
                                I18NUtil.getString(" Task: ")).append(
                                deviceTaskMap.getTaskName()).append(
                                    I18NUtil.getString(" SubTaskName: ")).append(
                                deviceTaskMap.getSubTaskName()).append(I18NUtil.getString(
                                    " Configuring the device ")).append(
                                deviceTaskMap.getDeviceName()).append(I18NUtil.getString(
                                    " Rollback Option is false")).toString(), 1);
                    }
                }
                else
                {
                    // For a simple task the same three cases apply, using the task's own rollback
                    // type.
                    if(configTask.getRollbackType() == 1)
                    {
                        ConfigLogger.CONFIGOUT.log(new StringBuffer().append(
                            I18NUtil.getString("User: ")).append(
                            deviceTaskMap.getUserName()).append(I18NUtil.getString(
                                " Task: ")).append(deviceTaskMap.getTaskName()
                                                  ).append(I18NUtil.getString(
                                                                "  Configuring the device ")).append(
                                                               deviceTaskMap.
                                getDeviceName()).append(I18NUtil.getString(
                                    " Getting current Configuration")).toString(), 1);
                        assignCurrentConfiguration( provider,deviceTaskMap );
                    }
                    else if(configTask.getRollbackType() == 2)
                    {
                        ConfigLogger.CONFIGOUT.log(new StringBuffer().append(
                            I18NUtil.getString("User: ")).append(
                            deviceTaskMap.getUserName()).append(I18NUtil.getString(
                                " Task: ")).append(deviceTaskMap.getTaskName()
                                                  ).append(I18NUtil.getString(
                                                                "  Configuring the device ")).append(
                                                               deviceTaskMap.
                                getDeviceName()).append(I18NUtil.getString(
                                    " Rollback Document: ")).append(
                                                               configTask.
                                getRollbackDocument()).toString(), 1);
                    }
                    else
                    {
                        ConfigLogger.CONFIGOUT.log(new StringBuffer().append(
                            I18NUtil.getString("User: ")).append(
                            deviceTaskMap.getUserName()).append(I18NUtil.getString(
                                " Task: ")).append(deviceTaskMap.getTaskName()
                                                  ).append(I18NUtil.getString(
                                                                "  Configuring the device ")).append(
                                                               deviceTaskMap.
                                getDeviceName()).append(I18NUtil.getString(
                                    " Invalid Rollback type: ")).append(
                                                               configTask.
                                getRollbackType()).toString(), 1);
                    }
                }

            }

            // This holds the attributes to be manipulated.
            Attribute[] attributes = null;

            // The clone is shallow: the Attribute objects stay shared with the task, but removing
            // succeeded slots between attempts does not change the task's array.
            if( configTask.isCombinedTask() )
            {
                attributes = subTask.getConfigAttributes().clone();
            } else {
                attributes =
                    configTask.getConfigAttributes().clone();
            }

            // genEventAndUpdate fills this with label-to-value pairs of successful attributes, but
            // only while listeners are registered for the task.
            Properties resultProperties = new Properties();
            // In this array the current status of all the attributes will be stored
            AttributeResult[] cumulativeResult = new AttributeResult[attributes.length];
            // True only for the first pass, when each result is copied straight into the matching
            // slot.
            boolean firstAttempt = true;

            // Now since we have retries, we shall try configuring the device as many times as specified
            for (int i=0; i< (retries - retriesCompleted); i++,
                 retries=deviceTaskMap.getDevice().getRetries())
            {
                // The loop header re-reads the device's retry count after every pass, while
                // retriesCompleted keeps the value read before the loop.
                deviceTaskMap.setStatus("InProgress");

                Vector removeAttributes = new Vector(1);
                AttributeResult[] currentResults = null;
                if( configTask.isCombinedTask() )
                {
                    // For a combined task the sub-task name is passed as the task name, so the
                    // combined provider can route the call to the right sub-provider.
                    currentResults = provider.configureDevice ( deviceTaskMap.getSubTaskName () , attributes , deviceTaskMap.getDevice() );
                } else {
                    currentResults = provider.configureDevice ( deviceTaskMap.getTaskName () , attributes , deviceTaskMap.getDevice() );
                }

                // next slot of the cumulative result to be checked
                int nextSlot = 0;
                // Later attempts send only attributes that have not yet succeeded, so
                // currentResults is shorter than cumulativeResult. Each success, or any result on
                // the last retry, goes into the next slot not yet successful, scanning from
                // nextSlot. Any other failure just moves nextSlot past the next failed slot.
                for ( int index =0; index < currentResults.length; index++)
                {
                    if ( firstAttempt )
                    {
                        cumulativeResult[index] = currentResults[index];
                    }
                    else
                    {
                        // Check for the last retry
                        if (((deviceTaskMap.getRetriesCompleted()+1) >= deviceTaskMap.getDevice().getRetries()) || (currentResults[index].getStatus() == 0))
                        {
                            for ( int count = nextSlot; count < cumulativeResult.length; count++)
                            {
                                nextSlot++;
                                // Put the result only where it's not a success yet
                                if ( cumulativeResult[count].getStatus() == 0  )
                                {
                                    continue;
                                }
                                cumulativeResult[count] = currentResults[index];
                                break;
                            }
                        }
                        else
                        {
                            while ( nextSlot < cumulativeResult.length && cumulativeResult[nextSlot].getStatus() == 0 )
                            {
                                nextSlot++;
                            }
                            nextSlot++;
                        }
                    }
                }

                firstAttempt = false;

                // The finish time exists only when auditing. Otherwise processResult gets null,
                // which its per-attribute audit never uses because that audit needs auditLevel
                // above 1.
                if(auditLevel > 0 )
                {
                    finishTime=String.valueOf(System.currentTimeMillis());
                }

                // The user name goes in as processResult's taskKey; genEventAndUpdate appends @
                // and the task name, giving the same userName@taskName key the listener table
                // uses. The indexes of succeeded attributes come back in removeAttributes.
                result = processResult(userName,provider,
                                                      attributes,
                                                      deviceTaskMap,
                                                      currentResults,
                                                      removeAttributes,
                                                      resultProperties,false,finishTime);


                // Succeeded attributes are blanked and the rest compacted. For four attributes
                // with 0 and 2 succeeded, the next pass sends only the old entries 1 and 3.
                for ( int rem = 0; rem < removeAttributes.size(); rem++)
                {
                    attributes[((Integer)removeAttributes.elementAt(
                        rem)).intValue()] = null;
                }

                Attribute[] remaining = new Attribute[attributes.length - removeAttributes.size()];

                int a=0;
                for (int b=0; b < attributes.length; b++)
                {
                    if (attributes[b] == null)
                    {
                        continue;
                    }
                    remaining[a] = attributes[b];
                    a++;
                }

                attributes = remaining;

                // Counted after processResult, which therefore sees the count before this attempt
                // when it judges the last retry.
                deviceTaskMap.setRetriesCompleted(deviceTaskMap.getRetriesCompleted()+1);

                if(ConfigLogger.DEBUG)
                {
                    ConfigLogger.CONFIGOUT.log(new StringBuffer().append(
                        I18NUtil.getString("Task: ")).append(
                        configTask.getTaskName()).append(I18NUtil.getString(
                            " Device: ")).append(hostName).append(
                                I18NUtil.getString(" Status for the Retry ")).append(
                                    deviceTaskMap.getRetriesCompleted()).append(I18NUtil.getString(
                                " is ")).append(result).toString(), 1);
                }

                // Success means every attribute sent in this pass succeeded; since earlier
                // successes were removed, the device finishes once each attribute has succeeded in
                // some pass.
                if( result.equals( "Success"))
                {
                    deviceTaskMap.setStatus("Finished");
                    break;
                }
                // If done with all the retries and it is still failed, then mark the status as FAILED
                else if(deviceTaskMap.getRetriesCompleted()==deviceTaskMap.getDevice().getRetries())
                    deviceTaskMap.setStatus("Failed");
            }
            // The audit row moves from InProgress to the final state with a finish time through a
            // CONFIGURATION_FINISHED call; Finished is written as Success. Errors are only logged.
            if(auditLevel > 0)
            {
                try
                {
                    if(configAuditAPI != null)
                    {
                          Properties propsOld = new Properties();
                          propsOld.put("id",String.valueOf(deviceTaskMap.getIndex()));
                          propsOld.put("userName",deviceTaskMap.getUserName());
                          propsOld.put("taskName",deviceTaskMap.getTaskName());

                          if(deviceTaskMap.getSubTaskName() != null )
                          {
                              propsOld.put("subTaskName",deviceTaskMap.getSubTaskName());
                          }
                          propsOld.put("deviceName",deviceTaskMap.getDeviceName());
                          propsOld.put("timeOfStart",startTime);
                          propsOld.put("status","InProgress");
                          propsOld.put("executionID",String.valueOf(deviceTaskMap.getExecutionID()));
                          String deviceListValue = ((BaseElement)deviceTaskMap.getDevice()).getAttribute("deviceList");
                          if(deviceListValue != null && deviceListValue.trim().length() != 0)
                          {
                              propsOld.put("deviceList",deviceListValue);
                          }

                          // The device element also keeps the start and finish times, and the
                          // rollback audit below reads them back to rebuild the same row.
                          Properties propsNew = (Properties)propsOld.clone();
                          propsNew.put("timeOfFinish",finishTime);
                          propsNew.put("status",(deviceTaskMap.getStatus().equals("Finished") ? "Success" : deviceTaskMap.getStatus()));

                          ((BaseElement)deviceTaskMap.getDevice()).setAttribute("timeOfStart",startTime);
                          ((BaseElement)deviceTaskMap.getDevice()).setAttribute("timeOfFinish", finishTime);

                          Vector params = new Vector(4);
                          params.addElement("CONFIGURATION_FINISHED");
                          params.addElement(propsNew);
                          configAuditAPI.customCall(params);
                          ConfigUtil.getUpdateMaintainer().update("CONFIG_AUDIT_CLIENT","Update",String.valueOf(deviceTaskMap.getIndex()),propsOld,propsNew);
                    }
                }catch (Exception e)
                {
                  ConfigLogger.CONFIGERR.logException(e,1);
                }

            }

            // check for rollback
            if (configTask.isRollbackNeeded())
            {
               // For a combined task the parent task's flag decides whether this failure affects
               // the other devices.
               isRollbackNeeded = true;
            }

            if(isRollbackNeeded)
            {
                synchronized(deviceTaskMapTable)
                {
                    // A failed device of a rollback task turns every other NotStarted map of the
                    // task into Ignored under the table lock, so runConfigTask for those maps
                    // stops at its status check.
                    if (deviceTaskMap.getStatus().equals("Failed"))
                    {
                        if (ConfigLogger.DEBUG)
                        {
                            ConfigLogger.CONFIGOUT.log(new StringBuffer().append(
                                I18NUtil.getString("User: ")).append(
                                    deviceTaskMap.getUserName()).append(
                                        I18NUtil.getString(" Task: ")).append(
                                            deviceTaskMap.getTaskName()).append(
                                                I18NUtil.getString(" Device: ")).append(
                                    deviceTaskMap.getDeviceName()).append(
                                        I18NUtil.getString(
                                            " Changing other devices status to IGNORED")).toString(), 1);
                        }
                        changeStatus(taskKey);
                    }
                }
            }

            hostName=deviceTaskMap.getDeviceName();
            result = deviceTaskMap.getStatus();

            /*
             * Notify the listeners about the host over
             * status
             */
            taskListenerVector=(Vector)taskListeners.get(taskKey);
            // The listeners are copied into an array first, so registrations made during the calls
            // do not affect this loop. Only RemoteException is caught per listener; any other
            // exception leaves through the outer catch.
            if(taskListenerVector!=null)
            {
                ConfigTaskListener[] tListeners = new ConfigTaskListener[taskListenerVector.size()];
                taskListenerVector.copyInto(tListeners);
                for(int i=0;i<tListeners.length;i++)
                {
                    try
                    {
                        if(tListeners[i] != null)
                        {
                            ConfigTaskEvent configTaskEvent = new ConfigTaskEvent( deviceTaskMap.getTaskName(),deviceTaskMap.getSubTaskName(),hostName,result,deviceTaskMap.getRetriesCompleted(),deviceTaskMap.getDevice().getRetries());
                            configTaskEvent.sequence = deviceTaskMap.sequence;
                            if(isRollbackNeeded){
                              // On rollback tasks the per-device event carries the rollback marker
                              // Ignored here; devices rolled back later get a second event marked
                              // Attempted.
                              configTaskEvent.setRollback("Ignored");
                            }
                            tListeners[i].deviceTaskStatus(configTaskEvent);
                        }
                    }
                    catch (RemoteException rexp)
                    {
                        ConfigLogger.CONFIGERR.log( I18NUtil.getString("Exception in calling deviceTaskStatus method of ConfigTaskListener"), 1);
                        rexp.printStackTrace();
                    }
                }
            }

            // If there is an updater available, then call update attributes.
            if(updater!=null)
            {
                if( ConfigLogger.DEBUG )
                {
                    ConfigLogger.CONFIGOUT.log(I18NUtil.getString("ConfigUpdater called for the device ")+hostName, 1);
                }

                // The update event pairs the task's full attribute list with the merged results,
                // so slot i of the results belongs to attribute i.
                Attribute[] configAttrs = null;
                if( configTask.isCombinedTask() )
                {
                    configAttrs = subTask.getConfigAttributes();
                } else {
                    configAttrs = configTask.getConfigAttributes();
                }
                try
                {
                    DeviceUpdateEvent lEvent = new DeviceUpdateEvent ( deviceTaskMap.getDevice() , configAttrs , cumulativeResult );
                    lEvent.setTaskName( configTask.getTaskName() );
                    lEvent.setRollbackResult( false );
                    if(  configTask.isCombinedTask() )
                    {
                        lEvent.setProtocol( subTask.getProtocol() );
                        lEvent.setSubTaskName( deviceTaskMap.getSubTaskName() );
                    }
                    else
                    {
                        lEvent.setProtocol( configTask.getProtocol() );
                    }
                    updater.updateAttributes( lEvent );

                }// end of try
                catch(Exception uex)
                {
                    ConfigLogger.CONFIGERR.log( I18NUtil.getString(" Exception in updating  managedObject: ")+uex.getMessage(), 1);
                    if( ConfigLogger.DEBUG )
                    {
                        uex.printStackTrace();
                    }
                }// end of catch
            }

            // now checking for the rollback, if necessary
            boolean isAllDeviceOver=isAllTheDevicesConfigured(taskKey);
            // Only a call that sees every map past NotStarted and InProgress runs the rollback and
            // task-over step. isAllTheDevicesConfigured removes the taskEntryTable entry when it
            // returns true, so a call made after that removal gets false.
            if( isAllDeviceOver )
            {
                if( ConfigLogger.DEBUG )
                {
                    ConfigLogger.CONFIGOUT.log(new StringBuffer().append(
                        I18NUtil.getString("User: ")).append(
                        deviceTaskMap.getUserName()).append(I18NUtil.getString(
                            " Task: ")).append(deviceTaskMap.getTaskName()
                                              ).append(I18NUtil.getString(
                                                            " Device: ")).append(
                                                           deviceTaskMap.getDeviceName()).append(
                                                                                                    I18NUtil.getString(
                                    " Configuration Over")).toString(), 1);
                }

                taskListenerVector=(Vector)taskListeners.get(taskKey);
                if( (taskListenerVector==null) && ( ConfigLogger.DEBUG ) )
                {
                    String actualTaskName= taskKey.substring(taskKey.indexOf( "@" )+1,taskKey.length());
                    ConfigLogger.CONFIGOUT.log(new StringBuffer().append(
                        I18NUtil.getString("User: ")).append(userName).append(
                            I18NUtil.getString(" Task: ")).append(
                            actualTaskName).append(I18NUtil.getString(
                                " No ConfigTaskListeners Registered ")).toString(), 1);
                }

                // The same live vector the workers use; a null vector skips straight to the
                // cleanup.
                Vector deviceTasks=(Vector)deviceTaskMapTable.get(taskKey);
                boolean rollbackRequired = false;
                if(deviceTasks!=null)
                {
                    // hosts and statuses are taken before any rollback runs. The task-over event
                    // therefore reports the configuration statuses, and rollback outcomes go out
                    // only in the per-device events.
                    int size = deviceTasks.size();

                    // getting the hostNames and their corresponding status
                    String hosts[] = new String[size];
                    String statuses[] = new String[size];
                    for(int i=0;i<size;i++)
                    {
                        DeviceTaskMap deviceTask=(DeviceTaskMap)deviceTasks.elementAt(i);
                        hosts[i]=deviceTask.getDeviceName();
                        statuses[i]=deviceTask.getStatus();
                        // Rollback is needed when any device is Ignored or Failed.
                        if(( deviceTask.getStatus().equals("Ignored"))||
                           (deviceTask.getStatus().equals("Failed")))
                        {
                            if(!rollbackRequired)
                            {
                                rollbackRequired = true;
                            }
                        }
                    }

                    ConfigTaskListener[] tListeners = null;

                    if(taskListenerVector!=null)
                    {
                        tListeners = new ConfigTaskListener[taskListenerVector.size()];
                        tListeners=(ConfigTaskListener[])taskListenerVector.toArray( tListeners );
                    }

                    // For a combined task this holds the current map's sub-task, whose rollback
                    // type and document apply to that map.
                    ConfigTask task = null;
                    // rollback tasks already read, keyed by userName@rollbackDocument
                    Hashtable table = new Hashtable(1);

                    // Without rollback the loop logs once and leaves at its first pass.
                    for( int i = 0; i < size; i++ )
                    {
                        if (!(isRollbackNeeded && rollbackRequired))
                        {
                            ConfigLogger.CONFIGOUT.log(new StringBuffer().append(
                                I18NUtil.getString("User: ")).append(
                                deviceTaskMap.getUserName()).append(I18NUtil.getString(
                                    " Task: ")).append(deviceTaskMap.getTaskName()).append(
                                    I18NUtil.getString(" ROLLBACK NOT NEEDED")).toString(), 1);
                            break;
                        }

                        DeviceTaskMap deviceTask=(DeviceTaskMap)deviceTasks.elementAt(i);
                        Attribute attr[]=null;
                        // Ignored and NotStarted devices were never configured in this run, so
                        // they are not rolled back. Their audit row is set to Ignored and
                        // listeners get an Ignored event.
                        if(
                            (deviceTask.getStatus().equals("Ignored"))
                            // user can cancel the tasks before
                            // configuration .
                            // these tasks need not be rollbacked
                            || (deviceTask.getStatus().equals("NotStarted")))
                        {
                            if(auditLevel > 0)
                            {
                                try
                                {
                                    if(configAuditAPI != null && auditLevel > 0)
                                    {
                                        Properties propsOld = new Properties();
                                        propsOld.put("executionID",String.valueOf(deviceTask.getExecutionID()));
                                        propsOld.put("userName",deviceTask.getUserName());
                                        propsOld.put("taskName",deviceTask.getTaskName());
                                        propsOld.put("status","NotStarted");

                                        String deviceListValue = ((BaseElement)deviceTask.getDevice()).getAttribute("deviceList");
                                        if(deviceListValue != null && deviceListValue.trim().length() != 0)
                                        {
                                            propsOld.put("deviceList",deviceListValue);
                                        }
                                        if(deviceTask.getSubTaskName() != null)
                                        {
                                            propsOld.put("subTaskName",deviceTask.getSubTaskName());
                                        }
                                        propsOld.put("id",String.valueOf(deviceTask.getIndex()));
                                        propsOld.put("deviceName",deviceTask.getDeviceName());

                                        Properties propsNew = (Properties)propsOld.clone();
                                        propsNew.put("status","Ignored");

                                        Vector params = new Vector(4);
                                        params.addElement("CONFIGURATION_IGNORED");
                                        params.addElement(propsNew);
                                        configAuditAPI.customCall(params);
                                        ConfigUtil.getUpdateMaintainer().update("CONFIG_AUDIT_CLIENT","Update",String.valueOf(deviceTask.getIndex()),propsOld,propsNew);
                                    }
                                }catch (Exception e)
                                {
                                    ConfigLogger.CONFIGERR.logException(e,1);
                                }
                            }
                            if(tListeners!=null)
                            {
                                if(ConfigLogger.DEBUG)
                                {
                                    ConfigLogger.CONFIGOUT.log(I18NUtil.getString("Generating event for ")+deviceTask.getDeviceName(), 1);
                                }
                                ConfigTaskEvent configTaskEvent = new ConfigTaskEvent( deviceTask.getTaskName(),deviceTask.getSubTaskName(),deviceTask.getDeviceName(),"Ignored",deviceTask.getRetriesCompleted(),deviceTask.getDevice().getRetries());
                                configTaskEvent.sequence = deviceTask.sequence;
                                configTaskEvent.setRollback("Ignored");
                                for(int j=0;j<tListeners.length;j++)
                                {
                                    try
                                    {
                                        if(tListeners[j]!=null)
                                        {
                                            tListeners[j].deviceTaskStatus(configTaskEvent);
                                        }
                                    }
                                    catch(RemoteException rexp)
                                    {
                                        ConfigLogger.CONFIGERR.log( I18NUtil.getString("Exception in calling deviceTaskStatus method of ConfigTaskListener"), 1);
                                        rexp.printStackTrace();
                                    }
                                }
                            }
                            continue;
                        }

                        // The rollback type comes from the sub-task for a combined task. -1 means
                        // rollback is off for that device, which is skipped with no audit row or
                        // event.
                        int rollbackType = -1 ;
                        if( configTask.isCombinedTask() )
                        {
                            task = ((CombinedConfigProvider)provider).getProvider( deviceTask.getSubTaskName() ).configTask;
                            rollbackType = task.getRollbackType();
                        }else{
                            rollbackType = configTask.getRollbackType();
                        }

                        if(rollbackType == -1)
                        {
                            if(ConfigLogger.DEBUG)
                            {
                                if( configTask.isCombinedTask() )
                                {
                                    ConfigLogger.CONFIGOUT.log(new StringBuffer().append(
                                        I18NUtil.getString("User: ")).append(
                                        deviceTask.getUserName()).append(I18NUtil.getString(
                                            " Task: ")).append(deviceTask.getTaskName()
                                                              ).append(I18NUtil.
                                        getString(" SubTaskName: ")).append(
                                        deviceTask.getSubTaskName()).append(I18NUtil.getString(
                                                            " Rollback Option is false ")).toString(), 1);
                                }
                                else
                                {
                                    ConfigLogger.CONFIGOUT.log(new StringBuffer().append(
                                        I18NUtil.getString("User: ")).append(
                                        deviceTask.getUserName()).append(I18NUtil.getString(
                                            " Task: ")).append(deviceTask.getTaskName()
                                                              ).append(I18NUtil.
                                        getString(" Rollback Option is false ")).toString(), 1);
                                }
                            }
                            continue;
                        }

                        // Type 1 applies the values captured by assignCurrentConfiguration before
                        // the device was changed.
                        if ( rollbackType == 1 ) {
                                attr = deviceTask.getRollbackAttributes ();
                        }

                        // Type 2 applies the attributes of a stored task named by the rollback
                        // document. Each user@document is loaded once per rollback pass and cached
                        // in the table.
                        if( rollbackType == 2 )
                        {
                            String document = null;
                            if( configTask.isCombinedTask() )
                            {
                                document = task.getRollbackDocument() ;
                            } else {
                                document =
                                    configTask.getRollbackDocument();
                            }
                            if(document != null)
                            {
                                if (ConfigLogger.DEBUG)
                                {
                                    if( configTask.isCombinedTask() )
                                    {
                                        ConfigLogger.CONFIGOUT.log(new StringBuffer().append(
                                            I18NUtil.getString("User: "))
                                                        .append(deviceTask.getUserName()).append(I18NUtil.getString(" Task: ")).append(deviceTask.getTaskName()
                                                                                                                           ).append(I18NUtil.
                                            getString(" SubTaskName: "))
                                                        .append(deviceTask.getSubTaskName()).append(I18NUtil.getString(" RollbackDocument: ")).append(document).toString(), 1);
                                    }else{
                                        ConfigLogger.CONFIGOUT.log(new StringBuffer().append(
                                            I18NUtil.getString("User: "))
                                                        .append(deviceTask.getUserName()).append(I18NUtil.getString(" Task: ")).append(deviceTask.getTaskName()
                                                                                                                           ).append(I18NUtil.
                                            getString(" RollbackDocument: "))
                                                        .append(document).toString(), 1);
                                    }
                                }

                                try {
                                    ConfigTask cachedTask = (ConfigTask)table.get ( deviceTask.getUserName() + "@" + document );
                                    if ( cachedTask == null )
                                    {
                                        cachedTask = this.getTask(deviceTask.getUserName(),document);
                                        table.put ( deviceTask.getUserName() + "@" + document , cachedTask );
                                    }
                                    attr = cachedTask.getConfigAttributes();
                                }catch (Exception ex )
                                {
                                    // fall back to reading the rollback document directly
                                    if(!document.endsWith(".xml"))
                                    {
                                        document+=".xml";
                                    }
                                    InputStream is = null;
                                    DataInputStream dis = null;
                                    try
                                    {
                                        URL url = null;
                                        if ( document.startsWith ( "http:" ) || document.startsWith ( "file:" ) )
                                        {
                                            url = new URL ( document );
                                        }else {
                                            if ( !CONFIG_ROOT_DIR.endsWith ( "/" ) )
                                            {
                                                CONFIG_ROOT_DIR += "/";
                                            }
                                            URL baseURL = new URL ( "file:///" + CONFIG_ROOT_DIR );
                                            url = new URL ( baseURL , document );
                                        }
                                        is = url.openStream ();
                                        byte xml[] = new byte[is.available ()];
                                        dis = new DataInputStream ( is);
                                        dis.readFully ( xml , 0 , xml.length );
                                        ConfigTask nTask= new ConfigTask(new String(xml));
                                        attr = nTask.getConfigAttributes ();
                                    }catch (Exception e )
                                    {
                                        ConfigLogger.CONFIGOUT.log(new StringBuffer().append(
                                            I18NUtil.getString("User: "))
                                                        .append(deviceTask.getUserName()).append(I18NUtil.getString("Task: ")).append(deviceTask.getTaskName()
                                                                                                                             ).append(I18NUtil.
                                                getString(" Exception in getting the rollbackdocument ")).append(document).append(e.
                                                toString()).toString(), 1);
                                    }finally
                                    {
                                        // Both streams are closed whether or not the read
                                        // succeeded.
                                        ConfigUtil.closeStream ( is );
                                        ConfigUtil.closeStream ( dis );
                                    }
                                }
                            }else
                            {
                                if( ConfigLogger.DEBUG )
                                {
                                    if( configTask.isCombinedTask() )
                                    {
                                        ConfigLogger.CONFIGERR.log(new StringBuffer().append(
                                            I18NUtil.getString("User: "))
                                                        .append(deviceTask.getUserName()).append(I18NUtil.getString(" Task: ")).append(deviceTask.getTaskName()
                                                                                                                               ).append(I18NUtil.
                                                getString(" SubTaskName:"))
                                                        .append(deviceTask.getSubTaskName()).append(I18NUtil.getString(" Device: ")).append(deviceTask.getDeviceName()).append(I18NUtil.getString(
                                                " No rollbackdocument specified")).toString(), 1);
                                    }else{
                                        ConfigLogger.CONFIGERR.log(new StringBuffer().append(
                                            I18NUtil.getString("User: "))
                                                        .append(deviceTask.getUserName()).append(I18NUtil.getString(" Task: ")).append(deviceTask.getTaskName()
                                                                                                                               ).append(I18NUtil.
                                                getString(" Device: "))
                                                        .append(deviceTask.getDeviceName()).append(I18NUtil.getString(
                                                " No rollbackdocument specified")).toString(), 1);
                                    }
                                }
                            }
                        }

                        // Stays Failed when no rollback attributes could be found.
                        String rollbackResult = "Failed";

                        if(attr!=null)
                        {
                            if( ConfigLogger.DEBUG )
                            {
                                if( configTask.isCombinedTask() )
                                {
                                    ConfigLogger.CONFIGOUT.log(new StringBuffer().append(
                                        I18NUtil.getString("User: "))
                                                    .append(deviceTask.getUserName()).append(I18NUtil.getString(" Task: ")).append(deviceTask.getTaskName()
                                                                                                                           ).append(I18NUtil.
                                            getString(" SubTaskName: "))
                                                    .append(deviceTask.getSubTaskName()).append(I18NUtil.getString(" Applying rollback for ")).append(deviceTask.getDeviceName()).toString(), 1);
                                } else {
                                        ConfigLogger.CONFIGOUT.log(new StringBuffer().append(
                                            I18NUtil.getString("User: "))
                                                        .append(deviceTask.getUserName()).append(I18NUtil.getString(" Task: ")).append(deviceTask.getTaskName()
                                                                                                                           ).append(I18NUtil.
                                            getString(" Applying rollback for "))
                                                    .append(deviceTask.getDeviceName()).toString(), 1);
                                }
                            }
                            // Now we have the attributes to be applied to the device. call configureDevice again.
                            AttributeResult[] rollbackResults=null;
                            if( configTask.isCombinedTask() )
                            {
                                // Rollback goes through the same provider that configured the
                                // device; for a combined task the sub-task name again selects the
                                // sub-provider.
                                rollbackResults = provider.configureDevice ( deviceTask.getSubTaskName (  ) , attr , deviceTask.getDevice() );
                            } else {
                                rollbackResults = provider.configureDevice ( configTask.getTaskName ( ) , attr , deviceTask.getDevice ( ) );
                            }

                            // call the updater for rollback
                            if(updater!=null)
                            {
                                if (ConfigLogger.DEBUG)
                                {
                                    ConfigLogger.CONFIGOUT.log(new StringBuffer().append(
                                        I18NUtil.getString(
                                            "ConfigUpdater called for the device ( to rollbck ) "))
                                        .append(deviceTask.getDeviceName()).toString(), 1);
                                }

                                try
                                {
                                    DeviceUpdateEvent lEvent = new DeviceUpdateEvent ( deviceTask.getDevice() , attr , rollbackResults );
                                    lEvent.setTaskName( configTask.getTaskName() );
                                    lEvent.setRollbackResult( true );
                                    if(  configTask.isCombinedTask() )
                                    {
                                        lEvent.setProtocol( task.getProtocol() );
                                        lEvent.setSubTaskName( deviceTask.getSubTaskName() );
                                    }
                                    else
                                    {
                                        lEvent.setProtocol( configTask.getProtocol() );
                                    }
                                    updater.updateAttributes( lEvent );

                                }// end of try
                                catch(Exception uex)
                                {
                                    ConfigLogger.CONFIGERR.log( I18NUtil.getString(" Exception in updating  managedObject: ")+uex.getMessage(), 1);
                                    if( ConfigLogger.DEBUG )
                                    {
                                        uex.printStackTrace();
                                    }
                                }// end of catch
                            }

                            // find out whether all the attributes got the rollback config
                            // if some are not then mark the overall status as failed.
                            rollbackResult = "Success";
                            for ( int attrCounter = 0; attrCounter < rollbackResults.length; attrCounter ++)
                            {
                                if ( rollbackResults[attrCounter].getAttributeType() == 3 )
                                {
                                    AttributeResult[] grouprollbackResults = rollbackResults[attrCounter].getGroupResult();
                                    if ( grouprollbackResults != null && grouprollbackResults.length != 0 )
                                    {
                                        for ( int status = 0; status < grouprollbackResults.length; status++)
                                        {
                                            if ( grouprollbackResults[status].getStatus() != 0 )
                                            {
                                                rollbackResult = "Failed";
                                                break;
                                            }
                                        }

                                    }
                                }
                                else if( rollbackResults[attrCounter].getStatus() != 0)
                                {
                                    rollbackResult = "Failed";
                                    break;
                                }
                            }
                            if(ConfigLogger.DEBUG)
                            {
                                if( configTask.isCombinedTask() )
                                {
                                ConfigLogger.CONFIGOUT.log(new StringBuffer().append(
                                    I18NUtil.getString("User: ")).append(
                                    deviceTask.getUserName()).
                                                           append(I18NUtil.getString("Task: ")).append(
                                                                  deviceTask.getTaskName()).append(I18NUtil.getString(
                                                                " Device: ")).append(deviceTask.getDeviceName()
                                        ).append(I18NUtil.getString(" SubTaskName: ")).append(deviceTask.getSubTaskName()).append(I18NUtil.getString(" Rollback status: ")).append(rollbackResult).toString(), 1);
                                }
                                else
                                {
                                ConfigLogger.CONFIGOUT.log(new StringBuffer().append(
                                    I18NUtil.getString("User: ")).append(
                                    deviceTask.getUserName()).
                                                           append(I18NUtil.getString("Task: ")).append(
                                                                  deviceTask.getTaskName()).append(I18NUtil.getString(
                                                                " Device: ")).append(deviceTask.getDeviceName()
                                        ).append(I18NUtil.getString(" Rollback status: ")).append(rollbackResult).toString(), 1);
                                }
                            }
                        } else
                        {
                            if( ConfigLogger.DEBUG )
                            {
                                if( configTask.isCombinedTask() )
                                {
                                    ConfigLogger.CONFIGERR.log(new StringBuffer().append(
                                        I18NUtil.getString("User: "))
                                                        .append(deviceTask.getUserName()).append(I18NUtil.getString(" Task: ")).append(deviceTask.getTaskName()
                                                                                                                               ).append(I18NUtil.
                                            getString(" SubTaskName: "))
                                                        .append(deviceTask.getSubTaskName()).append(I18NUtil.getString(" Device: ")).append(deviceTask.getDeviceName()).append(I18NUtil.getString(
                                            " Rollback Attributes is null")).toString(), 1);
                                }
                                else
                                {
                                  ConfigLogger.CONFIGERR.log(new StringBuffer().append(
                                      I18NUtil.getString("User: "))
                                                         .append(deviceTask.getUserName()).append(I18NUtil.getString(" Task: ")).append(deviceTask.getTaskName()
                                                                                                                                ).append(I18NUtil.
                                      getString(" Device: "))
                                                         .append(deviceTask.getDeviceName()).append(I18NUtil.getString(
                                      " Rollback Attributes is null(Failure)")).toString(), 1);
                              }
                            }
                        }

                        // The audit row is rebuilt from the stored times and final status, and a
                        // ROLLBACK_STATUS call adds rollbackStatus to it.
                        if(auditLevel > 0 )
                        {
                            try
                            {
                                if(configAuditAPI != null)
                                {
                                    Properties propsOld = new Properties();
                                    propsOld.put("id",String.valueOf(deviceTask.getIndex()));
                                    propsOld.put("userName",deviceTask.getUserName());
                                    propsOld.put("taskName",deviceTask.getTaskName());

                                    if(deviceTask.getSubTaskName() != null)
                                    {
                                        propsOld.put("subTaskName",deviceTask.getSubTaskName());
                                    }

                                    propsOld.put("deviceName",deviceTask.getDeviceName());
                                    propsOld.put("timeOfStart",((BaseElement)deviceTask.getDevice()).getAttribute("timeOfStart"));
                                    propsOld.put("timeOfFinish",((BaseElement)deviceTask.getDevice()).getAttribute("timeOfFinish"));
                                    propsOld.put("status",(deviceTask.getStatus().equals("Finished") ? "Success" : deviceTask.getStatus()));
                                    propsOld.put("executionID",String.valueOf(deviceTask.getExecutionID()));

                                    String deviceListValue = ((BaseElement)deviceTask.getDevice()).getAttribute("deviceList");
                                    if(deviceListValue != null && deviceListValue.trim().length() != 0)
                                    {
                                        propsOld.put("deviceList",deviceListValue);
                                    }
                                    Properties propsNew = (Properties)propsOld.clone();
                                    propsNew.put("rollbackStatus",rollbackResult);

                                    Vector params = new Vector(4);
                                    params.addElement("ROLLBACK_STATUS");
                                    params.addElement(propsNew);
                                    configAuditAPI.customCall(params);
                                    ConfigUtil.getUpdateMaintainer().update("CONFIG_AUDIT_CLIENT","Update",String.valueOf(deviceTask.getIndex()),propsOld,propsNew);
                                }
                            }catch (Exception e)
                            {
                              ConfigLogger.CONFIGERR.logException(e,1);

                            }
                        }
                        // Rolled-back devices get an event marked Attempted that carries the
                        // rollback result.
                        if(tListeners!=null)
                        {
                            ConfigTaskEvent configTaskEvent = new ConfigTaskEvent( deviceTask.getTaskName(),deviceTask.getSubTaskName(),deviceTask.getDeviceName(),deviceTask.getStatus(),deviceTask.getRetriesCompleted(),deviceTask.getDevice().getRetries());
                            configTaskEvent.sequence = deviceTask.sequence;
                            configTaskEvent.setRollbackStatus (rollbackResult);
                            configTaskEvent.setRollback ("Attempted");
                            for(int j=0;j<tListeners.length;j++)
                            {
                                try
                                {
                                    if(tListeners[j]!=null)
                                    {
                                        tListeners[j].deviceTaskStatus(configTaskEvent);
                                    }
                                }
                                catch(RemoteException rexp)
                                {
                                    ConfigLogger.CONFIGERR.log( I18NUtil.getString("Exception in calling deviceTaskStatus method of ConfigTaskListener"), 1);
                                    rexp.printStackTrace();
                                }
                            }
                        }
                    }

                    // The task-over event reports hosts and statuses collected before rollback,
                    // along with the task's rollback flag and the execution ID of the map that
                    // finished last.
                    if(tListeners!=null)
                    {
                        for(int j=0;j<tListeners.length;j++)
                        {
                            try
                            {
                                if(tListeners[j]!=null)
                                {
                                    ConfigTaskOverEvent configTaskEvent = new ConfigTaskOverEvent(configTask.getTaskName(),hosts,statuses);
                                    configTaskEvent.setRollback(configTask.isRollbackNeeded());
                                    configTaskEvent.id = deviceTaskMap.getExecutionID();
                                    tListeners[j].taskStatus(configTaskEvent);
                                }
                            }
                            catch(RemoteException rexp)
                            {
                                ConfigLogger.CONFIGERR.log( I18NUtil.getString("Exception in calling taskStatus method of ConfigTaskListener"), 1);
                                rexp.printStackTrace();
                            }
                        }
                    }
                }
                // The task session is ended first, because cleanTaskSession finds the task through
                // taskObjectTable; removing the entries afterwards ends the run. The listeners
                // stay registered.
                cleanTaskSession(taskKey);
                deviceTaskMapTable.remove(taskKey);
                taskObjectTable.remove(taskKey);
            }
        }
        catch (Exception e)
        {
            // Any exception marks this map Failed through cleanUpResources, which also closes the
            // task when no other device is still pending.
            ConfigLogger.CONFIGERR.log( "Exception occured in executing task "+deviceTaskMap.getTaskName()+
            " for  "+deviceTaskMap.getDeviceName()+" Status changed to FAILED",1);
            if (ConfigLogger.DEBUG)
            {
                ConfigLogger.CONFIGERR.logException(e,1);
            }
            cleanUpResources(provider,deviceTaskMap);
        }
        finally
        {
            // Runs on every path, including the early returns.
            this.cleanUpSession(deviceTaskMap);
        }
    }

    /**
     * A non-blank sessionID attribute on the device names a management-server session. The session
     * is terminated and the attribute removed, so a second call for the same device does nothing.
     */
    private void cleanUpSession(DeviceTaskMap dMap) {
        String sessionID = ((BaseElement) dMap.getDevice()).getAttribute("sessionID");
        if (sessionID.trim().length() != 0) {
            ManagementServer.getInstance().terminateSession(((BaseElement) dMap.getDevice()).getAttribute("sessionID"));
            ((BaseElement) dMap.getDevice()).getElement().removeAttribute("sessionID");
        }
    }

    /**
     * Ends the management-server session named by the task's sessionID attribute. A missing
     * attribute counts as "-1", meaning no session; nothing happens when the provider has already
     * left taskObjectTable.
     */
    private void cleanTaskSession(String taskKey) {
        ConfigProvider config = (ConfigProvider) taskObjectTable.get(taskKey);
        if (config == null) {
            return;
        }
        ConfigTask task = config.configTask;
        String sessionID = "-1";
        if (task.hasAttribute("sessionID")) {
            sessionID = task.getAttribute("sessionID");
        }
        if (!sessionID.equals("-1")) {
            if (ConfigLogger.DEBUG) {
                ConfigLogger.CONFIGOUT.log(I18NUtil.getString("TaskKey: ") + taskKey + I18NUtil.getString(" Session Terminated for this task(sessionID) " + sessionID), 1);
            }
            ManagementServer.getInstance().terminateSession(sessionID);
        }
    }

    /**
     * Called after a device run throws. It marks the failing map Failed if it is still InProgress
     * or NotStarted. When no other map is pending, it drops the task's provider and maps and sends
     * a task-over event.
     */
    private void cleanUpResources(ConfigProvider config, DeviceTaskMap dMap) {

        String userName = dMap.getUserName();
        String taskName = dMap.getTaskName();
        DeviceTaskMap dMapItem;

        Vector devices = (Vector) deviceTaskMapTable.get(userName + "@" + taskName);
        boolean isAllTheDevicesDone = true;
        synchronized (avoidDeadLock) {
            // A task whose maps are already gone still gets its session ended, its entries removed
            // and the task-over event.
            if (devices == null || devices.size() == 0) {
                ConfigLogger.CONFIGOUT.log("User: " + userName + " Resources cleaned up for " + taskName, 1);
                cleanTaskSession(userName + "@" + taskName);
                taskObjectTable.remove(userName + "@" + taskName);
                deviceTaskMapTable.remove(userName + "@" + taskName);

                generateTaskOverEvent(userName, taskName);
                return;
            }
            for (int i = 0; i < devices.size(); i++) {
                dMapItem = (DeviceTaskMap) devices.elementAt(i);
                if (ConfigLogger.DEBUG) {
                    ConfigLogger.CONFIGOUT.log("User: " + userName + " Device: " + dMapItem.getDeviceName() + " Status: " + dMapItem.getStatus(), 1);
                }

                // Maps are compared by identity, so only this exact map is marked Failed.
                if (dMap == dMapItem) {
                    if (dMapItem.getStatus().equals("InProgress") || dMapItem.getStatus().equals("NotStarted")) {
                        ConfigLogger.CONFIGOUT.log("User: " + userName + " Device: " + dMapItem.getDeviceName()
                                + " Status changed to FAILED(CLEANUP)", 1);
                        dMapItem.setStatus("Failed");
                    }

                    // Once this map is handled and another pending map has already been seen, the
                    // result cannot change, so the scan stops. For example, with [InProgress, this
                    // map], the first entry clears the flag and the loop breaks at the second.
                    if (isAllTheDevicesDone == false) {
                        break;
                    }
                }
                else if (dMapItem.getStatus().equals("InProgress") || dMapItem.getStatus().equals("NotStarted")) {
                    isAllTheDevicesDone = false;
                }
            }

            if (isAllTheDevicesDone == true) {
                ConfigLogger.CONFIGOUT.log("User: " + userName + " Resources cleaned up for " + taskName, 1);
                taskObjectTable.remove(userName + "@" + taskName);
                deviceTaskMapTable.remove(userName + "@" + taskName);

                generateTaskOverEvent(userName, taskName);
            }
        }
    }

    /**
     * Sends a task-over event built from the task name alone, with null for the other two
     * constructor arguments, to each listener of the task. Listener exceptions are logged, and the
     * remaining listeners are still called.
     */
    private void generateTaskOverEvent(String userName, String taskName) {
        Vector taskListenerVector = (Vector) taskListeners.get(userName + "@" + taskName);
        if ((taskListenerVector == null) || (taskListenerVector.size() == 0)) {
            ConfigLogger.CONFIGOUT.log("User: " + userName + " No Task Listeners registered for " + taskName, 1);
            return;
        }
        ConfigTaskListener listeners[] = new ConfigTaskListener[taskListenerVector.size()];
        ConfigTaskListener listener = null;
        taskListenerVector.copyInto(listeners);
        ConfigTaskOverEvent ctoe = new ConfigTaskOverEvent(taskName, listener, null);
        for (int j = 0; j < listeners.length; j++) {
            if (listeners != null) {
                try {
                    listeners[j].taskStatus(ctoe);
                }
                catch (Exception e) {
                    ConfigLogger.CONFIGOUT.log("User: " + userName + " Exception in calling the taskStatus of ConfigTaskListener " + taskName, 1);
                }
            }
        }
    }

    /**
     * Returns true only when the task is still marked in taskEntryTable and every map is past
     * NotStarted and InProgress; that marker is then removed. In parallel mode it also schedules
     * NotStarted maps not yet marked scheduled, which is how devices added to a running parallel
     * task get run.
     */
    private boolean isAllTheDevicesConfigured(String taskKey) {
        DeviceTaskMap dMapItem = null;
        boolean isSequential = false;

        synchronized (avoidDeadLock) {
            if (taskEntryTable.get(taskKey) == null) {
                return false;
            }
            Vector devices = (Vector) deviceTaskMapTable.get(taskKey);
            if (devices != null) {
                ConfigProvider taskId = (ConfigProvider) taskObjectTable.get(taskKey);
                ConfigTask task = taskId.configTask;
                if (task != null) {
                    String isS = task.getAttribute("isSequential");
                    if ("true".equalsIgnoreCase(isS)) {
                        isSequential = true;
                    }
                }
                else {
                    ConfigLogger.CONFIGOUT.log(I18NUtil.getString("User: ") + taskKey.substring(0, taskKey.indexOf("@")) + I18NUtil.getString(" Task: ") + taskKey.substring(taskKey.indexOf("@")+1) + I18NUtil.getString(" is null"), 1);
                }

                long cTime = System.currentTimeMillis();

                // The scan stops at the first NotStarted or InProgress map. Only the unscheduled
                // maps up to and including that one are scheduled on this call.
                for (int j = 0; j < devices.size(); j++) {
                    dMapItem = (DeviceTaskMap) devices.elementAt(j);
                    if (!dMapItem.isScheduled()) {
                        // Non-sequential tasks schedule all pending devices at once
                        if (dMapItem.getStatus().equals("NotStarted") && !isSequential) {
                            cTime = System.currentTimeMillis();

                            configScheduler.scheduleTask(dMapItem, cTime);
                        }
                    }

                    if (dMapItem.getStatus().equals("NotStarted")) {
                        return false;
                    }
                    else if (dMapItem.getStatus().equals("InProgress")) {
                        return false;
                    }
                }
            }
            else {
                ConfigLogger.CONFIGOUT.log(I18NUtil.getString("No devices present for this key ") + taskKey, 1);
                return false;
            }
        }
        taskEntryTable.remove(taskKey);
        return true;
    }

    /**
     * Turns every NotStarted map of the task into Ignored. Running and finished maps keep their
     * status.
     */
    private void changeStatus(String taskKey) {
        DeviceTaskMap dMapItem = null;
        Vector devices = (Vector) deviceTaskMapTable.get(taskKey);
        if (devices == null) {
            return;
        }
        for (int j = 0; j < devices.size(); j++) {
            dMapItem = (DeviceTaskMap) devices.elementAt(j);
            if (dMapItem.getStatus().equals("NotStarted")) {
                ConfigLogger.CONFIGOUT.log(I18NUtil.getString("User: ") + dMapItem.getUserName() + I18NUtil.getString(" Task: ") + dMapItem.getTaskName() + I18NUtil.getString(" Device: ") + dMapItem.getDeviceName() + I18NUtil.getString(" Status: ") + dMapItem.getStatus() + I18NUtil.getString(", changing to ignored"), 1);
                dMapItem.setStatus("Ignored");
            }
            else if (ConfigLogger.DEBUG) {
                ConfigLogger.CONFIGOUT.log(I18NUtil.getString("User: ") + dMapItem.getUserName() + I18NUtil.getString(" Task: ") + dMapItem.getTaskName() + I18NUtil.getString(" Device: ") + dMapItem.getDeviceName() + I18NUtil.getString(" Status: ") + dMapItem.getStatus() + I18NUtil.getString(", status not changed"), 1);
            }
        }
    }

    /**
     * Walks the provider's results, with result i belonging to attributes[i]. Types 1 and 2 are
     * single attributes: status 0 adds i to successAttributes, and anything else makes the outcome
     * Failure. Type 3 is a group whose members are processed recursively with isGroupAttribute
     * true, so they get no events of their own. Other types are passed over.
     */
    private String processResult(String taskKey, ConfigProvider config, Attribute[] attributes, DeviceTaskMap dMap, AttributeResult[] result, Vector successAttributes, Properties prop, boolean isGroupAttribute, String timeOfFinish) {

        String status = "Success";
        Attribute subAttributeList[] = null;
        ConfigTask configTask = config.configTask;

        for (int i = 0; i < result.length; i++) {
            int type = result[i].getAttributeType();
            Properties auditProps = null;

            switch (type) {
                case 1:
                case 2:
                    if (isGroupAttribute == false) {
                        genEventAndUpdate(taskKey, config, attributes[i], dMap, result[i], prop);
                    }
                    // The caller removes these indexes before the next attempt.
                    if (result[i].getStatus() == 0) {
                        successAttributes.addElement(new Integer(i));
                    }
                    else {
                        status = "Failure";
                    }

                    // Audit only successes or the final retry
                    if ((auditLevel > 1) && (configAuditAPI != null)) {
                        if ((result[i].getStatus() == 0) || ((dMap.getRetriesCompleted() + 1) == dMap.getDevice().getRetries())) {
                            auditProps = new Properties();
                            auditProps.put("id", String.valueOf(dMap.getIndex()));

                            auditProps.put("timeOfFinish", timeOfFinish);
                            auditProps.put("retries", String.valueOf(dMap.getRetriesCompleted() + 1));

                            // The row is labelled with the attribute's label attribute, or its
                            // identifier when the label is blank.
                            String label = ((BaseElement) attributes[i]).getAttribute("label");
                            if (((label == null) || (label.trim().length() == 0))) {
                                label = attributes[i].getIdentifier();
                            }

                            if (label != null) {
                                auditProps.put("identifier", label);
                            }
                            if (result[i].getStatus() == 0) {
                                auditProps.put("status", "Success");
                                String msg = result[i].getMessage();
                                if (msg == null) {
                                    msg = "";
                                }
                                auditProps.put("output", msg);
                            }
                            else {
                                auditProps.put("status", "Failure");
                                String msg = result[i].getMessage();
                                if (msg == null) {
                                    msg = "";
                                }
                                auditProps.put("output", msg);
                            }
                            try {
                                configAuditAPI.addAttributeAudit(auditProps);
                            } catch (ConfigStoreException cse) {
                                ConfigLogger.CONFIGERR.log(I18NUtil.getString("Exception in calling addAttribute method of configAuditAPI"), 1);
                                cse.printStackTrace();
                            }
                        }
                    }
                    break;
                case 3:
                    Vector groupSuccessAttributes = new Vector();
                    AttributeResult groupResult[] = result[i].getGroupResult();
                    Attribute attrList = attributes[i];
                    subAttributeList = attrList.getAttributeList();
                    String grStatus = null;
                    if ((subAttributeList != null) && (subAttributeList.length != 0)) {
                        // A group's result replaces the outcome only while it is still Success, so
                        // one Failure anywhere is kept.
                        grStatus = processResult(taskKey, config, subAttributeList, dMap, groupResult, groupSuccessAttributes, prop, true, timeOfFinish);
                        if (status.equals("Success")) {
                            status = grStatus;
                        }
                    }

                    genEventAndUpdate(taskKey, config, attributes[i], dMap, result[i], prop);
                    // The group counts as succeeded when it has no member results or when every
                    // member succeeded.
                    if ((groupResult == null) || (groupResult.length == 0) || (groupSuccessAttributes.size() == result[i].getGroupResult().length)) {
                        successAttributes.addElement(new Integer(i));
                    }
                    break;
            }

        }

        return status;
    }

    /**
     * Sends an attribute event to the task's listeners. The key is taskKey plus @ plus the task
     * name, and runConfigTask passes the user name as taskKey. With no listeners nothing is sent
     * and nothing is recorded in prop.
     */
    private void genEventAndUpdate(String taskKey, ConfigProvider config, Attribute attribute, DeviceTaskMap dMap, AttributeResult result, Properties prop) {
        ConfigTask configTask = config.configTask;

        try {
            Vector listeners = (Vector) taskListeners.get(taskKey + "@" + configTask.getTaskName());

            if (listeners == null || listeners.isEmpty()) {
                return;
            }

            // Uses the completed count before this attempt, matching the test in processResult.
            boolean isLastRetry = (dMap.getRetriesCompleted() + 1) == dMap.getDevice().getRetries();
            AttributeEvent event = null;
            if (configTask.isCombinedTask()) {
                event = config.generateEvent(dMap.getTaskName(), dMap.getSubTaskName(), dMap.getDevice(), attribute, result, isLastRetry);
            }
            else {
                event = config.generateEvent(dMap.getTaskName(), null, dMap.getDevice(), attribute, result, isLastRetry);
            }

            // The event index is the map's sequence, so listeners can tell devices of one task
            // apart.
            event.index = dMap.sequence;

            Enumeration listenerEnum = listeners.elements();
            ConfigTaskListener ctli;
            while (listenerEnum.hasMoreElements()) {
                ctli = (ConfigTaskListener) listenerEnum.nextElement();
                if (ctli != null) {
                    ctli.attributeSetStatus(event);
                }
                else {
                    if (ConfigLogger.DEBUG) {
                        ConfigLogger.CONFIGOUT.log("The listener from listenerVector is  null , hence printing the listener vector " + listeners, 1);
                    }
                }
            }

            // Successful events that carry a label store their value under that label in the
            // caller's properties.
            if (event.getStatus() == 0 && event.getLabel() != null) {
                prop.put(event.getLabel(), event.getValue());
            }
        } catch (RemoteException re) {
            ConfigLogger.CONFIGERR.log(I18NUtil.getString("Exception in calling attributeSetStatus method of ConfigTaskListener"), 1);
        }
    }

    // Cuts each entry at the token (keeping the head or the tail) and drops resulting duplicates
    private void removeSymbol(Vector vec, String token, boolean getHead) {
        // Each entry is taken out, cut, and put back at the same place unless the vector already
        // holds the cut text. For keys alice@a and alice@b with getHead true, the first becomes
        // alice and the second is dropped, leaving [alice].
        String symbol;
        String newSymbol;
        int i;
        if (vec == null || vec.size() == 0) {
            return;
        }
        for (i = 0; i < vec.size(); i++) {
            symbol = (String) vec.elementAt(i);
            vec.removeElementAt(i);
            int index = symbol.indexOf(token);
            if (index != -1) {
                if (getHead) {
                    newSymbol = symbol.substring(0, index);
                }
                else {
                    newSymbol = symbol.substring(index + 1);
                }
                symbol = newSymbol;
            }

            if (vec.contains(symbol)) {
                i--;
            }
            else {
                vec.insertElementAt(symbol, i);
            }
        }
    }

    /**
     * Only InProgress maps take the new status; saveState uses this to reset running devices to
     * NotStarted.
     */
    private void changeStatus(Vector devices, String status) {
        if (devices == null) {
            return;
        }
        DeviceTaskMap dMap = null;
        for (int j = 0; j < devices.size(); j++) {
            dMap = (DeviceTaskMap) devices.elementAt(j);
            if (dMap == null) {
                continue;
            }
            if (dMap.getStatus().equals("InProgress")) {
                dMap.setStatus(status);
            }
        }
    }

    public static String bindObjectInRegistry(Remote rmiBindObject, String bindName, boolean exit) {

        try {
            InetAddress id = InetAddress.getLocalHost();
            String url = "rmi://" + id.getHostName() + ":" + rmiRegPort + "/" + bindName;

            Naming.rebind(url, rmiBindObject);
        } catch (AccessException ce) {
            return ce.toString();
        } catch (UnknownHostException he) {
            return he.toString();
        } catch (MalformedURLException me) {
            return me.toString();
        } catch (RemoteException re) {
            return re.toString();
        }
        return null;
    }

    /**
     * Only when binding was requested. It uses the same URL form and the fixed ConfigurationAPI
     * name, and lets any exception reach the caller; closeConfigServer catches it.
     */
    public static void unBindFromRegistry() throws Exception {
        if (bindInReg) {
            String url = "rmi://" + InetAddress.getLocalHost().getHostName() + ":" + rmiRegPort + "/" + "ConfigurationAPI";

            Naming.unbind(url);
        }
    }

    /**
     * Affects later bind and unbind calls, so it must be set before main binds the factory.
     */
    public static void setRMIPort(int port) {
        rmiRegPort = port;
    }

    /**
     * Both debug setters pass the new state on to the management server at once.
     */
    public static void setDebug(boolean dbg) {
        ConfigLogger.DEBUG = dbg;
        setMSDebug();
    }

    public static void setDebugLevel(int level) {
        ConfigLogger.DEBUG_LEVEL = level;
        setMSDebug();
    }

    /**
     * Management-server debugging is on only when DEBUG is true and DEBUG_LEVEL is at least 2;
     * level 1 keeps it off even with DEBUG on.
     */
    private static void setMSDebug() {
        if (ConfigLogger.DEBUG == true && ConfigLogger.DEBUG_LEVEL >= 2) {
            ManagementServer.getInstance().setDebug(true);
        }
        else {
            ManagementServer.getInstance().setDebug(false);
        }
    }

    /**
     * Refused while the task, or a combined task of the user that contains it, is running. Without
     * a store only an error is logged and nothing is saved.
     */
    public void saveTask(String userName, String taskName, String taskXML) throws ConfigStoreException, UserTransactionException {

        if (isTaskInProgress(userName, taskName)) {
            throw new ConcurrentModificationException(I18NUtil.getString("Task: ") + taskName + I18NUtil.getString(" already in progress,can not save new configuration"));
        }
        if (configPersistenceAPI == null) {
            ConfigLogger.CONFIGERR.log(I18NUtil.getString("ConfigPersistanceAPI is null"), 1);
            return;
        }
        configPersistenceAPI.saveTask(userName, taskName, taskXML);
    }

    /**
     * Same in-progress rule as saveTask; without a store it returns after logging.
     */
    public void deleteTask(String userName, String taskName) throws TaskNotFoundException, ConfigStoreException, UserTransactionException {

        if (isTaskInProgress(userName, taskName)) {
            throw new ConcurrentModificationException(I18NUtil.getString("Task: ") + taskName + I18NUtil.getString(" already in progress,unable to delete"));
        }
        if (configPersistenceAPI == null) {
            ConfigLogger.CONFIGERR.log(I18NUtil.getString("ConfigPersistanceAPI is null"), 1);
            return;
        }
        configPersistenceAPI.deleteTask(userName, taskName);
    }

    /**
     * Deletes without the in-progress check of the two-argument form; removeTask relies on this
     * after clearing the task's entries itself.
     */
    public void deleteTask(String userName, String taskName, boolean force) throws TaskNotFoundException, ConfigStoreException, UserTransactionException {

        if (configPersistenceAPI == null) {
            ConfigLogger.CONFIGERR.log(I18NUtil.getString("ConfigPersistanceAPI is null"), 1);
            return;
        }
        configPersistenceAPI.deleteTask(userName, taskName);
    }

    /**
     * A task counts as in progress when its own key is present, or when a running combined task of
     * the same user lists it as a sub-task.
     */
    private boolean isTaskInProgress(String userName, String taskName) {
        if (taskObjectTable.size() == 0) {
            return false;
        }


        // Keys have the form userName@taskName.
        if (taskObjectTable.containsKey(userName + "@" + taskName)) {
            return true;
        }
        else {
            // Keys are copied under the table lock and looked up outside it. A key removed in
            // between yields null, which fails the instanceof test and is skipped.
            String keys[] = null;
            synchronized (taskObjectTable) {
                Enumeration keyEnum = taskObjectTable.keys();
                keys = new String[taskObjectTable.size()];
                if (keys == null || keys.length == 0) {
                    return false;
                }
                for (int i = 0; i < keys.length; i++) {
                    keys[i] = (String) keyEnum.nextElement();
                }
            }
            // A combined task of the same user may contain this task as a sub task
            for (int i = 0; i < keys.length; i++) {
                ConfigProvider config = (ConfigProvider) taskObjectTable.get(keys[i]);
                if (config instanceof CombinedConfigProvider) {
                    if (userName.equals(keys[i].substring(0, keys[i].indexOf("@")))) {
                        String stasks[] = config.configTask.getSubTaskNames();
                        if (stasks != null) {
                            for (int j = 0; j < stasks.length; j++) {
                                if (taskName.equals(stasks[j])) {
                                    return true;
                                }
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * With no authorization model every request passes. Otherwise the model refuses by throwing
     * ConfigAuthorizationException; the value it returns is not used. The token names the
     * operation, such as "Create Task" or "Execute Task".
     */
    private void doAuthorization(String username, ConfigTask task, Device[] devices, String token) throws ConfigAuthorizationException {
        if (authorizationModel == null) {
            return;
        }

        authorizationModel.isAuthorized(username, task, devices, token);
    }
 /**
  * Launch the server.
  */
 public static void main( String args[] ) {
  // Printed when -help or --help is given; the process then exits.
  String usage = " java -DCONFIG_ROOT_DIR=<CONFIG_HOME> com.adventnet.management.config.ConfigServer "+ // NO I18N
                 " [CONFIG_SERVER_PORT num] [CONFIG_UPDATER_MODEL updaterModelClassName]" + // NO I18N
                 " [CONFIG_AUDIT_MODE  RDBMS/Serialize]"+ // NO I18N
                 " [CONFIG_XML_DIR XML_DIR] [USER_REQUEST_HANDLER className]"+ // NO I18N
                 " [CONFIG_AUTH_MODEL authModelClassName]"+ // NO I18N
                 " [TASK_MANIPULATION_INTERFACE taskManipulationModelName]"+ // NO I18N
                 " [INVENTORY_HANDLER inventoryHandler ]" + // NO I18N
                 " [BIND_IN_REG true/false] "+ // NO I18N
                 "  [RMI_REG_PORT num] [AUDIT_LEVEL number(0 or 1 or 2)] [LOG_CONF_FILE  confFileName] [DEBUG true/false] [DEBUG_LEVEL  number(1 or 2)] [AUTHORIZATION_INTERFACE authorizationClassName] [CONFIG_PERSISTENCE_MODE  RDBMS/Serialize] [I18N_CONF englishToNativeFile]"; // NO I18N
  String serverPortArg = null, updaterModelName = null;
  String auditMode = null, requestHandlerName = null,authModelName = null,authorizationClassName=null, taskManipulationModelName = null;
  String persistenceMode = null;

  // A serialize store is set before parsing; the store chosen by CONFIG_PERSISTENCE_MODE replaces
  // it later.
  if( isStandAlone ) {
   try {
    ConfigUtil.setConfigPersistenceAPI( new ConfigSerializeAPI() );
   } catch( Exception e ) {
    e.printStackTrace();
   }
  }

  // The first pass only looks for LOG_CONF_FILE, so logging is set up before the other arguments
  // are parsed and logged. It stops at the first occurrence, and a missing file name is caught and
  // logged.
  if( isStandAlone && args != null ) {
   for( int i = 0; i < args.length; i++ ) {
    if( args[i].equalsIgnoreCase( "LOG_CONF_FILE" ) ) { // NO I18N
     try {
      ConfigLogger.init( args[++i] );
    } catch( Exception e ) {
     ConfigLogger.CONFIGERR.log( I18NUtil.getString("Exception while initializing log manager ") + e.toString() , 1 );
     ConfigLogger.CONFIGERR.logException( e , 1 );
    }
    break;
  }
 }
}


// Keywords are matched without regard to case, each taking the next word as its value. Unknown
// words, including LOG_CONF_FILE and its value, are skipped. A keyword with no value logs an error
// and ends the loop.
if( args != null ) {
 for( int i = 0; i < args.length; i++ ) {
  if( args[i].equalsIgnoreCase( "-help" ) || args[ i ].equalsIgnoreCase("--help") ) {
   ConfigLogger.CONFIGOUT.log( I18NUtil.getString("USAGE: ") + usage , 1); 
   System.exit( 0 );
  }
  else if( args[i].equalsIgnoreCase( "CONFIG_SERVER_PORT" ) ) {
   try {
    // Parsed only after the server is built; an unparsable value falls back to port 0.
    serverPortArg = args[++i];
  } catch (ArrayIndexOutOfBoundsException e) {
   ConfigLogger.CONFIGERR.log( I18NUtil.getString("Exception in parsing argument CONFIG_SERVER_PORT"), 1);
  }
 } 
 else if( args[i].equalsIgnoreCase( "CONFIG_UPDATER_MODEL" ) ) { // NO I18N
  try {
   updaterModelName = args[ ++i ];
 } catch( ArrayIndexOutOfBoundsException e ) {
  ConfigLogger.CONFIGERR.log( I18NUtil.getString("Exception in parsing argument CONFIG_UPDATER_MODEL ") + e.toString() , 1);
 }
} else if( args[i].equalsIgnoreCase( "CONFIG_AUDIT_MODE" ) ) { // NO I18N
 try {
  auditMode = args[ ++i ];
} catch( ArrayIndexOutOfBoundsException e ) {
  ConfigLogger.CONFIGERR.log( I18NUtil.getString("Exception in parsing argument CONFIG_AUDIT_MODE"), 1);
}
} 
else if( args[i].equalsIgnoreCase( "CONFIG_PERSISTENCE_MODE" ) ) { // NO I18N
 try {
  persistenceMode = args[ ++i ];
} catch( ArrayIndexOutOfBoundsException e ) {
  ConfigLogger.CONFIGERR.log( I18NUtil.getString("Exception in parsing argument CONFIG_PERSISTENCE_MODE"), 1);
}
} 

else if( args[ i ].equalsIgnoreCase( "CONFIG_XML_DIR" ) ) { // NO I18N
 try {
  // Set before initializeRootDir prefixes the root. A CONFIG_XML_DIR system property wins, since
  // it is read with this value as the default.
  CONFIG_XML_DIR = args[ ++i ];
} catch( ArrayIndexOutOfBoundsException e) {
  ConfigLogger.CONFIGERR.log( I18NUtil.getString("Exception in parsing argument CONFIG_XML_DIR"), 1);
}
} else if (args[i].equalsIgnoreCase("USER_REQUEST_HANDLER")) { // NO I18N
 try {
  requestHandlerName = args[++i];
  } catch (ArrayIndexOutOfBoundsException e) {
   ConfigLogger.CONFIGERR.log( I18NUtil.getString("UserRequestHandler class not present in the args"), 1);
  }
 } 

 else if (args[i].equalsIgnoreCase("INVENTORY_HANDLER")) { 
  try {
   // Stored as a class name only; getInventoryHandler creates the handler on first use.
   strInvHandler = args[++i];
  } catch (ArrayIndexOutOfBoundsException e) {
   ConfigLogger.CONFIGERR.log( I18NUtil.getString("InventoryHandler class not present in the args"), 1);
  }
 } 

 else if (args[i].equalsIgnoreCase("CONFIG_AUTH_MODEL")) { // NO I18N
  try {
    authModelName = args[++i];
  } catch (ArrayIndexOutOfBoundsException e) {
   ConfigLogger.CONFIGERR.log( I18NUtil.getString("CONFIG_AUTH_MODEL class not present in the args"), 1);
  }
 } 

 else if (args[i].equalsIgnoreCase("TASK_MANIPULATION_INTERFACE")) { // NO I18N
  try {
   taskManipulationModelName = args[++i];
   } catch (ArrayIndexOutOfBoundsException e) {
   ConfigLogger.CONFIGERR.log( I18NUtil.getString("TASK_MANIPULATION_INTERFACE class not present in the args"), 1);
   }
  } 
  
  else if (args[i].equalsIgnoreCase("AUTHORIZATION_INTERFACE")) { // NO I18N
   try {
    authorizationClassName = args[++i];
    ConfigLogger.CONFIGOUT.log(I18NUtil.getString("AuthorizationInterface class name is: ") + authorizationClassName, 1);
   } catch (ArrayIndexOutOfBoundsException e) {
    ConfigLogger.CONFIGERR.log( I18NUtil.getString("AUTHORIZATION_INTERFACE class not present in the args"), 1);
   }
         } 
  
  else if (args[i].equalsIgnoreCase("BIND_IN_REG")) { // NO I18N
   try {
    // Any value other than true, in any case, turns binding off.
    if (!args[++i].equalsIgnoreCase("true")) { // NO I18N
     bindInReg = false;
   } else {
    bindInReg = true;
   }
  } catch (ArrayIndexOutOfBoundsException e) {
    ConfigLogger.CONFIGERR.log( I18NUtil.getString("BIND_IN_REGISTRY value not present in the args"), 1);
  }
       } 
  else if (args[i].equalsIgnoreCase("RMI_REG_PORT")) { // NO I18N
   try {
    String value = null;
    value = args[++i];
    try {
      // A non-numeric value or -1 falls back to 1099; any other number, including 0, is used as
      // given.
      rmiRegPort = Integer.parseInt(value);  
    } catch(NumberFormatException e1) {
      ConfigLogger.CONFIGERR.log( I18NUtil.getString("Illegal value for Registry port")+value, 1);
      ConfigLogger.CONFIGOUT.log( I18NUtil.getString("Default to 1099"), 1 );
      rmiRegPort = 1099;
     }

     if (rmiRegPort == -1) {
      rmiRegPort = 1099;
    }
  } catch (ArrayIndexOutOfBoundsException e) {
   ConfigLogger.CONFIGERR.log( I18NUtil.getString("RMI_REG_PORT value not present in the args"), 1);
   ConfigLogger.CONFIGOUT.log( I18NUtil.getString("Default to 1099"), 1);
  }
       } 
  else if (args[i].equalsIgnoreCase("AUDIT_LEVEL")) { // NO I18N
  String value=null;      
  try {
   value = args[++i];
   // 0 turns device audit rows off, any higher value turns them on, and above 1 the per-attribute
   // rows are written too. An unparsable value keeps the previous level, 0 by default.
   auditLevel = Integer.parseInt(value);
 }
 catch (NumberFormatException e) {
   ConfigLogger.CONFIGERR.log( I18NUtil.getString("Invalid  value for AUDIT_LEVEL ")+value, 1);
  ConfigLogger.CONFIGOUT.log(I18NUtil.getString("Default value(0) assigned for AUDIT_LEVEL"), 1);
 }
 catch (ArrayIndexOutOfBoundsException e) {
  ConfigLogger.CONFIGERR.log(I18NUtil.getString("AUDIT_LEVEL value not present in the args, default value assigned(0)"), 1);
}
} 
else if (args[i].equalsIgnoreCase("DEBUG")) { 
 try {
  // This can only turn debugging on; false leaves it as it was. The constructor's setMSDebug call
  // passes the result on to the management server.
  if (args[++i].equalsIgnoreCase("true")) { // NO I18N
    ConfigLogger.DEBUG = true;
  }
} 
catch (ArrayIndexOutOfBoundsException e) {
  ConfigLogger.CONFIGERR.log(I18NUtil.getString("DEBUG value not present in the args, default value assigned(false)"), 1);
}

} else if (args[i].equalsIgnoreCase("DEBUG_LEVEL")) { // NO I18N
 String value=null;
 try {
  value = args[++i];
  // An unparsable value keeps the previous level.
  ConfigLogger.DEBUG_LEVEL=Integer.parseInt(value);
}
catch (ArrayIndexOutOfBoundsException e) {
  ConfigLogger.CONFIGERR.log(I18NUtil.getString("DEBUG_LEVEL value not present in the args,Default value(1) assigned for DEBUG_LEVEL"), 1);
}
catch (NumberFormatException e) {
  ConfigLogger.CONFIGERR.log( I18NUtil.getString("Invalid  value for DEBUG_LEVEL ")+value, 1);
  ConfigLogger.CONFIGOUT.log(I18NUtil.getString("Default value(1) assigned for DEBUG_LEVEL"), 1);
}

}
else if (args[i].equalsIgnoreCase("CLEAN_AUDIT_INTERVAL")) { // NO I18N
String value="1";      
try {
 value = args[++i];
 // An unparsable value keeps the previous interval; the local default "1" only appears in the
 // error message when the value is missing.
 CLEAN_AUDIT_INTERVAL = Integer.parseInt(value);
ConfigLogger.CONFIGOUT.log( I18NUtil.getString("CLEAN_AUDIT_INTERVAL is ")+CLEAN_AUDIT_INTERVAL, 1 );
}
catch (ArrayIndexOutOfBoundsException e) {
  ConfigLogger.CONFIGERR.log(I18NUtil.getString("CLEAN_AUDIT_INTERVAL value not present in the args,Default value(1) assigned for CLEAN_AUDIT_INTERVAL"), 1);
}
catch (NumberFormatException e) {
  ConfigLogger.CONFIGERR.log( I18NUtil.getString("Invalid  value for CLEAN_AUDIT_INTERVAL ")+value, 1);
  ConfigLogger.CONFIGOUT.log(I18NUtil.getString("Default value(1) assigned for CLEAN_AUDIT_INTERVAL"), 1);
}

}
else if (args[i].equalsIgnoreCase("I18N_CONF")) { // NO I18N
 try {
  // Replaces the translation path that getInstance reads.
  I18N_CONF = args[++i];
}
catch (ArrayIndexOutOfBoundsException e) {
  ConfigLogger.CONFIGERR.log(I18NUtil.getString("I18N_CONF value not present in the args"), 1);
}
}
}
}

// Runs after parsing so the CONFIG_XML_DIR argument is taken into account, and before the database
// setup, which needs the resolved root. It also sets the flag that makes the constructor skip it.
initializeRootDir();

// The RDBMS store and audit use the database of conf/database_params.conf under the root.
if( "RDBMS".equalsIgnoreCase( persistenceMode ) || "RDBMS".equalsIgnoreCase( auditMode ) ) {
 try {
  // Connection parameters are read from conf/database_params.conf under the root and given to the
  // shared connection pool. A failure is only logged, and the store and audit inits below decide
  // whether RDBMS is usable.
  com.adventnet.nms.util.DBParamsParser db = com.adventnet.nms.util.DBParamsParser.getInstance( new File( CONFIG_ROOT_DIR, "conf/database_params.conf" ) );
  com.adventnet.management.transaction.ConnectionPool.getInstance().setConnectionParameters( db.getDriverName(), db.getURL(), db.getUserName(), db.getPassword() );
  com.adventnet.management.transaction.ConnectionPool.getInstance().createConnection( 0, 1 );
} catch( Exception e ) {
  ConfigLogger.CONFIGERR.logException( e , 1 );
}
}

ConfigPersistenceAPI persistenceAPI = null;
// An unknown mode name leaves persistenceAPI null, so the init call throws NullPointerException
// inside the try. A store that fails to initialise is also dropped, and both cases fall back to
// the serialize store.
if( persistenceMode != null ) {
 try {
  if( persistenceMode.equalsIgnoreCase("RDBMS") ) {
   persistenceAPI = (ConfigPersistenceAPI) getClassInstance( "com.adventnet.management.config.ConfigRelationalAPI", ConfigPersistenceAPI.class );
  } else if( persistenceMode.equalsIgnoreCase("Serialize") ) {
   persistenceAPI = (ConfigPersistenceAPI) getClassInstance( "com.adventnet.management.config.ConfigSerializeAPI", ConfigPersistenceAPI.class );
  }
  persistenceAPI.init();
} catch( Exception e ) {
  ConfigLogger.CONFIGERR.logException( e , 1 );
  persistenceAPI = null;
}
}
if( persistenceAPI == null )
 persistenceAPI = new ConfigSerializeAPI();

ConfigLogger.CONFIGOUT.log( persistenceAPI.getClass().getName() + I18NUtil.getString(" successfully initialized") , 1);

// The constructor sees this store already set and keeps it, even in stand-alone mode.
ConfigUtil.setConfigPersistenceAPI( persistenceAPI );

if( updaterModelName != null ) {
 // Null when the class cannot be loaded or is not a ConfigUpdater, so updates are off.
 updater = (ConfigUpdater) getClassInstance( updaterModelName , ConfigUpdater.class );
}

// An unknown audit mode is logged and auditing stays off. A store whose init fails is dropped, and
// every audit call checks for null.
if( auditMode != null ) {
 if( auditMode.equalsIgnoreCase( "RDBMS" ) )
  configAuditAPI =
  ( ConfigAuditAPI ) getClassInstance( "com.adventnet.management.config.RelationalAuditAPI", ConfigAuditAPI.class );
else if( auditMode.equalsIgnoreCase( "Serialize" ) ) 
  configAuditAPI =
  ( ConfigAuditAPI ) getClassInstance( "com.adventnet.management.config.SerializeAuditAPI", ConfigAuditAPI.class );
else
 ConfigLogger.CONFIGERR.log( auditMode + I18NUtil.getString(" is  invalid Audit Mode") , 1);

if( configAuditAPI != null ) {
 try {
  configAuditAPI.init();
  ConfigLogger.CONFIGOUT.log( configAuditAPI.getClass().getName() + I18NUtil.getString(" successfully initialized") , 1);
} catch( ConfigStoreException e ) {
  e.printStackTrace();
  ConfigLogger.CONFIGERR.log( configAuditAPI.getClass().getName() + I18NUtil.getString(" init failed") , 1);
  configAuditAPI = null;
}
}

}

if (authModelName != null) {
 // Stored for the rest of the server; null when the class cannot be created.
 authModel = (AuthenticationModel) 
 getClassInstance(authModelName, AuthenticationModel.class);
}

if ( requestHandlerName != null ) {
 userRequestHandler = (RequestHandler)
  getClassInstance( requestHandlerName, RequestHandler.class );
}

// Builds the server and resumes saved tasks here. The task manipulation and authorization models
// are set only after this, so work started inside getInstance may run before they exist.
ConfigServer server = getInstance();
if( server == null ) {
 ConfigLogger.CONFIGERR.log( I18NUtil.getString("Configuration Server not started"), 1 );
 return;
}

int port = 0;
// An unparsable port keeps 0, which the log reports as using a free port.
if( serverPortArg != null ) {
 try {
  port = Integer.parseInt( serverPortArg );
} catch( NumberFormatException e ) {
  ConfigLogger.CONFIGERR.log( I18NUtil.getString("Invalid Config Server port ") + serverPortArg , 1);
  ConfigLogger.CONFIGERR.log( I18NUtil.getString("Using  free port") , 1);
}
}

server.startConfigurationServer( port );

if( bindInReg ) {
 // Binds the factory the constructor created; a failure is logged, and the server still serves its
 // own session.
 String bindExcep = bindObjectInRegistry( configAPIFactory, "ConfigurationAPI", true );
 if( bindExcep == null )
  ConfigLogger.CONFIGOUT.log(I18NUtil.getString("ConfigurationAPI bound in registry"), 1 );
else
  ConfigLogger.CONFIGERR.log( I18NUtil.getString( "RMI Bind Exception. ConfigurationAPI wont be accessible via RMI \n  " ) + bindExcep , 1);
}
// Set after startup; from then on runConfigTask passes each device's attributes through it.
if (taskManipulationModelName != null) {
 taskManipulationModel = (TaskManipulationInterface) 
 getClassInstance(taskManipulationModelName, TaskManipulationInterface.class);
}

if( authorizationClassName != null ) {
 // Set last; from then on createTask and executeTask consult it.
 authorizationModel = (AuthorizationInterface)
  getClassInstance( authorizationClassName, AuthorizationInterface.class );
 if( authorizationModel != null ) 
  ConfigLogger.CONFIGOUT.log( I18NUtil.getString("Authorization Model is  ") + authorizationClassName ,1 );
}
}

    /**
     * Initialize the configuration server.
     */
	private void init()
	{
		// Runs once from getInstance after the constructor. The audit counters are loaded only
		// when auditing is on. The remaining steps apply only to a relational store.
		ConfigUtil.cleanAuditDetails();
		if(auditLevel>0)
		{
			initIndex();
		}
		ConfigProtocolProvider cpProvider = ConfigUtil.getConfigProvider();
			if (!(this.configPersistenceAPI instanceof ConfigRelationalAPI))
            {
                return;
            }
			// Populate the config tasks to the database in a scheduled task
                try
                {
                    // The task files under CONFIG_TASK_DIR are handed to the database on a
                    // scheduler thread, so getInstance does not wait for them. A missing scheduler
                    // ends in the catch below, which logs it.
                    this.configScheduler.scheduleTask(new Runnable()
                            {
                                public  void run()
                                {
                                    ConfigUtil.populateConfigTasksToDB(ConfigServer.CONFIG_TASK_DIR);
                                } 
                            }
                            , System.currentTimeMillis());
                }
                catch (Exception e)
                {
                    ConfigLogger.CONFIGERR.logException(e,1);
                }
			// Insert the configprovider.conf to the database
			try
			{
				// Without a protocol provider or its protocol table, the insert is skipped.
				if(cpProvider==null)
				{
				    return;
				}
				if(cpProvider.protocolInfo==null)
				{
				    return;
				}
				((ConfigRelationalAPI)this.configPersistenceAPI).insInDB(cpProvider.protocolInfo);
			}
			catch (Exception e)
			{
				ConfigLogger.CONFIGOUT.log(I18NUtil.getString("Exception in adding the configprovider.conf to database ")+e.toString(),1);
				if(ConfigLogger.DEBUG)
				{
					ConfigLogger.CONFIGERR.logException(e,1);
				}
			}
	}
    /**
     * Start the configuration server.
     */
	private void start()
	{
	    // For a relational store, loads the provider table from the database into the shared
	    // ConfigProtocolProvider. A null table leaves the provider's existing information in
	    // place.
	    Object obj = null;
		if (this.configPersistenceAPI instanceof ConfigRelationalAPI)
        {
    	    Hashtable htProvider = null;
    		try
    		{
    			htProvider = ((ConfigRelationalAPI)this.configPersistenceAPI).getConfigProviderTable();
    			if(htProvider==null)
    			{
    			    return;
    			}
    			ConfigUtil.getConfigProvider().protocolInfo = htProvider;
    		}
    		catch (Exception e)
    		{
    			e.printStackTrace();
    		}
        }
	}
	
	/**
	 * Get the Clean Interval for Auditing
	 */
	public static int getCleanAuditInterval()
	{
		return CLEAN_AUDIT_INTERVAL;
	}
	
	/**
	 * Set the Clean Interval for Auditing
	 */
	public static void setCleanAuditInterval(int i)
	{
		CLEAN_AUDIT_INTERVAL = i;
	}
	
	/**
	 * This routine is called to update the auditdetails.
	 */
	private void addTaskAudit(Properties props)
	{
		// Writes the execution-level audit row only when an audit store exists and auditLevel is
		// above 0. Failures are logged and never thrown, so the task still runs.
		if(configAuditAPI==null)
		{
		    return;
		}
		if(auditLevel<=0)
		{
		    return;
		}
		try
		{
			configAuditAPI.addTaskAudit(props);
		}
		catch (Exception e)
		{
			ConfigLogger.CONFIGERR.log(I18NUtil.getString("Exception in adding the task audit details ")+e.toString(),1);
			if(ConfigLogger.DEBUG)
			{
				ConfigLogger.CONFIGERR.logException(e,1);
			}
		}
	}
    /**
     * Single scheduler job for a sequential run: it calls run on each device map of the task in
     * turn on one thread, so a device starts only after the previous one has returned.
     */
    class ConfigWorkerThread implements Runnable
	{
		private ConfigProvider configProvider=null;
		private String userName=null;
		public ConfigWorkerThread(String userName, ConfigProvider configProviderObj)
		{
			configProvider =configProviderObj;
			this.userName = userName;
		}
		public void run() 
		{
		    String taskName = configProvider.configTask.getTaskName() ;
		    Object obj = null;
		    Vector vec=null;
            synchronized(deviceTaskMapTable)
		    {
		        // The vector is fetched under the table lock, but the loop runs outside it on the
		        // live vector.
		        vec=(Vector)deviceTaskMapTable.get(this.userName+"@"+taskName);
		        if(vec==null || vec.size()==0)
		        {
		            if(ConfigLogger.DEBUG)
		            {
		                ConfigLogger.CONFIGOUT.log(I18NUtil.getString("User: ")+this.userName+I18NUtil.getString(" No DTM's present for the task ")+taskName,1);
		            }
		            return ;
		        }
		    }
		    // The size is read again on each pass, so maps appended while the worker runs, such as
		    // devices added to the running task, are run as well.
		    for(int i=0;(i<vec.size());i++)
		    {
                ((Runnable)vec.elementAt(i)).run();
		    }
		}
	}
}
