package com.adventnet.nms.fe.alert;

import com.adventnet.nms.alertdb.AlertAPI;
import com.adventnet.nms.alertdb.AlertFilterAPIProxyImpl;
import com.adventnet.nms.db.JdbcAPIImpl;
import com.adventnet.nms.db.util.DBConnectionUtil;
import com.adventnet.nms.fe.common.CustomSessionBean;
import com.adventnet.nms.fe.common.ModuleNotInitializedException;
import com.adventnet.nms.fe.common.SessionNarrowerInterface;
import com.adventnet.nms.fe.common.SeverityFEAPIImpl;
import com.adventnet.nms.fe.log.LogAPIImpl;
import com.adventnet.nms.fe.utils.NmsFEUtil;
import com.adventnet.nms.rmi.RMIUtil;
import com.adventnet.nms.startnms.NmsMainFE;
import com.adventnet.nms.util.CommonAPI;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.ParseOptions;
import com.adventnet.nms.util.RunProcessInterface;
import com.adventnet.security.authorization.CustomViewScopeAPI;

import java.rmi.Remote;
import java.rmi.server.UnicastRemoteObject;
import java.sql.Connection;

/**
 * Front end process for the Alert module.
 */
public class AlertFE implements RunProcessInterface
{
    /**
     * AlertAPIProxyImpl object for the AlertAPI methods
     */
    public static AlertAPIProxyImpl alertapiproxy = null;

    /**
     * AlertFilterAPIProxyImpl object for the AlertFilterAPI methods
     */
    public static AlertFilterAPIProxyImpl alertFilterAPIProxy = null;

    /**
     * AlertCVAPIImpl object for the AlertCustomViewAPI methods
     */
    private AlertCustomViewAPI alertCV = null;

    /**
     * Object for ThinAlertAPI Implementation
     */
    private static ThinAlertAPI thinapi = null;

    /**
     * Set only when ALERT_SESSION_EJB is "true"; otherwise a local AlertSessionBean is built.
     */
    private static boolean ejbSession = false;

    private static String alertUrl = null;

    /**
     * The main method for the <code>AlertFE</code> side.
     */
    public void callMain(String args[])
    {

	String usage = "[ALERT_SESSION_EJB true/false] [ALERT_URL alert_url]";
	String[] opts =
	{ "ALERT_SESSION_EJB", "ALERT_URL" };
	String[] defs =
	{ "false", null };

	// Parse option
	ParseOptions po = new ParseOptions(args, opts, defs, usage);
	// Only ALERT_URL starts as null, so it alone falls back to the server parameter when the
	// option is absent.
	for (int i = 0; i < opts.length; i++)
	{
	    if (defs[i] == null)
	    {
		defs[i] = NmsUtil.getParameter(opts[i]);
	    }
	}
	// Any value other than "true", in any letter case, keeps the local session.
	if ((defs[0] != null) && (defs[0].equalsIgnoreCase("true")))
	{
	    ejbSession = true;
	}

	if (defs[1] != null)
	{
	    alertUrl = defs[1];
	}

	try
	{
	    // exporting objects only in separate JVM mode
	    if (!NmsMainFE.singleJVM)
	    {
		alertapiproxy = new AlertAPIProxyImpl();
		RMIUtil.bindObjectInRegistry(alertapiproxy, "AlertAPI", false);

		alertFilterAPIProxy = new AlertFilterAPIProxyImpl();
		RMIUtil.bindObjectInRegistry(alertFilterAPIProxy, "AlertFilterAPI", false);
	    }
	    thinapi = new ThinAlertAPIImpl();
	    RMIUtil.bindObjectInRegistry(thinapi, "ThinAlertAPI", false);

	    alertCV = new AlertCVAPIImpl();
	    RMIUtil.bindObjectInRegistry(alertCV, "AlertCustomViewAPI", false);

	    new ALServerFE();

	    // The session is built during startup so clients do not pay for it on first use.
	    getSession();

	    // Set only when every bind and the session creation succeed; after any exception
	    // getAlertSession keeps throwing.
	    isInitialized = true;

	}
	catch (Exception e)
	{
	    NmsLogMgr.ALERTERR
		    .fail(
			    NmsFEUtil
				    .GetString("Exception thrown on Alert FE intialization - Initialization aborted"),
			    e);
	}
    }

    private static boolean isInitialized = false;

    public boolean isInitialized()
    {
	return isInitialized;
    }

    public static void main(String args[])
    {
	AlertFE fe = new AlertFE();
	fe.callMain(args);
    }

    public static CommonAPI getCommonAPI()
    {
	int i = 0;
	CommonAPI commonapi = null;

	// Polls up to 10 times, 100 ms apart, so about one second, and returns null if the API never
	// appears. It sleeps even after a successful lookup.
	while (commonapi == null && i < 10)
	{
	    commonapi = (CommonAPI) (NmsUtil.getAPI("AlertAPI"));
	    i++;
	    try
	    {
		Thread.sleep(100);
	    }
	    catch (Exception e)
	    { /* NO OP */
	    }
	}
	return commonapi;
    }

    public void shutDown()
    {
	// Mirrors callMain: each object is unexported and then unbound, and the proxies only when not
	// in a single JVM.
	unexportObject(alertCV, true);
	checkAndUnbind("AlertCustomViewAPI");
	unexportObject(thinapi, true);
	checkAndUnbind("ThinAlertAPI");
	// the proxies are exported only when not running in the same JVM.
	if (!NmsMainFE.singleJVM)
	{
	    unexportObject(alertapiproxy, true);
	    checkAndUnbind("AlertAPI");
	    unexportObject(alertFilterAPIProxy, true);
	    checkAndUnbind("AlertFilterAPI");
	}
    }

