package com.adventnet.nms.util;

import com.adventnet.management.log.DefaultLogUser;
import com.adventnet.management.log.LogMgr;
import com.adventnet.management.log.LogUser;
import com.adventnet.tools.update.installer.UpdateManager;

import java.lang.reflect.InvocationTargetException;
import java.util.Vector;

/**
 *  Class that contains all the static log users for WebNMS. 
 **/
public class NmsLogMgr {
	/**
	 *  Common LogUser object for storing Topology Related information. 
	 **/
	public static LogUser TOPOUSER = new DefaultLogUser(null, 3, null);
	/**
	 *  Common LogUser object for storing Event Related information. 
	 **/
	public static LogUser EVENTUSER = new DefaultLogUser(null, 3, null);
	/**
	 *  Common LogUser object for storing Alert Related information. 
	 **/
	public static LogUser ALERTUSER = new DefaultLogUser(null, 3, null);
	/**
	 *  Common LogUser object for storing Polling Related information. 
	 **/
	public static LogUser POLLUSER = new DefaultLogUser(null, 3, null);
	/**
	 *  Common LogUser object for storing Map Related information. 
	 **/
	public static LogUser MAPUSER = new DefaultLogUser(null, 3, null);
	/**
	 *  Common LogUser object for storing Policy Related information. 
	 **/
	public static LogUser POLICYUSER = new DefaultLogUser(null, 3, null);
	/**
	 *  Common LogUser object for storing Miscellaneous information. 
	 **/
	public static LogUser MISCUSER = new DefaultLogUser(null, 3, null);
	/**
	 *  Common LogUser object for storing Audit logs. 
	 **/
	public static LogUser ALERT_AUDITUSER = new DefaultLogUser(null, 3, null);
	/**
	 *  Common LogUser object for storing network discovery information. 
	 **/
	public static LogUser DISCOVERYUSER = new DefaultLogUser(null, 3, null);

       /**
	 *  Common LogUser object for storing Topology Related error logs.
	 **/
	public static LogUser TOPOERR = new DefaultLogUser(null, 3, null);

       /**
        *  Common LogUser object for storing Event Related error logs.
        **/
        public static LogUser EVENTERR = new DefaultLogUser(null, 3, null);

       /**
        *  Common LogUser object for storing Alert Related error logs.
        **/
        public static LogUser ALERTERR = new DefaultLogUser(null, 3, null);

       /**
        *  Common LogUser object for storing Polling Related error logs.
        **/
        public static LogUser POLLERR = new DefaultLogUser(null, 3, null);

       /**
        *  Common LogUser object for storing Map Related error logs.
        **/
        public static LogUser MAPERR = new DefaultLogUser(null, 3, null);

       /**
        *  Common LogUser object for storing Policy Related error logs.
        **/
        public static LogUser POLICYERR = new DefaultLogUser(null, 3, null);

       /**
        *  Common LogUser object for storing Miscellaneous error logs.
        **/
        public static LogUser MISCERR = new DefaultLogUser(null, 3, null);
        
    /**
     * Appends the HeaderInfo to be Printed in the LogFile
     */
    public static void appendHeaderInfo(String headerInfo) {
        LogMgr.appendHeaderInfo(headerInfo);
    }
    
    /**
     * Returns the HeaderInfo String. 
     */
    public static String getHeaderInfo() {
        return LogMgr.getHeaderInfo(); 
    }
        
