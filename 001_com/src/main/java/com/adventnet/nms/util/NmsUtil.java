/*
 * Keeps server-wide static state and the helpers that start and use it. readServerParams loads
 * serverparameters.conf into a table that getParameter reads. init therefore depends on that table
 * already being filled. When JDBC is on, init builds the RelationalAPI connection pool and probes
 * the database for sub-query support, batch updates and a fresh start. The class also translates
 * text through an optional resource bundle, sets DB object cache sizes, serializes vectors and
 * string arrays, matches wildcard filter patterns, and binds, looks up and unbinds RMI objects. It
 * also keeps a name-to-API table that the authorization checks read. initializeConnectionPool
 * passes the scheduler field to the pool, so initializeScheduler must run earlier or the pool
 * receives null.
 */
package com.adventnet.nms.util;

import com.adventnet.management.authorization.ConfirmAuth;
import com.adventnet.management.i18n.AdventNetResourceBundle;
import com.adventnet.management.log.NmsPrintStream;
import com.adventnet.management.log.SystemUtil;
import com.adventnet.management.scheduler.Scheduler;
import com.adventnet.management.transaction.ConnectionBreakHandler;
import com.adventnet.management.transaction.TransactionAPI;
import com.adventnet.nms.rmi.RMIUtil;
import com.adventnet.nms.startnms.MainSocketSessionBE;
import com.adventnet.nms.startnms.UpdateMaintainer;
import com.adventnet.nms.store.DBHashtable;
import com.adventnet.nms.store.DBIndexedVector;
import com.adventnet.nms.store.DBPropertytable;
import com.adventnet.nms.store.DBSchedulerVector;
import com.adventnet.nms.store.DBVector;
import com.adventnet.nms.store.DBVectortable;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.store.SerializeHashtable;
import com.adventnet.nms.store.SerializeVector;
import com.adventnet.nms.store.relational.RelationalAPI;
import com.adventnet.nms.store.relational.RelationalObject;
import com.adventnet.nms.store.relational.RelationalUtil;
import com.adventnet.security.authentication.AuthenticationException;
import com.adventnet.security.authorization.AuthorizationEngine;
import com.adventnet.security.crypto.CryptoGraphAPI;
import com.adventnet.snmp.mibs.MibOperations;
import com.adventnet.snmp.snmp2.SnmpAPI;
import com.adventnet.snmp.snmp2.SnmpSession;
import com.adventnet.tools.utils.KeyDetails;
import com.adventnet.util.NmsStringTokenizer;
import com.adventnet.util.PortChecker;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.UnknownHostException;
import java.rmi.AlreadyBoundException;
import java.rmi.ConnectException;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.registry.Registry;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;

import jdbc.CreateSchema;

/**
 * Holds only static members; the private constructor below keeps the class from being
 * instantiated, so every caller shares the same fields.
 */
public class NmsUtil extends com.adventnet.nms.util.CommonUtil {

    /**
     * details about the keys
     */
    public static KeyDetails keydetails = null;

    /**
     * RMI ConfirmAuth interface
     */
    private static ConfirmAuth conAuth;

    /**
     * Intenationalisation variables
     */
     private static AdventNetResourceBundle englishToNative = null;

    public static String language = "en";
    public static String country = "US";

    /**
     * Trimmed key/value pairs from serverparameters.conf, filled by readServerParams and read by
     * getParameter. A value that is empty or the literal NULL is never stored, so getParameter
     * returns null for it just as for an absent key.
     */
    private static Hashtable serverParamsTable = new Hashtable();


    public static Hashtable runProcessModules = new Hashtable();

    public static boolean webNMSModulesStarted = false;
    public static boolean webNMSModulesInitialized = false;

    /**
     * These status poll values are private and their setters ignore negative numbers, so they
     * never drop below zero; the ping timeout is counted in seconds.
     */
    private static int STATUS_POLL_PING_RETRIES = 0 ;
    private static int STATUS_POLL_PING_TIMEOUT = 5 ;  // in Seconds
    private static int STATUS_POLL_SNMP_RETRIES = 0 ;
	private static boolean STATUSPOLL_DHCPCHECK = true;


    /*
     * snmp 
     */
    public static int SNMP_TIMEOUT =5;  // in seconds

    public static String userName ="";
    public static String mode ="";


    public static Vector current_keys = new Vector();

    public static boolean nativePing =false;

    public static String USER_NAME = "";
    public static String KEY = "";
    public static String AIM_ROOT = ".";
    public static final String version = "Version 2.2.1";
    static boolean notAccepted = true;

    static boolean licenseClosed = false;
    public static String STATEDIR = "state";

    public static int SAVE_PERIOD = 120;

    public static String MIBDIR = "mibs/";
    /**
     * Names of the MIB modules already loaded. init seeds it with RFC1213-MIB, and addMIBModule
     * appends a name only after that module has loaded.
     */
    public static Vector mibFiles = new Vector();

    /**
     * init replaces this with the platform line separator, so getComments joins its lines with
     * "\n" only until init has run.
     */
    static String lineSep = "\n";


    /**
     * Created once in init when JDBC is enabled; the null test there stops a second init call from
     * building another pool.
     */
    public static RelationalAPI relapi = null;


    /**************************************
     *
     *
     * Initialize methods start here
     *
     *
     ****************************************/

  private static Properties interfacesList = null;

    public static int keepalive_window_size = 30000;  //ms

    /**
     * Set at the end of init from the ENABLE_RMI_SECURITY parameter; when true,
     * bindObjectInRegistry and unbindObjectFromRegistry only touch the local API table and never
     * reach Naming.
     */
    private static boolean ENABLE_RMI_SECURITY = false;


    private NmsUtil(){
    }


  /**
   * Copied from the connection pool near the end of initializeConnectionPool and false when JDBC
   * is off. checkForBatchUpdateSupport ANDs its probe with this flag, which is why init runs that
   * probe only after the pool is set up.
   */
  private static boolean transaction = false;


  public static boolean isTransactionEnabled()
  {
    return transaction;
  }

  /**
   * The crypto library used
   */
   public static String CRYPTO_CLASS = null;

  /**
   * Initializes the server utilities and, when JDBC is used, the database connection pool.
   */

    public static synchronized void init() {
      // Rewrites the RMI codebase property before the SSL, MIB and database setup that follows.
      initializeRMICodeBaseProperty ();
      // getProtocolName answers https only when javax.net.ssl.trustStore is set, so loadSSLUtil
      // runs only then and can safely prefix that property with the root directory.
      String protocol =getProtocolName();
      if((protocol !=null) && (protocol.equalsIgnoreCase("https")))
        loadSSLUtil();

      mibFiles.addElement("RFC1213-MIB");
      // Both paths are rebuilt from PureUtils.rootDir; addMIBModule loads modules from MIBDIR, so
      // MIB names are relative to rootDir + "mibs/".
      AIM_ROOT =  PureUtils.rootDir;
      MIBDIR =  PureUtils.rootDir + "mibs/";

      lineSep = System.getProperty("line.separator");

      // System.getProperty returns null for a missing property, so the fallback keeps lineSep
      // usable.
      if (lineSep == null)
        lineSep = "\n";
      // The order matters. The pool must exist before the probes can borrow connections.
      // checkForBatchUpdateSupport needs the transaction flag that initializeConnectionPool sets,
      // and freshStart is read later through isFreshStart.
      if (PureServerUtils.useJDBC && relapi == null) {
        String url = PureServerUtils.url ;
        String driver = PureServerUtils.driverName;
        String user = PureServerUtils.userName ;
        String passwd = PureServerUtils.password ;
        relapi = new RelationalAPI(url, user, passwd, driver, true);
        Connection c = null;
        initializeConnectionPool();
        checkForSubQuerySupport(relapi.getConnection());
        checkForBatchUpdateSupport();
        freshStart = checkForFreshStart(relapi.getConnection());
        try{
          if(c != null){
            c.close();
            c = null;
          }
        }catch(SQLException wnmsExcep){}
      }
        // The Boolean(String) constructor yields true only for "true" in any case and false for
        // null. Round-tripping through a String gives the same case-insensitive test, so a missing
        // parameter leaves RMI security off.
        String rmiSec = new Boolean(getParameter("ENABLE_RMI_SECURITY")).toString();
        ENABLE_RMI_SECURITY = new Boolean(rmiSec).booleanValue();
   }

   // code base paths given as file URLs are made absolute
    private static void initializeRMICodeBaseProperty () {
        // System.getProperties returns the live property set, so the put calls below change
        // java.rmi.server.codebase for all later readers in the JVM.
        Properties props = System.getProperties();
        String codebase = props .getProperty("java.rmi.server.codebase");
        if (codebase != null) {
            // Quotes and commas become spaces, so a quoted or comma-separated list turns into a
            // space-separated one before tokenizing.
            codebase = codebase.replace('"',' ');
            codebase = codebase.replace(',', ' ');
        
            if (codebase.indexOf("file:///")>=0) {
                try {
                    String newCodebase="";
                    NmsStringTokenizer st = null;
                    st = new NmsStringTokenizer(codebase,"file:///");
                    while (st.hasMoreTokens()) {
                        String str = (st.nextToken()).trim();
                        if (str.length()>0) {
                            String s = " ";
                            // Each non-empty token is treated as a local path; a directory gets a
                            // trailing slash and each entry ends with a space so the entries stay
                            // separated.
                            File f = new File (str);
                            if (f.isDirectory() )
                                s = "/ ";
                            newCodebase = newCodebase + "file:///" + f.getCanonicalPath()+s;
                        }
                    }
                    newCodebase = newCodebase.replace('\\','/');
                    props.put("java.rmi.server.codebase", newCodebase);
                    // Returning here skips the fallback put below. If any entry throws, for
                    // instance from getCanonicalPath, the partly built string is dropped and only
                    // the quote/comma-cleaned codebase is stored.
                    return;
                } catch (Exception ex) {
                    System.err.println (GetString("Error while setting rmi code base")+ ex.getMessage());
                }
            }

            props.put("java.rmi.server.codebase", codebase);
        }
    }