    /**
     * This method unbinds the object from the naming registry if it is bound.
     * 
     * @param name
     *                the name of the object
     * @see NmsUtil#unbindObjectFromRegistry(String)
     * 
     */
    private void checkAndUnbind(String name)
    {
	try
	{
	    int status = 0;
	    // first check if it is bound
	    status = RMIUtil.getRMIBindStatus(name);
	    // if so, then unbind it
	    boolean isBound = status == 1 ? true : false;
	    if (isBound)
	    {
		NmsUtil.unbindObjectFromRegistry(name);
	    }
	}
	catch (Exception e)
	{
	    NmsLogMgr.EVENTERR.fail(NmsFEUtil.GetString("Exception in unbinding ") + name
		    + NmsFEUtil.GetString(":") + e, null);
	}
    }

    private static AlertSessionBean session = null;

    /**
     * getAlertSession returns the AlertSessionBean for client applications. If the module is not yet initialized,
     * <code>ModuleNotInitializedException</code> is thrown; otherwise the AlertSessionBean is returned.
     * 
     * @return An AlertSessionBean object
     * @throws ModuleNotInitializedException
     *                 Exception thrown if module is not yet initialized
     * 
     */
    public static AlertSessionBean getAlertSession() throws ModuleNotInitializedException
    {
	if (isInitialized != true)
	{
	    NmsLogMgr.ALERTUSER
		    .log(
			    NmsFEUtil
				    .GetString("Module AlertFE is not yet Initialized.Confirm whether the module is started or not , for this refer conf/NmsProcessesFE.conf file. "),
			    1);
	    throw new ModuleNotInitializedException(
		    "Module AlertFE is not yet initialized.Confirm whether the module is "
			    + "started or not , for this refer conf/NmsProcessesFE.conf file.");
	}
	return getSession();
    }

    /**
     * getSession initializes all implementation classes for my session bean, sets their object references in the bean
     * and then returns the bean to the caller
     * 
     * @return a AlertSessionBean object
     */
    private static AlertSessionBean getSession()
    {

	// Built on the first call and shared by every later caller. In EJB mode a failed lookup leaves
	// it null, so the next call tries again.
	if (session == null)
	{
	    System.out.println(NmsFEUtil.GetString(" Alert Session EJB ") + ejbSession);
	    if (ejbSession)
	    {
		try
		{
		    // The narrower is loaded by name, so the EJB classes are needed only when EJB sessions
		    // are turned on.
		    session = (AlertSessionBean) ((SessionNarrowerInterface) Class
			    .forName("com.adventnet.nms.fe.alert.ejb.EJBAlertSessionNarrower")
			    .newInstance()).getInstance();
		}
		catch (Exception ex)
		{
		    ex.printStackTrace();
		}
	    }
	    else
	    {
		session = new AlertSessionBean();

		session.setConnection(NmsUtil.relapi.getConnection());
		session.setAPI(thinapi);
		((CustomSessionBean) session).setLogAPI(LogAPIImpl.getAPI());
		((CustomSessionBean) session).setJdbcAPI(JdbcAPIImpl.getAPI());
		((CustomSessionBean) session).setSeverityAPI(SeverityFEAPIImpl.getAPI());
		((CustomSessionBean) session).setCustomViewScopeAPI(getCustomViewScopeAPI());
		// register the alert database for connection handling
		DBConnectionUtil.getInstance().registerForConnection("AlertDB");
	    }
	}
	return session;
    }

    public static AlertAPI getAlertAPI()
    {
	AlertAPI alertapi = null;
	int i = 0;
	while (alertapi == null && i < 10)
	{
	    alertapi = (AlertAPI) NmsUtil.getAPI("AlertAPI");
	    i++;
	    try
	    {
		Thread.sleep(100);
	    }
	    catch (Exception e)
	    { /* NO OP */
	    }
	}
	return alertapi;
    }

    static Connection getConnection()
    {
	return NmsUtil.relapi.getConnection();
    }

    public void unexportObject(Remote obj, boolean ignoreIfNotPresent)
    {
	try
	{
	    // Always unexports forcibly, even if calls are in progress; ignoreIfNotPresent is not
	    // consulted. Failures are logged, not thrown.
	    UnicastRemoteObject.unexportObject(obj, true);
	}
	catch (Exception ex)
	{
	    NmsLogMgr.ALERTERR.fail(NmsUtil
		    .GetString("Exception in unexporting the remote object" + obj + ": ")
		    + ex, null);
	}
    }

    private static CustomViewScopeAPI getCustomViewScopeAPI()
    {
	CustomViewScopeAPI customViewAPI = null;
	int i = 0;
	// The counter advances only after a completed sleep, so an interrupted attempt is retried
	// without counting toward the 10.
	while (customViewAPI == null && i < 10)
	{
	    try
	    {
		customViewAPI = (CustomViewScopeAPI) NmsUtil.getAPI("NmsAuthAdminAPI");
		Thread.sleep(100);
		i++;
	    }
	    catch (InterruptedException ie)
	    {
		NmsLogMgr.ALERTERR.fail(
			"Unable to obtain NmsAuthAdminAPI handle in AlertFE.getSession()", null);
	    }
	}
	return customViewAPI;
    }

    public static String getAlertUrl()
    {
	return alertUrl;
    }

}
