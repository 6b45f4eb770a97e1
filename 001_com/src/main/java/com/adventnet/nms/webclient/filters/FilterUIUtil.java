/*
 * Acts as the web client's gateway to the backend for notifiers and for event and alert filters.
 * Each operation serializes its arguments with CommonUtil, sends a named request through
 * AdminStatusUtil and casts the reply. Loading a filter file replaces the matching static list and
 * records the file name in evtFilterFile or altFilterFile. When a later get call sees that a
 * non-default file was loaded, it reads that file, writes its filters back to the default file and
 * resets the name to the default. getActionType classifies a notifier by its exact class name into
 * one of the five public label strings.
 */
package com.adventnet.nms.webclient.filters;

import com.adventnet.nms.eventdb.FilterAction;
import com.adventnet.nms.eventdb.FilterList;
import com.adventnet.nms.eventdb.NotifierList;
import com.adventnet.nms.eventdb.UserFilter;
import com.adventnet.nms.util.CommonUtil;
import com.adventnet.nms.util.XMLNode;
import com.adventnet.nms.webclient.sysadmin.AdminStatusUtil;

import java.util.Hashtable;
import java.util.Vector;

public class FilterUIUtil
{
    /**
     * Created on the first getInstance call and reused after that.
     */
    private static FilterUIUtil filterUIInstance = null;
    private static FilterList evtFilterList = null;
    private static com.adventnet.nms.alertdb.FilterList altFilterList = null;
    public static String suppressAction = "Suppress Action";
    public static String runCommandAction = "Run Command Action";
    public static String sendTrapAction = "Send Trap Action";
    public static String sendEmailAction = "Send Email Action";
    public static String customFilter = "Custom Filter";
    public static String evtFilterFile = "conf/event.filters";
    public static String altFilterFile = "conf/alert.filters";

    /**
     * Reached only through getInstance; it starts both static filter lists empty and sets the
     * commonAction flag on both FilterList classes.
     */
    private FilterUIUtil()
    {
        evtFilterList = new FilterList ();
        altFilterList = new com.adventnet.nms.alertdb.FilterList ();
        FilterList.commonAction = true;
        com.adventnet.nms.alertdb.FilterList.commonAction = true;
    }

    public static FilterUIUtil getInstance()
    {
        if (filterUIInstance == null)
        {
            filterUIInstance = new FilterUIUtil();
        }
        return filterUIInstance;
    }
        
    /**
     * The backend receives the object and the prototype as a two-element vector, in that order.
     */
    public static void initializeCustomFilter (String obj, UserFilter proto)
    {
        Vector parameters = new Vector ();
        parameters.addElement (obj);
        parameters.addElement (proto);
        AdminStatusUtil.getInstance ().sendRequestToBE ("INIT_CUSTOM_FILTER",CommonUtil.serializeObject (parameters));
    }

    /**
     * Callers treat the reply as a table from notifier name to FilterAction.
     */
    public static Hashtable getNotifiers()
    {
    	return (Hashtable)AdminStatusUtil.getInstance().getResponseFromBE("LIST_OF_NOTIFIERS");
    }

    public static void putNotifiers(Hashtable ht)
    {
    	AdminStatusUtil.getInstance().sendRequestToBE("PUT_ALL_NOTIFIERS",CommonUtil.serializeObject (ht));
    }

    /**
     * The XML node for conf/notifications.conf is built locally by NotifierList, and only the
     * serialized node is sent to the backend.
     */
    public static void saveNotifiers()
    {
    	XMLNode node = new NotifierList().saveNotifiers("conf/notifications.conf");
    	AdminStatusUtil.getInstance ().sendRequestToBE ("SAVE_NOTIFIERS",CommonUtil.serializeObject (node));
    }

    /**
     * With the default name, this simply lists conf/event.filters. Otherwise the loaded file's
     * filters are copied into the default file through saveEventFilters and the name is reset, so
     * the next call takes the first branch. For example, after loadEventFilters("conf/my.filters")
     * succeeds, the first call here lists that file and saves its filters as conf/event.filters.
     */
    public static Vector getEventFilters ()
    {
    	Vector ht = null;
    	if (evtFilterFile.equals ("conf/event.filters"))
    	{
    		ht = (Vector)AdminStatusUtil.getInstance ().sendRequestToBE ("LIST_OF_EVENT_FILTERS",CommonUtil.serializeObject ("conf/event.filters"));
    	}
    	else
    	{
    		ht = (Vector)AdminStatusUtil.getInstance().sendRequestToBE("LIST_OF_EVENT_FILTERS",CommonUtil.serializeObject (evtFilterFile));
    		FilterList fl = new FilterList();
    		fl.filters = ht;
    		getInstance().saveEventFilters (fl,"conf/event.filters");
    		evtFilterFile = "conf/event.filters";
    	}
    	return ht;
    }

    public static void putEventFilters (Vector fl)
    {
    	AdminStatusUtil.getInstance().sendRequestToBE("PUT_EVENT_FILTERS",CommonUtil.serializeObject(fl));
    }