  /** Sets up the connection pool: the ConnectionAuthInterface class name from
   *  nmsInterfaces.conf, cache sizes, timeouts, the connections themselves and
   *  an optional ConnectionBreakHandler.
   */
    private static void initializeConnectionPool()
    {
        RelationalAPI rapi= relapi;
        int transactConn = PureServerUtils.transactionalConnections;
        int nonTransactConn = PureServerUtils.nonTransactionalConnections;
        // A negative transactional count becomes 0 and a non-positive non-transactional count
        // becomes 3, so totalConn is at least 3; for example settings 2 and 0 give 2 + 3 = 5
        // connections.
        if(transactConn <0)
          transactConn = 0;
        if(nonTransactConn<=0)
          nonTransactConn = 3;
        int totalConn = transactConn + nonTransactConn;
        // loadInterfacesList caches nmsInterfaces.conf; the ConnectionAuthInterface and
        // connectionBreakHandler entries both come from it.
        Properties interfaces = loadInterfacesList();
        String connAuthIntfClass = interfaces.getProperty("ConnectionAuthInterface");
        rapi.getConnectionPool().setConAuthInterfaceClassName(connAuthIntfClass);
        int pscachesize = 5;
        int stmtcachesize = 200;
        int pstimeout = 10000;
        int notificationType;
        // Each cache and timeout setting keeps its default when the parameter is absent or not an
        // integer, because Integer.parseInt throws NumberFormatException for null and bad text
        // alike.
        try{
          pscachesize = Integer.parseInt(getParameter("PREPAREDSTATEMENT_CACHE_SIZE"));
        }catch(Exception e){
          System.out.println(GetString("Error in setting the PreparedStatement cache size , reverting to default 200"));
        }

        try{  
          stmtcachesize = Integer.parseInt(getParameter("STATEMENT_CACHE_SIZE"));
        }catch(Exception e){
          System.out.println(GetString("Error in setting the Statement cache size , reverting to default 5"));
        }   
        try{
          pstimeout = Integer.parseInt(getParameter("PREPAREDSTATEMENT_TIMEOUT"));
        }catch(Exception e){
          System.out.println(GetString("Error in setting the timeOut for PreparedStatetment , reverting to default 10 seconds "));
        }

        // Transaction timeout defaults to 20000 and goes to the TransactionAPI singleton, so it
        // applies to every transaction made through that instance.
        int defaultTxTimeout = 20000;
        
        try {
            defaultTxTimeout = Integer.parseInt(getParameter("TRANSACTION_TIMEOUT_VALUE"));
        } catch (Exception ex) {
            System.out.println (GetString( "Error in setting the Default Transaction timeOut value, reverting to default 20 seconds "));
        }
        rapi.getConnectionPool().setPSCacheSize(pscachesize);
        rapi.getConnectionPool().setStmtCacheSize(stmtcachesize);
        rapi.getConnectionPool().setMaxTime(pstimeout);
        // Hands over the scheduler field as it is now; if initializeScheduler has not run yet, the
        // pool receives null.
        rapi.getConnectionPool().setScheduler(scheduler);
        TransactionAPI tapi = TransactionAPI.getInstance ();
        tapi.setTransactionTimeout (defaultTxTimeout);
        // The notification type is set only when the parameter parses; otherwise TransactionAPI
        // keeps its own setting.
        try {
            notificationType = Integer.parseInt(getParameter("NOTIFICATION_TYPE"));
            tapi.setNotificationType (notificationType);
        }
        catch(Exception e){
          System.err.println(GetString("Error in setting the Notification Type, reverting to default Type NOTIFY_TC(2) "));
        }
        String dbProdName = null;
        try{
          if(totalConn > 0) {
            rapi.getConnectionPool().createConnection(transactConn, nonTransactConn );
            System.out.println(totalConn + " "+ GetString("connections created"));
          }
          else{
            System.out.println(GetString("Number of connections are not specified in the database_params.conf. So, by default total connections is taken as 5"));
            rapi.getConnectionPool().createConnection(0,5);
          }
          // Borrows a connection to read the database metadata. The banner built from it goes into
          // the log header info, the user and error logs, both standard streams, and
          // NmsPrintStream.HEADER_CONTINUE.
          Connection c = rapi.getConnection();
          DatabaseMetaData dmd = c.getMetaData();
          String lineSep = System.getProperty("line.separator");
      String message = "         " + GetString("-------RDBMS related information------") + lineSep +
                            "\t  " + GetString( "database product name = ")  + dmd.getDatabaseProductName() + lineSep +
                            "\t  " + GetString( "database product version=")+ dmd.getDatabaseProductVersion() + lineSep +
                            "\t  " + GetString( "database driver name=")+ dmd.getDriverName() + lineSep +
                            "\t  " + GetString( "database driver version=")+ dmd.getDriverVersion() + lineSep +
                            "\t  " + GetString( "database user name=")+ dmd.getUserName() + lineSep +
                            "\t  " +GetString( "database URL=") + dmd.getURL()+ lineSep +
                            "\t  ******************************************************";
          NmsLogMgr.appendHeaderInfo(message);
      NmsLogMgr.MISCUSER.log(message, 1);
          NmsLogMgr.MISCERR.log(message, 1);
          System.out.println(message);
          System.err.println(message);
          String innodb = CreateSchema.innoDB;
          if(innodb != null)
            System.out.println("MySQL tables created with option"+innodb);
          dbProdName = dmd.getDatabaseProductName();
          NmsPrintStream.HEADER_CONTINUE = new StringBuffer().append(NmsPrintStream.HEADER_CONTINUE).append(lineSep).append(NmsLogMgr.getHeaderInfo()).toString();
        }
        catch (NmsStorageException ne) {
          String errM = GetString("Could not instantiate RelationalAPI in NmsUtil. ");
          NmsLogMgr.MISCERR.fail(errM, ne);
          System.err.println(GetString("Could not instantiate RelationalAPI in NmsUtil. Server quitting"));
          SystemUtil.cout.println("\n\n"+ GetString("Could not instantiate RelationalAPI in NmsUtil. Server quitting"));
          SystemUtil.cout.println(GetString("Check for the NmsStorageException : ")+"\n"+ne.getMessage());
          System.exit(1);
        }
        catch (Exception e) {
          NmsLogMgr.MISCERR.fail(GetString("Could not get Database Related information")+e.getMessage(), null);
          e.printStackTrace();
        }
        // Read after createConnection, so the flag reflects the connections the pool actually
        // made.
        transaction = rapi.getConnectionPool().isTransactionEnabled();
        // Only for the product name compared here is a connection maintainer started, with a
        // one-row query on the Event table as its keep-alive statement.
        if(dbProdName != null && dbProdName.equalsIgnoreCase("MySQL")){
          rapi.getConnectionPool().startConnectionMaintainer("select id from Event where id = 1");
        }
        // The break handler is optional. Its class is loaded by name with a no-argument
        // constructor; if loading fails, the failure is printed and no handler is installed. A
        // loaded handler goes to both the pool and RelationalObject.
        String breakHandlerClass = interfaces.getProperty ("connectionBreakHandler");
        ConnectionBreakHandler breakHandler = null;
        if (breakHandlerClass != null)
        {
            try {
                breakHandler = (ConnectionBreakHandler)Class.forName(breakHandlerClass).newInstance();
            }
            catch (Exception ex) {
                System.err.println ("Exception while instantiating ConnectionBreakHandler" + " " + ex);
            }
        }
        if (breakHandler != null)
        {
            rapi.getConnectionPool().setConnectionBreakHandler(breakHandler);
            RelationalObject.setConnectionBreakHandler(breakHandler);
        }
    }

    /**
     * SnmpAPI object
     *
     */
    public static SnmpAPI snmpapi = null;

    /**
     * Snmpsession object
     *
     */

    public static SnmpSession snmpsession = null;

    /**
     * snmp Mibs object
     *
     */

    public static MibOperations mibOps = null;


    /**
     * Returns the live vector rather than a copy, so callers that add to it skip addMIBModule's
     * loading step and duplicate check.
     */
    public static Vector getMibFiles(){
       return mibFiles;
    }

    public static String getMIBDIR(){
        return MIBDIR;
    }

    public static String getAIM_ROOT(){
        return AIM_ROOT;
    }

    public static void setAIM_ROOT(String pathname){
        AIM_ROOT = pathname;
    }