	/**
	 * initializes the LogManager after appending the product and
	 * environment details to the log header
	 */
	public static void init(){
        // Each of these stays null if the update installer cannot be loaded or built, and the
        // header then reports no service pack and no feature packs.
        String patchVersion = null;
        String buildVersion = null;
        UpdateManager upm = null;
        String str3 = PureUtils.rootDir;
        String[] featurePackVersionArray = null;
        try {
	        // The installer is loaded by name so that a missing class is caught as
	        // ClassNotFoundException and only drops the version lines, instead of stopping init.
	        final Class cls3 = Class.forName("com.adventnet.tools.update.installer.UpdateManager");
	        // loadClassByName turns a missing class into NoClassDefFoundError, which is an Error
	        // and is not caught by any of the handlers below.
	        upm = (UpdateManager)cls3.getConstructor(loadClassByName("java.lang.String"), loadClassByName("java.lang.String")).newInstance("conf", PureUtils.rootDir);
	        patchVersion = upm.getCurrentPatchVersion();
	        buildVersion = upm.getProductVersion();
	        featurePackVersionArray = UpdateManager.getAllFeaturePackVersions(str3);
        }
        catch (ClassNotFoundException cnfex) {
        }
        catch (NoSuchMethodException nsmex) {
        }
        catch (InstantiationException iex) {
        }
        catch (IllegalAccessException iaex) {
        }
        catch (InvocationTargetException itex) {
        }
        // Each header line is indented with a tab
        final String newline = System.getProperty("line.separator");;
        final StringBuffer temp = new StringBuffer();
        temp.append("         "+NmsUtil.GetString("-------General Information------")+newline+"\t  "+NmsUtil.GetString("Product = ")+NmsUtil.GetString("WebNMS Version x.x"));
        if(patchVersion != null){
        	// buildVersion is only read when patchVersion is non-null; a null build version with a
        	// non-null patch version would throw here. Build 2.3 with SP-8 is shown as no service
        	// pack.
        	if (buildVersion.equals("2.3") && patchVersion.equals("SP-8"))
        		temp.append(newline+"\t  "+NmsUtil.GetString("Service Pack Version =")+NmsUtil.GetString("NONE"));
        	else 
        		temp.append(newline+"\t  "+NmsUtil.GetString("Service Pack Version =")+patchVersion);
        }else{
        	temp.append(newline+"\t  "+NmsUtil.GetString("Service Pack Version =")+NmsUtil.GetString("NONE"));
        }
        // A null array means the lookup failed or was skipped; an empty array adds no feature pack
        // lines.
        if(featurePackVersionArray != null){
            for(int i=0,len=featurePackVersionArray.length ; i < len; i++){
        		String featurePackName = UpdateManager.getFeaturePackInfo(str3, featurePackVersionArray[i], "DisplayName");
        		temp.append(newline+"\t  "+NmsUtil.GetString("Feature Pack Name = ")+featurePackName);
        		temp.append(newline+"\t  "+NmsUtil.GetString("Feature Pack Version = ")+featurePackVersionArray[i]);
            }
        }
        // The header ends with a row of asterisks and a line separator, so any text appended after
        // it starts on a new line.
        temp.append(newline+"\t  "+NmsUtil.GetString("os name=")+System.getProperty("os.name")+newline+"\t  "+NmsUtil.GetString("os version=")+System.getProperty("os.version")+newline+"\t  "+NmsUtil.GetString("os architecture=")+System.getProperty("os.arch")+newline+"\t  "+NmsUtil.GetString("java version=")+System.getProperty("java.version")+newline+"\t  "+NmsUtil.GetString("java vendor=")+System.getProperty("java.vendor")+newline+"\t  "+NmsUtil.GetString("java specification=")+System.getProperty("java.specification.name")+newline+"\t  "+NmsUtil.GetString("java specification version=")+System.getProperty("java.specification.version")+newline+"\t  "+NmsUtil.GetString("java vm name=")+System.getProperty("java.vm.name")+newline+"\t  "+NmsUtil.GetString("java vm information =")+System.getProperty("java.vm.info")+newline+"\t  "+NmsUtil.GetString("java compiler=")+System.getProperty("java.compiler")+newline+"\t  "+ ("********************************************************")+newline);
        // The header is appended before LogMgr.init runs, so it is in place when the log files are
        // set up.
        NmsLogMgr.appendHeaderInfo(temp.toString()); 
        init(PureUtils.rootDir,"conf/logging_parameters.conf");
    }
	/**
	 * initializes the LogManager with the specified directory and specified
	 * logging parameters file
	 * @param dir the absolute main server directory file path
	 * @param loggingParamFile the file that holds the logging parameters
	 */
	public static void init (String dir,String loggingParamFile){
		// From LogMgr assign corresponding LogUsers here and return it so that the functionalities of LogMgr is provided for WebNMS
		try{
		    // A failed LogMgr.init is printed to stderr only; the log users below are still
		    // resolved, and any name that LogMgr does not return keeps its current object.
		    LogMgr.init(dir,loggingParamFile);
		}catch(Exception e){
		    System.err.println(NmsUtil.GetString("Error while initializing LogMgr"));
		    e.printStackTrace();		    
		}
		// Each field is replaced only when LogMgr knows that name, so these fields never become
		// null and callers may log before or without a successful init.
		TOPOUSER = assignCorrespondingLogUser(TOPOUSER, "TOPOUSER");
		TOPOERR = assignCorrespondingLogUser(TOPOERR, "TOPOERR");
		
		MAPUSER = assignCorrespondingLogUser(MAPUSER, "MAPUSER");
		MAPERR = assignCorrespondingLogUser(MAPERR, "MAPERR");
		
		POLLUSER = assignCorrespondingLogUser(POLLUSER, "POLLUSER");
		POLLERR = assignCorrespondingLogUser(POLLERR, "POLLERR");
		
		EVENTUSER = assignCorrespondingLogUser(EVENTUSER, "EVENTUSER");
		EVENTERR = assignCorrespondingLogUser(EVENTERR, "EVENTERR");
		
		ALERTUSER = assignCorrespondingLogUser(ALERTUSER, "ALERTUSER");
		ALERTERR = assignCorrespondingLogUser(ALERTERR, "ALERTERR");
		
		POLICYUSER = assignCorrespondingLogUser(POLICYUSER, "POLICYUSER");
		POLICYERR = assignCorrespondingLogUser(POLICYERR, "POLICYERR");
		
		MISCUSER = assignCorrespondingLogUser(MISCUSER, "MISCUSER");
		MISCERR = assignCorrespondingLogUser(MISCERR, "MISCERR");
		
		// The audit and discovery users have no matching error user.
		ALERT_AUDITUSER = assignCorrespondingLogUser(ALERT_AUDITUSER, "ALERT_AUDITUSER");
		
		DISCOVERYUSER = assignCorrespondingLogUser(DISCOVERYUSER, "DISCOVERYUSER");

	}
	
	/**
	 * Returns the configured LogUser for logUserName, or the given logUser unchanged when LogMgr
	 * has none by that name.
	 */
	private static LogUser assignCorrespondingLogUser(LogUser logUser, String logUserName){
	    LogUser configured = LogMgr.getLogUser(logUserName);
	    if(configured!=null){
	        logUser = configured;
	    }
	    return logUser;
	}

	/** 
	 * get the <I>relative<I> log directories 
	 * @return the vector of log directories
	 */
	public static Vector getRelativelogDirectories() {
	    return LogMgr.getRelativeLogDirectories();
	}
	
	/**
	 * Wraps ClassNotFoundException as NoClassDefFoundError, so a failed lookup cannot be handled
	 * as a checked exception by callers.
	 */
	static Class loadClassByName(String name) {
        try {
            return Class.forName(name);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