    /**
     * Builds the XML node for fileName locally, sends the node and the file name as a two-element
     * vector, and returns the backend's Boolean reply.
     */
    public boolean saveEventFilters (FilterList fl, String fileName)
    {
    	XMLNode node = fl.saveFilters(fileName);
    	Vector parameters = new Vector ();
    	parameters.addElement (node);
    	parameters.addElement (fileName);
    	Boolean done =  (Boolean)AdminStatusUtil.getInstance ().sendRequestToBE ("SAVE_EVENT_FILTERS",CommonUtil.serializeObject (parameters));
    	return done.booleanValue ();
    }

    /**
     * Mirrors getEventFilters for alerts: a previously loaded non-default alert file is read once,
     * copied into conf/alert.filters, and the current name is reset to the default.
     */
    public static Vector getAlertFilters()
    {
    	Vector ht = null;
    	if (altFilterFile.equals ("conf/alert.filters"))
    	{
    		ht = (Vector)AdminStatusUtil.getInstance ().sendRequestToBE ("LIST_OF_ALERT_FILTERS",CommonUtil.serializeObject ("conf/alert.filters"));
    	}
    	else
    	{
    		ht = (Vector)AdminStatusUtil.getInstance ().sendRequestToBE ("LIST_OF_ALERT_FILTERS",CommonUtil.serializeObject (altFilterFile));
    		com.adventnet.nms.alertdb.FilterList al = new com.adventnet.nms.alertdb.FilterList ();
    		al.filters = ht;
    		getInstance ().saveAlertFilters (al,"conf/alert.filters");
    		altFilterFile = "conf/alert.filters";
    	}
    	return ht;
    }

    public static void putAlertFilters(Vector al)
    {
    	AdminStatusUtil.getInstance ().sendRequestToBE ("PUT_ALERT_FILTERS",CommonUtil.serializeObject (al));
    }

    public boolean saveAlertFilters (com.adventnet.nms.alertdb.FilterList fl, String fileName)
    {
    	XMLNode node = fl.saveFilters(fileName);
    	Vector parameters = new Vector ();
    	parameters.addElement (node);
    	parameters.addElement (fileName);
    	Boolean done =  (Boolean)AdminStatusUtil.getInstance ().sendRequestToBE ("SAVE_ALERT_FILTERS",CommonUtil.serializeObject (parameters));
    	return done.booleanValue ();
    }

    /**
     * The static list is replaced before the backend is asked. Only a non-empty reply is kept and
     * makes fileName the current event filter file. An empty reply returns false and leaves
     * evtFilterFile unchanged, so the next getEventFilters still reads the previous file.
     */
    public boolean loadEventFilters (String fileName)
    {
    	evtFilterList = new FilterList ();
    	FilterList.commonAction = true;
    	Vector filters = (Vector)AdminStatusUtil.getInstance ().sendRequestToBE ("LIST_OF_EVENT_FILTERS",CommonUtil.serializeObject (fileName));
    	if (!filters.isEmpty ())
    	{
    		evtFilterList.filters = filters;
    		evtFilterFile = fileName;
    		return true;
    	}
    	return false;
    }

    /**
     * Same sequence as loadEventFilters, applied to the alert list and altFilterFile.
     */
    public boolean loadAlertFilters (String fileName)
    {
        altFilterList = new com.adventnet.nms.alertdb.FilterList ();
        com.adventnet.nms.alertdb.FilterList.commonAction = true;
        Vector filters = (Vector)AdminStatusUtil.getInstance ().sendRequestToBE ("LIST_OF_ALERT_FILTERS",CommonUtil.serializeObject (fileName));
        if (!filters.isEmpty ())
        {
            altFilterList.filters = filters;
            altFilterFile = fileName;
            return true;
        }
        return false;
    }

    /**
     * Returns null for a null notifier and an empty string for a class not listed below. Matching
     * is on the exact class name, so a subclass of a listed class is treated as unrecognised.
     */
    static String getActionType (FilterAction cmd)
    {
        String actionType = "";
        if (cmd == null)
        {
            return null;
        }
        cmd.getProperties ();
        String actionclass = cmd.getClass().getName();
        if (actionclass.equals ("com.adventnet.nms.eventdb.FilterAction"))
        {
            actionType = suppressAction;
        }
        else if (actionclass.equals ("com.adventnet.nms.eventdb.FilterCommand"))
        {
            actionType = runCommandAction;
        }
        else if (actionclass.equals ("com.adventnet.nms.eventdb.SendTrap"))
        {
            actionType = sendTrapAction;
        }
        else if (actionclass.equals ("com.adventnet.nms.eventdb.SendEmail"))
        {
            actionType = sendEmailAction;
        }
        else if (actionclass.equals ("com.adventnet.nms.eventdb.UserFilter"))
        {
            actionType = customFilter;
        }
        return actionType;
    }
}