    /**
     * Shares the class lock with init. Null names and names already listed are ignored. A name is
     * recorded only after mibOps loads MIBDIR + name. A failed load, including one caused by
     * mibOps still being null, is logged at level 3 and leaves the name unlisted, so a later call
     * retries it.
     */
    public synchronized static void addMIBModule(String mib){
      if (mib == null ) return ;
       try {
            if (mibFiles.contains(mib)) return;
            mibOps.loadMibModule(new String(MIBDIR + mib));
            mibFiles.addElement(mib);
       }catch (Exception ex) {
           NmsLogMgr.MISCUSER.log(GetString("Error in adding MIB Module")+ex.toString(), 3);
       }
    }


    /**
     * Stores the lowercase strings "true" or "false", which getBooleanProp reads back.
     */
    public static void putBooleanProp(Properties props,String val,boolean bool){
        if(bool)
            props.put(val,"true");
        else
            props.put(val,"false");
    }

    /**
     * Only the exact lowercase "true" counts; "TRUE" or " true" give false, unlike Boolean's
     * case-insensitive parsing.
     */
    public static boolean getBooleanProp(String val) {
        if(val!=null && val.equals("true"))
            return true;
        else
            return false;
    }


    public static void putIntProp(Properties props,String val,int i){
        props.put(val,String.valueOf(i));
    }

    /**
     * Returns 0 for null or non-numeric text after printing the bad value, so callers cannot tell
     * a stored 0 from a parse failure; getLongProp below behaves the same way.
     */
    public static int getIntProp(String val){
        int i=0;
        try{
            i = Integer.parseInt(val);
        }catch(NumberFormatException ne){
            System.err.println(GetString("Invalid number format: ")+val+" "+ne);
        }
        return i;
    }

    public static void putLongProp(Properties props,String val,long l){
        props.put(val,String.valueOf(l));
    }

    public static long getLongProp(String val){
        long i =0;
        try{
            i = Long.parseLong(val);
        }catch(NumberFormatException ne){
            System.err.println(GetString("Invalid number format: ")+val+" "+ne);
        }
        return i;
    }

    /**
     * Returns true only when both names are non-null, the file exists and File.delete succeeds;
     * every other case, including an exception, gives false.
     */
    public static boolean deleteFile(String dirName, String fileName){
        if(fileName==null) return false;
        if(dirName==null) return false;
        try{
            File f = new File(dirName,fileName);
            if(f.exists()){
                return f.delete();
            }
        }catch(Exception e){
            System.err.println(GetString("Exception deleting file ")+dirName+File.separator+fileName+" :"+e);
        }
        return false;
    }

    /**
     * setupStdOutErr
     */
    public static boolean setupStdOutErrDone = false;
public static void setupStdOutErr(){
		// The flag is set before the work, so a failed redirection is not retried on later calls.
		if(setupStdOutErrDone) return;
		setupStdOutErrDone = true;
		try{
        		SystemUtil.init();
				// The header info is appended to HEADER_START before the streams are redirected,
				// so the redirected output can carry it.
				NmsPrintStream.HEADER_START = new StringBuffer().append(NmsPrintStream.HEADER_START).append(System.getProperty("line.separator")).append(NmsLogMgr.getHeaderInfo()).toString();
        		NmsPrintStream.setErrAndOut(PureUtils.rootDir);
        }catch(IOException e){
        			System.out.println(GetString("Exception in directing output to file") + e);
        			e.printStackTrace();
        }
}

/**
 * scheduler
 */
        public static Scheduler scheduler;
        /**
         * Created only when the internal value NMS_BE_FAILOVER is "true" in any case; otherwise it
         * stays null.
         */
        public static Scheduler schedulerForFailOver;
  public static void initializeScheduler() {
    // The threads.conf path is set before createScheduler, so the main scheduler is built with
    // that configuration.
    Scheduler.setConfFile(PureUtils.rootDir+"conf/threads.conf");
    scheduler = Scheduler.createScheduler("main");
    scheduler.start();
    String be_fail_over = InternalUtil.getInternalValue("NMS_BE_FAILOVER");
    if(be_fail_over != null && be_fail_over.equalsIgnoreCase("true")) {
        schedulerForFailOver = Scheduler.createScheduler("SchedulerForFailOver",2);
        schedulerForFailOver.start();
    }
  }

  /**
   * Stops every scheduler through Scheduler.stopAll; shutDownServer logs a false result but still
   * continues.
   */
  public static boolean stopScheduler(){
    return Scheduler.stopAll();
  }

  /**
   * This variable checks whether the date format
   * alone is to be configured for the first time
   */
  private static boolean firstTime = true;

  /**
   * Loads the bundle that translates English text into the native language.
   */
  public static void initializeResourceBundle(InputStream filePassed)
  {
    // On an IOException the bundle keeps its previous value, which is null at startup, so
    // GetString then returns every string unchanged.
    try {
      englishToNative = new AdventNetResourceBundle(filePassed) ;
    }
    catch (IOException wnmsException) {
      System.out.println("Error while instantiating AdventNetResourceBundle"); // No I18N
      wnmsException.printStackTrace();
    }
  }

  /**
   * Returns the native translation of the given text, or the text itself
   * when no bundle is loaded or no translation exists.
   */
  public static String GetString(String srcString) {
    // Without a bundle the source text comes back untouched and the date format is never
    // configured by this path.
    if (englishToNative == null) {
      return srcString;
    }
    try {
      // firstTime is cleared before setTheDateFormat runs, because that method itself calls
      // GetString; the order stops it from recursing.
      if (firstTime) {
        firstTime = false;
        setTheDateFormat();
      }
      // A missing key, or a null-pointer failure inside the bundle, also returns the English
      // source text.
      return englishToNative.getString(srcString);
    }
    catch (MissingResourceException mre) {
      return srcString;
    }
    catch (NullPointerException npe){
      return srcString;
    }

  }




 /**
  * Sets NmsFormatter from DATE_FORMAT. A null parameter leaves the formatter untouched. An empty
  * one prints a hint and also leaves it untouched. An invalid pattern falls back to MMM dd,yyyy
  * hh:mm:ss a.
  */
 private static void setTheDateFormat()
 {
  String nativeDateForm = getParameter("DATE_FORMAT");
  if(nativeDateForm == null)
  {
    return;
  }
  if(nativeDateForm.equals("")){
    System.err.println(GetString("You can avail yourself of the DATE_FORMAT variable ")+
                         GetString("present in")+"WebNMS/conf/serverparameters.conf"+ // No I18N
                         GetString("file")+GetString("to specify the format of dates. "));
    System.err.println(GetString("Using the default format : MMM dd,yyyy hh:mm:ss a ")); // No I18N
    return;
  }
  try
  {
    NmsFormatter = new SimpleDateFormat(nativeDateForm);
    // SimpleDateFormat throws IllegalArgumentException for an invalid pattern; formatting the
    // current date once exercises the new formatter before it is relied on.
    NmsFormatter.format(new Date());
  }
  catch (IllegalArgumentException illArg)
  {
    NmsFormatter =new SimpleDateFormat("MMM dd,yyyy hh:mm:ss a"); //No I18N
    System.err.println(GetString("DATE_FORMAT specified is unacceptable. "));
    System.err.println(GetString("Using the default format : MMM dd,yyyy hh:mm:ss a ")); // No I18N
  }
 }



  /**
   * Used to read the web parameters present in
   * /conf/serverparameters.conf
   * and stores them into a hashtable
   */

  public static void readServerParams() throws IOException{
    // Failure to open the file propagates as IOException to the caller, while an IOException
    // during reading is only printed and the entries read so far are kept.
    File f = new File(PureUtils.rootDir+ "/conf/serverparameters.conf");
    InputStream in ;
    BufferedReader rd=null;
    Vector servParamVect= null;
    String s ;
    in =CommonUtil.openFile(f);
    rd = new BufferedReader(new InputStreamReader(in));
    try{
      while((s=rd.readLine())!=null) {
        // Comment lines starting with # and blank lines are skipped.
        if(!(s.startsWith("#")) && !(s.trim().equals(""))) {
          // The key ends at the first space, or at the first tab when there is no space. Example:
          // "SAVE_PERIOD   120" gives key SAVE_PERIOD and value "   120", which is trimmed to 120
          // when stored.
          int index = s.indexOf(" ");
          if(index ==-1){
            index = s.indexOf("\t");
          }
          if(index ==-1){
            System.err.println(GetString("Give space separated value for the string :: ")+s);
            continue;
          }
          String key = s.substring(0,index);
          String value = s.substring(index);
          String keyvals[]= {key,value};
          // A value that is empty or NULL after trimming is not stored; a repeated key overwrites
          // the earlier value.
          if((keyvals[1]!=null) && !(keyvals[1].trim().equals("")) && !(keyvals[1].trim().equals("NULL"))) {
            serverParamsTable.put(keyvals[0].trim(),keyvals[1].trim());
          }
        }
      }
    }catch (IOException e) {
      System.err.println(GetString("Fatal Error : Cannot Open File")+e);
      e.printStackTrace();
    }
    if(serverParamsTable.containsKey("CRYPTO_CLASS"))
    {
      CRYPTO_CLASS = (String)serverParamsTable.get("CRYPTO_CLASS");
    }
    // Boolean.valueOf(String) is true only for "true" in any case; without the parameter
    // storeEncrypted stays false.
    String storeEncrypt = getParameter("STORE_ENCRYPTED_FORMAT");
    if(storeEncrypt != null)
    {
      storeEncrypted = Boolean.valueOf(storeEncrypt);
    }
  }
  private static CryptoGraphAPI crypto = null;

  /**
   * Builds the crypto object lazily and caches it. The result is null when CRYPTO_CLASS is not
   * configured. A class that fails to load, lacks a no-argument constructor or is not a
   * CryptoGraphAPI surfaces as an AuthenticationException wrapping the cause.
   */
  public static CryptoGraphAPI getCryptoGraphAPI()
            throws AuthenticationException
  {
    try
    {
      if(crypto != null)
        return crypto;
      if(CRYPTO_CLASS != null)
        crypto = (CryptoGraphAPI)Class.forName(CRYPTO_CLASS).newInstance();
    }catch(Exception e) {
        throw new AuthenticationException(e.getMessage(),e);
    }
    return crypto;
  }
  private static boolean storeEncrypted = false;

  public static boolean isStoreEncryptedFormat()
  {
    return storeEncrypted;
  }

  /**
   * The name is trimmed before lookup and must not be null; an absent or filtered-out parameter
   * returns null.
   */
  public static String getParameter(String name) {
    return (String) serverParamsTable.get(name.trim());
  }

  /**
   * Holds, as strings, only the DBVectortable and DBPropertytable sizes from DBObjects.conf;
   * getCacheSize reads them.
   */
  static Hashtable dbCache = new Hashtable();
  /**
   * Reads cache sizes from DBObjects.conf in one of two forms. The first non-blank line decides:
   * text starting with <?xml is read as XML, and anything else is read as name/value lines. A file
   * in the line form is then backed up and rewritten as XML.
   */
  public static void setDBObjectsCacheSize()throws IOException {
    File f = new File(PureUtils.rootDir + "/conf/DBObjects.conf");
    InputStream in;
    BufferedReader rd=null;
    String s;
    XMLDataReader xmlReader = null;
    try {
     in =CommonUtil.openFile(f);
     rd = new BufferedReader(new InputStreamReader(in));
     // Stops at the first non-blank line, trimmed; s is null if the file holds only blank lines,
     // which sends it down the line-format branch with nothing to read.
     while((s=rd.readLine())!=null){
      s = s.trim();
      if(s.equals("")) continue;
      break;
     }
     // The plain reader is closed and the file is re-read by XMLDataReader. Only the first element
     // child is used, because of the break after it, and any attribute it lacks leaves that
     // class's limit unchanged.
     if(s!=null && s.startsWith("<?xml")){
       rd.close();
       rd = null;
       xmlReader = new XMLDataReader(f.toString(), false);
       Vector rootNodes = xmlReader.getRootChildNodes();
       XMLNode node;
       for(int i=0;i<rootNodes.size();i++){
        node =(XMLNode) rootNodes.elementAt(i);
        if(node.getNodeType() == XMLNode.ELEMENT_NODE ){
        try{
         String Value= node.getAttribute("DBVector");
         if(Value!=null)
         {
          int size = Integer.parseInt(Value);
          // Several attributes share SerializeHashtable, so the last one present wins. Example:
          // DBHashtable=100 and DBPropertytable=50 leave SerializeHashtable at 50.
          DBVector.setMaxValue(size);
          SerializeVector.setMaxValue(size);
         }
         Value=node.getAttribute("DBHashtable");
         if(Value!=null){
          int size = Integer.parseInt(Value);
          DBHashtable.setMaxValue(size);
          SerializeHashtable.setMaxValue(size);
         }
         Value=node.getAttribute("DBVectortable");
         if(Value!=null){
          int size = Integer.parseInt(Value);
          dbCache.put("DBVectortable",Value);
          DBVectortable.setMaxValue(size);
          SerializeHashtable.setMaxValue(size);
         }
         Value=node.getAttribute("DBIndexedVector");
         if(Value!=null)
          DBIndexedVector.setMaxValue(Integer.parseInt(Value));
         Value=node.getAttribute("DBPropertytable");
         if(Value!=null){
          int size = Integer.parseInt(Value);
          dbCache.put("DBPropertytable",Value);
          DBPropertytable.setMaxValue(size);
          SerializeHashtable.setMaxValue(size);
         }
         Value=node.getAttribute("DBSchedulerVector");
         if(Value!=null)
          DBSchedulerVector.setMaxValue(Integer.parseInt(Value));


        }catch(NumberFormatException nmbrEx){
         System.err.println(GetString("One of the values in conf/DBObjects.conf is not a valid one."));
             nmbrEx.printStackTrace();

        }
        break;
        }
       }
     }else {
      int size;
      Hashtable objTable = new Hashtable(6);
      StringTokenizer st;
      int index;
      // reading stops at the first malformed line; what was read so far is written back as XML
      for ( ; s != null; s = rd.readLine()) {
       if (s.startsWith("#") || s.trim().equals("")) {
        continue;
       }
       else {
        // StringTokenizer splits on whitespace and exactly two tokens are required. Example:
        // "DBVector 300" sets DBVector's limit to 300 and records "300" for the rewrite. This form
        // does not set SerializeVector or SerializeHashtable.
        st = new StringTokenizer(s);
        if (st.countTokens() == 2) {
         String objectName = null;
         String objectValue = null;
         try {
          objectName = st.nextToken();
          objectValue = st.nextToken();
          size = Integer.parseInt(objectValue);
         }
         catch (NumberFormatException nmbrEx) {
          System.err.println(GetString("One of the values in conf/DBObjects.conf is not a valid one."));
                    nmbrEx.printStackTrace();
          break;
         }
         if (objectName.equals("DBVector")) {
          DBVector.setMaxValue(size);
          objTable.put("DBVector", objectValue);
         }
         else if (objectName.equals("DBHashtable")) {
          DBHashtable.setMaxValue(size);
          objTable.put("DBHashtable", objectValue);
         }
         else if (objectName.equals("DBVectortable")) {
          DBVectortable.setMaxValue(size);
          objTable.put("DBVectortable", objectValue);
          dbCache.put("DBVectortable", objectValue);
         }
         else if (objectName.equals("DBIndexedVector")) {
          DBIndexedVector.setMaxValue(size);
          objTable.put("DBIndexedVector", objectValue);
         }
         else if (objectName.equals("DBPropertytable")) {
          DBPropertytable.setMaxValue(size);
          objTable.put("DBPropertytable", objectValue);
          dbCache.put("DBPropertytable", objectValue);
         }
         else if (objectName.equals("DBSchedulerVector")) {
          DBSchedulerVector.setMaxValue(size);
          objTable.put("DBSchedulerVector", objectValue);
         }
         else {
          // An unknown name is only reported and reading continues, so it is left out of the
          // rewritten file.
          System.err.println(GetString( "one of the Names in conf/DBObjects.conf is not a valid one"));
         }
        }
        else {
         System.err.println(GetString( "Problem in reading conf/DBObjects.conf. It should only have DBObject Name and it's Value"));
         break;
        }
       }
      }
      // The original is backed up before isEveryThingOk decides whether to rewrite it as XML.
      PureServerUtils.backupFile(f, new File(PureUtils.rootDir + "conf/backup"));
      if (PureServerUtils.isEveryThingOk(f)) {
       XMLNode rootNode = new XMLNode();
       rootNode.setNodeName("DBOBJECTS_CONF");
       rootNode.setNodeType(XMLNode.ELEMENT_NODE);
       // node carrying the descriptive comments
       XMLNode comments = new XMLNode();
       comments.setNodeType(XMLNode.COMMENT_NODE);
       comments.setNodeValue(getComments());

       rootNode.addChildNode(comments);

       XMLNode cacheNode = new XMLNode();
       cacheNode.setNodeName("CACHE_PARAMETERS");
       cacheNode.setNodeType(XMLNode.ELEMENT_NODE);
       rootNode.addChildNode(cacheNode);

       // Each attribute gets the value read from the old file, or null for a name that was absent
       // or came after the line where reading stopped.
       cacheNode.setAttribute("DBVector", (String) objTable.get("DBVector"));
       cacheNode.setAttribute("DBHashtable", (String) objTable.get("DBHashtable"));
       cacheNode.setAttribute("DBVectortable", (String) objTable.get("DBVectortable"));
       cacheNode.setAttribute("DBIndexedVector", (String) objTable.get("DBIndexedVector"));
       cacheNode.setAttribute("DBPropertytable", (String) objTable.get("DBPropertytable"));
       cacheNode.setAttribute("DBSchedulerVector", (String) objTable.get("DBSchedulerVector"));

       // rewrite the file in XML form
       XMLDataWriter xmlWriter = new XMLDataWriter(f.toString(), rootNode);
      } else {
       NmsLogMgr.MISCUSER.log(GetString("Error writing in XML format : ")+f,1);
      }
      return;
     }
    }
    catch(IOException ex) {
      throw ex;
    }
  }

  /**
   * Returns 0 for any name other than DBVectortable or DBPropertytable, or when none was recorded;
   * stored values already passed parseInt, so this parse does not fail for them.
   */
  public static int getCacheSize(String dbObject ) {
    String value = (String)dbCache.get(dbObject);
    if(value != null)
      return Integer.parseInt(value);
    return 0;
  }

  /**
   * Whitespace is skipped, so "a b" and "ab" hash alike. Example for "ab" with hash 0: (0^97)<<2 =
   * 388, then (388^98)<<2 = 1944, and 1944 ^ (1944<<6) = 123288. Long names overflow int, so high
   * bits are dropped and the result can be negative.
   */
  public static int getIntHash( String name,int hash ){
    int len = name.length();
    int ret = 0;
    for (int i = 0; i < len; i++)
    {
       if(Character.isWhitespace (name.charAt (i)))
           continue;
        ret = (ret ^ name.charAt(i)) << 2;
    }
    ret = ret ^ (ret << 6) ^ hash;
    return ret;
  }

  /**
   * Uses standard Java serialization, so every element must be Serializable; a failure is printed
   * and whatever bytes the buffer holds are still returned.
   */
  public static byte[] serializeVector(Vector vect) {
      ByteArrayOutputStream bao = new ByteArrayOutputStream();
      ObjectOutputStream ost = null;
      byte[] bytarray=null;
      try {
          ost = new ObjectOutputStream(bao);
          ost.writeObject(vect);
      }catch (Exception ge) {
          System.err.println(GetString("Error encoding vector: ")+ge);
          ge.printStackTrace();
      }finally {
          try {
              bytarray=bao.toByteArray();
              ost.close();
              bao.reset();
              bao.close();
          }catch(IOException ex) { }
      }

      return bytarray;
  }

  /**
   * Any failure, such as bytes that do not hold a serialized Vector, is printed and gives an empty
   * Vector instead of null.
   */
  public static Vector deSerializeVector(byte[] abt) {
      ByteArrayInputStream bais =null;
      ObjectInputStream onj = null;
      Vector Vect =null;
      try {
          bais = new ByteArrayInputStream(abt);
          onj = new ObjectInputStream(bais);
          Vect = (Vector) onj.readObject();
      }catch(Exception e) {
          e.printStackTrace();
          Vect = new Vector();
      }finally {
          try{
             if(onj != null) onj.close();
             if(bais != null) {
               bais.reset();
               bais.close();
             }
          }catch(IOException e){}
      }
      return Vect;
  }


  /**
   * Same scheme as serializeVector but for a String array; a failure is printed rather than
   * thrown.
   */
  public static byte[] serializeStringArray(String[] list) {
      ByteArrayOutputStream bao = new ByteArrayOutputStream();
      ObjectOutputStream ost = null;
      byte[] bytarray=null;
      try {
          ost = new ObjectOutputStream(bao);
          ost.writeObject(list);
      }catch (Exception ge) {
          System.err.println(GetString("Error encoding properties: ")+ge);
          ge.printStackTrace();
      }finally {
          try {
                bytarray=bao.toByteArray();
                ost.close();
                bao.reset();
                bao.close();
          }catch(IOException ex) { }
      }
      return bytarray;
  }

  /**
   * A failure to read or cast gives an empty array, so callers can iterate the result without a
   * null check on that path.
   */
  public static String[] deSerializeStringArray(byte[] aobj) {
      ByteArrayInputStream bais =null;
      ObjectInputStream onj = null;
      String returnList[] =null;
      try {
          bais = new ByteArrayInputStream(aobj);
          onj = new ObjectInputStream(bais);
          returnList = (String[]) onj.readObject();
      }catch(Exception e) {
          e.printStackTrace();
          returnList = new String[0];
      }finally {
          try{
                if(bais != null) {
                  bais.reset();
                  bais.close();
                }
                if(onj != null) onj.close();
          }catch(IOException e){}
      }
      return returnList;
  }

  /**
   * Exits with status 0 even when stopping the schedulers or disconnecting the database fails;
   * both failures are only reported.
   */
  public static void shutDownServer() throws IOException {

    if(!stopScheduler())
        System.err.println(GetString("problem stopping scheduler"));
    // disconnect the database
    try {
    RelationalAPI.disconnect();
    }catch(Exception ex) {
            System.err.println(GetString("ShutDown :Exception in disconnecting database"));
            ex.printStackTrace();
    }
    System.exit(0);

  }


  /**
   * It contains the references of the APIs present in the server.
   */

  private static Hashtable apitable = new Hashtable();

  /**
   * A null key is reported and returns null; a key that was never registered also returns null.
   */
  public static CommonModuleAPI getAPI(String key){
    if (key == null) {
        System.err.println(GetString("The name of the API reference is null."));
      return null;
    }
    return (CommonModuleAPI) apitable.get(key);
  }


  /**
   * Null keys or APIs are ignored; registering an existing key replaces the earlier reference.
   */
  public static void setAPI(String key,CommonModuleAPI api){
    if (key == null) {
          return;
    }
    if(api == null)
      return;
    apitable.put(key,api);
  }

  public static CommonModuleAPI getTopoAPI(){
    return getAPI("TopoAPI");     //No I18N
  }

  public static CommonModuleAPI getEventAPI(){
    return getAPI("EventAPI");     //No I18N
  }

  public static CommonModuleAPI getAlertAPI(){
    return getAPI("AlertAPI");    // No I18N
  }

  public static CommonModuleAPI getMapAPI(){
    return getAPI("MapAPI");
  }

  public static CommonModuleAPI getPollAPI(){
    return getAPI("PollAPI");   //No I18N
  }
  /**
   * The key here is NmsPolicyAPI, not the shorter pattern used by the other getters.
   */
  public static CommonModuleAPI getPolicyAPI(){
    return getAPI("NmsPolicyAPI"); // No I18N
  }

  /**
   * isAuthorised_ipAndPort and isAuthorised_userName call through this reference, so
   * setConfirmAuth must run before them.
   */
  public static ConfirmAuth getConfirmAuth(){
    return conAuth;
  }

  public static void setConfirmAuth(ConfirmAuth auth){
    conAuth = auth;
  }


  private static Vector LOG_DIRECTORIES = new Vector();


  /**
   * Returns the live vector and the setter stores the caller's vector itself, so later changes on
   * either side are shared.
   */
  public static Vector getRelativeLogDirectories(){
    return LOG_DIRECTORIES;
  }

  public static void setRelativeLogDirectories(Vector files){
    LOG_DIRECTORIES = files;
  }



  /**
   * The first call fixes the result. The translation of "Image Type" picks the extension; for
   * example PNG gives .png. Anything unrecognized, including the untranslated key when no bundle
   * is loaded, keeps .gif. A bundle loaded after the first call is never consulted.
   */
  public static String getImageType(){
    if(firstTimeforImages){
      String imtype = GetString("Image Type");
      if(imtype.equalsIgnoreCase("gif")){
        imageType = ".gif";
      }else if(imtype.equalsIgnoreCase("jpg")){
        imageType = ".jpg";
      }else if(imtype.equalsIgnoreCase("jpeg")){
        imageType = ".jpeg";
      }else if(imtype.equalsIgnoreCase("bmp")){
        imageType = ".bmp";
      }else if(imtype.equalsIgnoreCase("png")){
        imageType = ".png";
      }
      firstTimeforImages = false;
    }
    return imageType;
  }

  private static boolean firstTimeforImages = true;
  private static String imageType = ".gif";

  /**
   * Caches the result. interfacesList is assigned before parsing, so after a failed load this call
   * returns null once, and later calls get that empty or partly filled Properties without
   * retrying.
   */
  public static Properties loadInterfacesList(){

    if(interfacesList != null)
      return interfacesList;

     String fName = NmsUtil.AIM_ROOT + "/conf/nmsInterfaces.conf"; // NOI18N

    try
    {
      interfacesList = new Properties();
      XMLDataReader xmlReader = new XMLDataReader(fName, false);
      Vector results = xmlReader.getRootChildNodes();
      Enumeration e = results.elements();
      Hashtable attributes = null;
      while (e.hasMoreElements())
      {
        XMLNode xmlElement = (XMLNode)e.nextElement();
        // Attributes of every element child are merged into one flat Properties, so a name
        // repeated in a later element overwrites the earlier value.
        if (xmlElement.getNodeType() == XMLNode.ELEMENT_NODE)
        {
            attributes = xmlElement.getAttributeList ();
            if (attributes == null)
                continue;
            Enumeration enu = attributes.keys ();
            String key = null;

            while (enu.hasMoreElements ())
            {
                key = (String)enu.nextElement ();
                interfacesList.put (key,(String)attributes.get (key));
            }
        }
      }
      return interfacesList;
    }
    catch (Exception ex)
    {
      System.err.println("Unable to load interfaces from the File: "+fName+" : "+ex.getMessage()); // NOI18N
      return null;
    }
  }


  /**
   * Loads the class by name and needs a public no-argument constructor; an instance that is not a
   * UserClassInterface raises an Exception, otherwise its getResultString result is returned for
   * the given parameters.
   */
  public static String invokeClass(String name,String []param)throws Exception{
    Class cls = Class.forName(name);
    Object instance = cls.newInstance();
    UserClassInterface abs = null;
    if(instance instanceof UserClassInterface)
      abs = (UserClassInterface)instance;
    else
      throw new Exception("User class "+name+" not an instance of InvokeCustomClass");
    return abs.getResultString(param);
  }

  /**
   * Used to get status poll ping retries value
   * @return value of the ping retries set
   */
  public static int getStatusPollPingRetries(){
    return STATUS_POLL_PING_RETRIES;
  }

  /**
   * Used to set status poll ping retries to the given value
   * @param retries number of retries to be set
   */
  public static void setStatusPollPingRetries(int retries){
    if(retries<0)
      return;
    STATUS_POLL_PING_RETRIES = retries;
  }

  public static int getStatusPollPingTimeout(){
    return STATUS_POLL_PING_TIMEOUT;
  }
  /**
   * Sets the ping timeout in seconds despite the parameter name; negative values are ignored and
   * zero is accepted.
   */
  public static void setStatusPollPingTimeout(int retries){
    if(retries<0)
      return;
    STATUS_POLL_PING_TIMEOUT = retries;
  }

  public static int getStatusPollSnmpRetries(){
    return STATUS_POLL_SNMP_RETRIES;
  }

  public static void setStatusPollSnmpRetries(int retries){
    if(retries<0)
      return;
    STATUS_POLL_SNMP_RETRIES = retries;
  }
  /**
   * Supplies the comment text for the rewritten DBObjects.conf; it uses lineSep, so lines use the
   * platform separator only once init has run.
   */
  static String getComments(){
    StringBuffer comments = new StringBuffer();
    comments.append(lineSep);
    comments.append("   This file is used to configure WebNMS objects which uses Cacheing Mechanism."); // NOI18N
    comments.append(lineSep);
    comments.append("   Cache memory size can be modified by using this file."); //NOI18N
    comments.append(lineSep);
    comments.append(lineSep);
    comments.append("   Note: Cacheing Mechanism takes effect only if WebNMS runs in RDBMS mode."); // NOI18N
    comments.append(lineSep);
    comments.append(lineSep);
    return comments.toString();
  }

  /**
   * Checks the given value against the pattern
   * @param value the value to check the pattern
   * @param trimmedStrArr the pattern to be compared
   * @return true if the pattern value is matched else false
   */
  public static synchronized boolean checkString(String value,String trimmedStrArr){
    // Delegates with matchCase false, so plain patterns match as prefixes.
    return checkString(value,trimmedStrArr,false);
  }
  /**
   * Checks the given value against the pattern; both are compared in lower case.
   * @param matchCase : true to require an exact match instead of a prefix match.
   */
  public static synchronized boolean checkString(String value,String trimmedStrArr,boolean matchCase)
  {
    // A null pattern matches everything. A null value is compared as "NULL", which is lowercased
    // to "null". Both sides are lowercased, so matching ignores case even when matchCase is true.
    if(trimmedStrArr==null) return true;
    if(value==null)value="NULL"; // NO I18N
    trimmedStrArr = trimmedStrArr.trim();
    value = value.trim();
    trimmedStrArr=trimmedStrArr.toLowerCase();
    value= value.toLowerCase();
    boolean result = true;
    // A comma-separated list is tried segment by segment, and a backslash before a comma keeps it
    // literal. Evaluation stops when a plain segment matches or a "!" segment fails, and the
    // result is that of the last segment tried. Example: "a*,!b*" gives true for "abc" and false
    // for "bob", while "cat" reaches the end and gets true.
    if (trimmedStrArr.indexOf(",") >= 0)
    {
      int lastindex = 0;
      int l = trimmedStrArr.length();
      String orig_str = "";
      String str = "";
      String strtoParse = "";
      while (lastindex < l)
      {
        int ind = trimmedStrArr.indexOf(",", lastindex);
        if (ind == -1)
        {
          orig_str = trimmedStrArr.substring(lastindex);
        }
        else
        {
          orig_str = trimmedStrArr.substring(lastindex, ind);
        }
        strtoParse = str + orig_str;
        // Advances past the segment and its comma, so after the last segment lastindex can be one
        // past l.
        lastindex += orig_str.length() + 1;
        // Example: "x\,y" yields segment "x\", which becomes "x," and is carried into str, so the
        // next segment "y" makes "x,y" and that is checked as one pattern.
        if (orig_str.endsWith("\\"))
        {
          strtoParse = strtoParse.substring(0, strtoParse.length() - 1)+",";
          str = strtoParse;
        }
        else
        {
          strtoParse = strtoParse.trim();
          str = strtoParse;
          if (strtoParse.equals(""))
            continue;
          if (strtoParse.equals(","))
            continue;
          result = checkOneString(strtoParse, value, matchCase);
          boolean stop = false;
          if (result)
          {
            stop = !strtoParse.startsWith("!");
          }
          else
          {
            stop = strtoParse.startsWith("!");
          }
          if (stop)
            break;
          str = "";
        }
      }

      // Checks a final segment that was carried because it ended in an escaped comma. Example:
      // "a\," leaves "a," still unchecked when the loop ends.
      if( (lastindex == l) && (!str.equals("")) && (!str.equals(",")))
      {
        result = checkOneString(str, value, matchCase);
      }
    }
    else
    {
      result = checkOneString(trimmedStrArr,value,matchCase);
    }
    return result;
  }

  public static synchronized boolean checkOneString(String trimmedStrArr,String value)
  {
    return checkOneString(trimmedStrArr,value,false);
  }
  /**
   * Checks the given val pattern in the string. This Method only expects a simple
   * wildcard pattern without any ",".
   * @param matchCase : true to require an exact match instead of a prefix match.
   */
  public static synchronized boolean checkOneString(String trimmedStrArr,String value,boolean matchCase)
  {
   try
   {
    // A null or blank pattern matches everything.
    if(trimmedStrArr == null )
      return true;
    if(value==null)value="NULL"; // NO I18N
    trimmedStrArr = trimmedStrArr.trim();
    value = value.trim();
    if(trimmedStrArr==null||trimmedStrArr.equals(""))
      return true;
    if(trimmedStrArr.startsWith("<between>")) // No I18N
      return treatSpecialCase(trimmedStrArr,value);
    // "<x>" demands an exact match with no prefix or wildcard handling; for example "<up>" matches
    // "up" but not "upper".
    if(trimmedStrArr.charAt(0) == '<'&& trimmedStrArr.charAt(trimmedStrArr.length()-1) == '>'&& !(trimmedStrArr.substring(1,trimmedStrArr.length()-1).equalsIgnoreCase("between")) )//NO I18N
    {
      if(trimmedStrArr.substring(1,trimmedStrArr.length()-1).equals(value))
        return true;
      else
        return false;
    }
    String negated = trimmedStrArr.substring(1);
    negated = negated.trim();
    // "!<x>" is the inverse: it fails only on exact equality.
    if(trimmedStrArr.charAt(0) == '!'&& negated.charAt(0) == '<'&& negated.charAt(negated.length()-1) == '>'&& !(negated.substring(1,negated.length()-1).equalsIgnoreCase("between")) )//NO I18N
    {
      if(negated.substring(1,negated.length()-1).equals(value))
        return false;
      else
        return true;
    }
    if(trimmedStrArr.endsWith("*") && trimmedStrArr.length() == 1) // NO I18N
      return true;
    // A "!" pattern with a wildcard negates the wildcard result. Otherwise it fails only on
    // equality when matchCase is true, or on a prefix match when it is false; for example "!up"
    // gives false for "upper".
    if(trimmedStrArr.startsWith("!"))
    {

      if(trimmedStrArr .length() == 1)
      {
        return false;
      }
      String str = trimmedStrArr.substring(1);
      if(str.indexOf("*")>=0)
      {
        return !checkOneString(str,value, matchCase);
      }
      if(matchCase)
      {
        if(!value.equals(str))
          return true;
        else
          return false;
      }
      if(!value.startsWith(str))
        return true;
      else
        return false;
    }
    // The first literal must be a prefix and the last a suffix, and middle literals are found left
    // to right after the previous one. Example: "a*c*e" with "abcde" finds "a" at 0, then "c" at
    // index 2, and "e" ends the value, so true; "abcd" gives false.
    if(trimmedStrArr.indexOf("*") !=-1)  // NO I18N
    {
      StringTokenizer st = new StringTokenizer(trimmedStrArr,"*",true);  // NO I18N
      String str=null;
      int i =0;
      String ret = value;
      if(st.hasMoreTokens())
      {
        str = st.nextToken();
        if(!str.equals("*"))
        {
          if(!ret.startsWith(str))
          {
            return false;
           }
           else
            i = str.length() ;
        }
        while(st.hasMoreTokens())
        {
          str =st.nextToken();
          if(str.equals("*"))  // NO I18N
            continue;
          if(st.hasMoreTokens())
          {
            i = ret.indexOf(str,i);
            if(i==-1) return false;
            i= i+ str.length();
            // A literal that ends exactly at the value's end consumes the next token (a star); any
            // token after that means failure. Example: "a*b*" with "ab" is true.
            if(i>= ret.length())
            {
              st.nextToken();
              if(st.hasMoreTokens())
                  return false;
              return true;
            }
          }
          else
          {
            if(!ret.endsWith(str))return false;
          }

       }
      }
      return true;
    }
    else
    {
      // Without wildcards, matchCase requires equality; otherwise the pattern must be a prefix, so
      // "eth" matches "eth0".
      if(matchCase && !value.equals(trimmedStrArr))
      {
        return false;
      } else if(!value.startsWith(trimmedStrArr)) {
        return false;
      }
    }
   }catch(Exception ex)
   {
    NmsLogMgr.MISCUSER.log(GetString("error while checking object properties ") + ex, 3);
    ex.printStackTrace();
   }
   return true;
  }

  /**
   * Cache for the last parsed <between> pattern; -1 means no bound. The only shown caller,
   * checkOneString, is synchronized on the class, so these are not changed concurrently through
   * it.
   */
  private static long time1 = -1;
  private static long time2 = -1;
  private static String prevpropval = "";
  /**
   * Example: "<between> 10 and 20" gives bounds 10 and 20 inclusive, so 15 and 10 match and 25
   * does not. Without "and" there is no upper bound. A value that is not a long never matches.
   */
  private static boolean treatSpecialCase(String propval, String trapval)
  {
    String propval1 = propval.trim();
    String trapval1 = trapval.trim();
    if (propval1.startsWith("<between>"))//  // NO I18N
    {
      long val = 0;
      try
      {
        val = Long.parseLong(trapval1);
      }
      catch (NumberFormatException ex)
      {
        NmsLogMgr.ALERTUSER.log(GetString("Invalid value in event properties ") + trapval, 2);
        return false;
      }
      // Bounds are re-parsed only when the pattern differs from the previous one, so repeated
      // checks against one filter skip the parsing.
      if (!prevpropval.equals(propval1))
      {
        int ind = propval1.indexOf("and"); // NO I18N
        if (ind < 0)
        {
          ind = propval1.length();
          time2 = -1;
        }
        else
        {
          try
          {
            String toText = propval1.substring(ind + 3).trim();
            if (toText == null || toText.equals(""))
            {
              time2 = -1;
            }
            // An empty upper bound also reaches parseLong and fails there, so it ends as -1 with a
            // logged warning.
            time2 = Long.parseLong(toText);
          }
          catch (NumberFormatException ex)
          {
            time2 = -1;
            NmsLogMgr.ALERTUSER.log(GetString("Invalid value in event filter properties ") + propval, 2);
          }
        }
        int ind2 = propval1.indexOf(">");
        try
        {
          String fromText = propval1.substring(ind2 + 1, ind).trim();
          if (fromText == null || fromText.equals(""))
          {
            time1 = -1;
          }
          else
          {
            time1 = Long.parseLong(fromText);
          }
        }
        catch (NumberFormatException ex)
        {
          time1 = -1;
          NmsLogMgr.ALERTUSER.log(GetString("Invalid value in event filter properties ") + propval, 2);
        }
        prevpropval = propval1;
      }
      if (time1 != -1)
      {
        if (val < time1)
        {
          return false;
        }
      }
      if (time2 != -1)
      {
        if (val > time2)
        {
          return false;
        }
      }
      return true;
    }
    return false;
  }

  private static boolean freshStart;

  public static boolean isFreshStart()
  {
    return freshStart;
  }

  private static boolean checkForFreshStart(Connection conn)
  {
    // Not a fresh start if BEFailOver has rows; otherwise a fresh start
    // when the Managed Object table is empty.
    String moQuery = "select min("+RelationalUtil.getAlias("name")+ ") from ManagedObject";
    String beFailOverQuery = "select * from BEFailOver";
    Statement stmt = null;
    ResultSet rs = null;
    boolean val = true;
    try
    {
      stmt = conn.createStatement();
      // Any row in BEFailOver means the database was already in use; an SQL error on this query is
      // only logged and the ManagedObject check still runs.
      rs = stmt.executeQuery(beFailOverQuery);
      if (rs.next())
      {
        return false;
      }
    }
    catch (SQLException ex)
    {
      NmsLogMgr.MISCERR.log("Exception while checking fresh start of WebNMS. " + ex.getMessage(), 1); // No I18N
    }
    finally
    {
      try
      {
        rs.close();
        stmt.close();
      }
      catch (Exception ex)
      {
      }
    }
    try
    {
      stmt = conn.createStatement();
      rs = stmt.executeQuery(moQuery);
      if (rs.next())
      {
        String str = rs.getString(1);
        // min(name) is null only when ManagedObject has no rows, so a null or "null" result means
        // a fresh start. A query error on this table gives false.
        if (str == null || str.equalsIgnoreCase("null"))
        {
          val = true;
        }
        else
        {
          return false;
        }
      }
    }
    catch (SQLException ex)
    {
      NmsLogMgr.MISCUSER.log("Exception occured while querying the MO table to check " +
                             " fresh start of WebNMS " + ex.getMessage(), 1); // No I18N
      return false;
    }
    finally
    {
      try
      {
        rs.close();
        stmt.close();
      }
      catch (Exception e)
      {
      }
    }
    return val;
  }

  private static boolean firstTimeForRegistry = true;
    /**
     * When flag is true, a CommonModuleAPI is registered in the local API table under name. With
     * RMI security on, nothing reaches Naming: flag false returns at once, and non-CommonModuleAPI
     * objects go to RMIUtil. Otherwise flag picks rebind over bind. The method returns true only
     * in secure mode or after a successful bind, and an already-bound name gives false.
     */
    public static boolean bindObjectInRegistry( Remote remoteobj, String name, boolean flag ) {
        if (ENABLE_RMI_SECURITY ) {
            if (!flag)
                return true;
            if (remoteobj instanceof CommonModuleAPI) {
                setAPI(name, (CommonModuleAPI)remoteobj);
                NmsLogMgr.MISCUSER.log(GetString("RMI security anabled for Remote object ")+ name ,1);
            }
            else {
                RMIUtil.bindObjectInRegistry(remoteobj, name, flag);
            }

            return true;
        }

        if(flag){
			if( remoteobj instanceof CommonModuleAPI )
        		setAPI(name, (CommonModuleAPI) remoteobj);
        }
        boolean succeeded = false;
        int registryPort = getRegistryPort();

        // getRegistryPort returns -1 only when RMI_REG_PORT is set to -1, which is mapped to the
        // default registry port here.
        if(registryPort == -1){
          registryPort = Registry.REGISTRY_PORT;
        }
        String urlName=null;
        try{
          urlName = "//" + InetAddress.getLocalHost().getHostName() + ":" + registryPort;
         }catch(UnknownHostException ue){}
    // on the first bind, wait for the rmiregistry to become available
        if(firstTimeForRegistry){
          // Up to 50 tries, 100 ms apart, give the registry about 5 seconds to answer Naming.list;
          // a MalformedURLException moves on to the next try at once, and the wait happens only on
          // the first call.
          for(int k=0;k < 50 ;k++){

            try{
              Naming.list(urlName);
              break;
            }catch(RemoteException ex){
              try{
                Thread.sleep(100);
              }catch(InterruptedException ie){}
            }
            catch(MalformedURLException malexp){
            }
          }
          firstTimeForRegistry = false;
        }
        // When rmiBind is off, nothing is bound and the method returns false.
        if(PureServerUtilsBE.rmiBind) {
			try{
				if(flag)

        			Naming.rebind(urlName+"/"+name , remoteobj);
				else
        			Naming.bind(urlName+"/"+name , remoteobj);
        		NmsLogMgr.MISCUSER.log(name+" "+ GetString("bound in registry"),1);
        		succeeded = true;
        	}
           	catch (AlreadyBoundException ae) {
        	}
			catch (Exception ex) {
	 			NmsLogMgr.MISCERR.fail(GetString("RMI Bind Exception. ")+name+" "+
				GetString("wont be accessible via RMI ")+ex,null);
			}
        }
        return succeeded;
    }

    /**
     * port for the lookup
     */

    private static int rmiLookUpPort =0;

    /**
     * Non-positive ports are ignored, leaving lookupObjectInRegistry to resolve its port itself.
     */
    public static void setRmiLookUpPort(int port) {
        if(port > 0)
            rmiLookUpPort = port;
    }


    /**
     * The port is resolved once and kept in rmiLookUpPort, so later changes to RMI_REG_PORT are
     * not seen. Example URL: //host:1099/name when no port is configured.
     */
    public static Object lookupObjectInRegistry(String Ip, String name) throws NotBoundException, RemoteException, MalformedURLException {
        if(rmiLookUpPort <= 0){
            rmiLookUpPort = getRegistryPort();

          if( rmiLookUpPort == -1) {
            rmiLookUpPort = Registry.REGISTRY_PORT;
          }
        }
       return Naming.lookup("//"+Ip+":"+rmiLookUpPort+"/"+name);
    }

    public static Object lookupObjectInRegistry(String Ip,int port,String name) throws NotBoundException, RemoteException, MalformedURLException {
        // A non-positive port falls back to the standard registry port 1099.
        if(port <= 0) {
            port = Registry.REGISTRY_PORT;
        }

        return Naming.lookup("//"+Ip+":"+port+"/"+name);
    }

    /**
     * Returns RMI_REG_PORT when it parses. A missing or non-numeric value gives
     * Registry.REGISTRY_PORT (1099), because parseInt throws NumberFormatException for null as
     * well.
     */
    public static int getRegistryPort() {

        int port = 0;
        String parameter = NmsUtil.getParameter("RMI_REG_PORT"); //No I18N
        if((parameter == null) || (parameter.length() == 0)) {
          port = Registry.REGISTRY_PORT;
        }
        try{
       	   port = Integer.parseInt( parameter );
		}catch(NumberFormatException e) {
            port = Registry.REGISTRY_PORT;
		}
        return port;
    }
    public static void unbindObjectFromRegistry(String name)throws Exception {
        // The local API entry is removed first, whatever mode is active. A ConnectException turns
        // rmiBind off for later calls; any other failure is logged and rethrown.
        apitable.remove(name);
        if(ENABLE_RMI_SECURITY) {
            NmsLogMgr.MISCUSER.log(GetString("As RMI Security is enabled remote object ")+name+ " "+ GetString("removed from local repository"),1);
            return;
        }
        if(PureServerUtilsBE.rmiBind) {
            try{
                String urlName=PureServerUtils.getRMIURL(name);
                if(urlName!=null){
                    Naming.unbind(urlName);
                    NmsLogMgr.MISCUSER.log(name+" "+ GetString("successfully unbound from registry"), 1);
                }
            } catch (ConnectException cne) {
                NmsLogMgr.MISCERR.fail(GetString("RmiRegistry Killed: Cannot Unbind RMI Objects"),null);
                PureServerUtilsBE.rmiBind = false;

            }catch(Exception ex){
                NmsLogMgr.MISCERR.fail(GetString("Exception in unbinding ")+name, ex);
                throw ex;
            }
        }
    }

    /**
     * Example: ("public", "v2") gives "public\tv2"; a null mode or "NULL" returns the key alone.
     */
    public static String getKey(String key,String mode){
        if(mode == null || mode.equals("NULL"))
            return key;
        return key+"\t"+mode;
    }


static Properties charsetTable = new Properties();

/**
 * Reads a comma-separated port list from the resource_check system property. Returns true at the
 * first port that is not free on localhost. Entries that fail to parse or check are reported and
 * skipped, and without the property the result is false.
 */
public static boolean isNMSRunning()
{
  if(System.getProperty("resource_check") != null)
  {
        String ports = System.getProperty("resource_check");
        StringTokenizer st = new StringTokenizer(ports,",");
        PortChecker pc = null;
        int i=0;
        pc = new PortChecker();
        while(st.hasMoreTokens())
        {
          try
          {
            int portSupposedToBeFree = Integer.parseInt(st.nextToken().trim());
            if(!pc.isPortFree("localhost",portSupposedToBeFree))
            {
              System.err.println(GetString("Port :")+portSupposedToBeFree+ GetString(" needed by Web NMS is being used by some other application."));
              System.err.println(GetString("Please free the port and restart Web NMS"));
              return true;
            }
          }catch(Exception e){
            System.err.println(GetString("Error while doing resource check")+e.getMessage());
          }
        }
     return false;
  }
  return false;
}



      /**
       * Maps an IP to the last user name stored for it; null arguments are ignored by the setter.
       */
      private static Hashtable userNameHash = new Hashtable();

   public static void putUserNameInHash(String userName,String ip){
    if ( ip ==null ||userName==null)return;
    userNameHash.put(ip, userName);
   }

   public static  String getUserNameFromHash(String ip){
    if (ip ==null )return null;
    return (String) userNameHash.get(ip);
   }

   /**
    * An unknown IP passes a null user name to conAuth, and conAuth itself must already be set.
    */
   public static boolean isAuthorised_ipAndPort(String ip, String perm) {
      String userName = getUserNameFromHash(ip);
      return conAuth.isUserAuthorised(userName,perm);
   }

   public static boolean isAuthorised_userName(String userName, String perm) {
      return conAuth.isUserAuthorised(userName,perm);
   }

    /**
     * Checks whether the given user has permissions to access resource.
     * This permission checking will be invoked from all places where
     * authorization needed.
     *
     * @param user the name of the user to be checked for permissions
     * @param resource the resource for which the given user needs permissions
     */
  public static boolean checkAuthorization(String user, String resource)
  {
    return checkAuthorization(user, resource, null);
  }

  /**
   * Checks whether the given user has permissions to access resource.
   * This permission checking will be invoked from all places where
   * authorization needed.
   *
   * @param user the name of the user to be checked for permissions
   * @param resource the resource for which the given user needs permissions
   * @param context hint on how to get permissions for related resources via group
   *        , role, domain or associated resources
   */
  public static boolean checkAuthorization(String user, String resource, Properties context)
  {
    // The engine is found in the API table under NmsAuthEngineAPI. Without it, or when it throws,
    // access is denied after logging.
    AuthorizationEngine api = (AuthorizationEngine) getAPI("NmsAuthEngineAPI"); // NO I18N
    if(api == null) {
      NmsLogMgr.MISCUSER.fail(GetString("Nms Authorization API is null. Not able to authorize ") + user + GetString("for") + resource, null);
      return false;
    }
    try {
      return api.isAuthorized(user, resource, context);
    }
    catch(Exception e) {
      NmsLogMgr.MISCUSER.fail(GetString("Exception while trying to authorize ") + user + GetString("for") + resource, e);
      return false;
    }
  }

  private static boolean isSubQuerySupported = false;
  private static void checkForSubQuerySupport(Connection con)
  {
    // For the database name compared here, sub-queries are marked unsupported without probing.
    if(PureServerUtils.getDatabaseName().equalsIgnoreCase("TimesTen"))
    {
      isSubQuerySupported = false;
      return;
    }

    Statement stmt = null;
    ResultSet rs = null;
    try
    {
      stmt = con.createStatement();
      // Only whether the nested select executes matters; the result is never read, and any
      // exception marks sub-queries as unsupported.
      String query = "select "+RelationalUtil.getAlias("name")+" from ManagedObject where "+RelationalUtil.getAlias("name")+" = " +
                     "( select "+RelationalUtil.getAlias("name")+" from ManagedObject where "+RelationalUtil.getAlias("name")+" = 'test')";
      rs = stmt.executeQuery(query);
      isSubQuerySupported = true;
    }
    catch(Exception ex)
    {
      isSubQuerySupported = false;
    }
    finally
    {
      try
      {
        if(rs != null) rs.close();
        if(stmt != null) stmt.close();
      }
      catch(Exception e)
      {}
    }
  }

  public static boolean isSubQuerySupported()
  {
    return isSubQuerySupported;
  }

  private static boolean isBatchUpdateSupported = false;

  private static void checkForBatchUpdateSupport()
  {
    try
    {
      // Batch updates count only when the driver supports them and the pool made transactional
      // connections; an exception leaves the earlier value, false at startup.
      Connection con = relapi.getConnection();
      isBatchUpdateSupported =  con.getMetaData().supportsBatchUpdates();
      isBatchUpdateSupported = isBatchUpdateSupported && transaction;
    }
    catch(Exception ex)
    {
      System.err.println("Error in reading DB INFO-BatchUpdate:"+ex.getMessage());
    }
  }

  public static boolean isBatchUpdateSupported()
  {
    return isBatchUpdateSupported;
  }

  /**
   * Each entry is "host\tport" for a session with a known port and a non-empty host; null sessions
   * are only reported.
   */
  public static Vector getListOfFEServers() {
      Vector servers  = new Vector();
      Enumeration en = UpdateMaintainer.getAllMssbe().elements();
      while(en.hasMoreElements()) {
          MainSocketSessionBE sess = (MainSocketSessionBE)en.nextElement();
        if( sess !=null ) {
            String host = sess.getHostName();
            int port = sess.getPort();
            if( port != -1 && host.length() > 0 ) {
                servers.addElement(host + "\t" + port );
            }
        }else {
        System.out.println(GetString("MainSocketSessionBE is null")+sess);
      }

      }
      return servers;
  }

  private static String serverType = "";

  public static void setServerType(String type) {
    serverType = type;
  }

  public static String getServerType() {

    return InternalUtil.getInternalValue("SERVER_TYPE");
  }

  public static Class reloadClass(String className,String classpath) throws Exception{
    // A new NmsClassLoader is made on each call, and the class is looked up on the given classpath
    // through it.
    NmsClassLoader obj =  new NmsClassLoader();
    return obj.findClass(className,classpath);
  }


  public static String getTimeZoneID(){
    return TimeZone.getDefault().getID();
  }

    private static String strProtocolName = null;


    /**
     * The first answer is cached, so setting or clearing the trustStore property afterwards does
     * not change the protocol.
     */
    public static String getProtocolName () {
        if( strProtocolName != null  ) {
            return strProtocolName;
        }

        String str = System.getProperty("javax.net.ssl.trustStore");
        if( str==null || str.length() == 0 ) {
            strProtocolName = "http";
        }
        else {
            strProtocolName = "https";
        }
        return strProtocolName;
    }

    private static void loadSSLUtil() {
        try {
            // The version check compares strings lexically; anything sorting below "1.4" only
            // prints a warning and leaves SSL unset.
            if(System.getProperty("java.version").compareTo("1.4") < 0) {
                System.err.println(GetString("WARNING : Use JRE1.4.0 and above for Secured Communication (SSL Mode)"));
                SystemUtil.cout.println(GetString("WARNING : Use JRE1.4.0 and above for Secured Communication (SSL Mode)"));
                return;
            }
            String trustStore = System.getProperty("javax.net.ssl.trustStore");
            // The trustStore path is made relative to rootDir; init calls this only after
            // getProtocolName found the property set.
            System.setProperty("javax.net.ssl.trustStore", PureUtils.rootDir+trustStore);
            SSLUtil.loadSSLUtil();
        }catch(Exception ex) {
            System.err.println("Error while loading SSLUtil class :" + ex.toString());
        }
    }

    private static boolean hotStandbyEnabled = false;
    public static void setHotStandbyEnabled( boolean hSE ) {
        hotStandbyEnabled = hSE;
    }
    public static boolean isHotStandbyEnabled() {
        return hotStandbyEnabled;
    }

    public static boolean getStatusPollDHCPCheck() {
        return STATUSPOLL_DHCPCHECK;
    }
    public static void setStatusPollDHCPCheck(boolean flag) {
        STATUSPOLL_DHCPCHECK = flag;
    }
}
