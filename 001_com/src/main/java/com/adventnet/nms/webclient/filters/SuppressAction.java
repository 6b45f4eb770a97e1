package com.adventnet.nms.webclient.filters;

import com.adventnet.nms.eventdb.FilterAction;
import com.adventnet.nms.eventdb.NotifierList;

import java.util.Hashtable;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;
import org.apache.struts.actions.DispatchAction;

/**
 * Handles Suppress Action modifications.
 */

public class SuppressAction extends DispatchAction{
    /**
     * Adds Suppress Action.
     * @param mapping The ActionMapping used to select this instance.
     * @param form The optional ActionForm bean for this request.
     * @param request The HTTP request we are processing.
     * @param response The HTTP response we are creating.
     */
    public ActionForward add(ActionMapping mapping, 
	    ActionForm form, 
	    HttpServletRequest request, 
	    HttpServletResponse response) {

	Properties props   = new Properties();
	String notifName = request.getParameter("NotificationName");
	notifName = notifName.trim();
	// A missing or empty interval is stored as "0". A whitespace-only value passes that check and
	// is trimmed to "", so it is stored empty.
	String suppInt = request.getParameter("SuppressInterval");
	if(suppInt == null || suppInt.equals("") ) suppInt = "0";
	else   suppInt = suppInt.trim();
	props.put("name",notifName) ;
	props.put("suppressInt",suppInt);
	// Appending "" turns a missing SuppressAll into the string "null". Properties, being a
	// Hashtable, would throw NullPointerException on a null value.
	props.put("suppressAll",request.getParameter("SuppressAll")+"");
	//add new action to the hashtable
	FilterAction suppressAction = new FilterAction();
	// Unlike the email and trap actions, the stored object is a plain FilterAction carrying only
	// name, suppressInt and suppressAll.
	suppressAction.setProperties(props);
	NotifierList.notifiers = FilterUIUtil.getInstance().getNotifiers();
	// An existing action under the same name is replaced.
	NotifierList.notifiers.put(notifName,suppressAction);
	FilterUIUtil.putNotifiers(NotifierList.notifiers);
	FilterUIUtil.saveNotifiers();
	request.getSession().setAttribute("selectedNotifications","Suppress Action");  
	String openserv = request.getParameter("openInNewWindow");
	if(openserv.equals("true"))
	{ 
	    request.setAttribute("selectedNotification",notifName);
	    return(mapping.findForward("resultPage"));
	}
	else  return mapping.findForward("mainPage");



    }

    /**
     * Modifies Suppress Action.
     * @param mapping The ActionMapping used to select this instance.
     * @param form The optional ActionForm bean for this request.
     * @param request The HTTP request we are processing.
     * @param response The HTTP response we are creating.
     */
    public ActionForward modify(ActionMapping mapping, 
	    ActionForm form, 
	    HttpServletRequest request, 
	    HttpServletResponse response) {


	Properties props   = new Properties();
	// Here the name is trimmed in one step, which has the same effect as in add. A missing
	// parameter fails at this point.
	String notifName  = request.getParameter("NotificationName").trim();
	String suppInt = request.getParameter("SuppressInterval");
	if(suppInt == null || suppInt.equals("") ) suppInt = "0";
	else   suppInt = suppInt.trim();
	props.put("name",notifName);
	props.put("suppressInt",suppInt);
	props.put("suppressAll",request.getParameter("SuppressAll")+"");
	//add new action to the hashtable
	FilterAction suppressAction = new FilterAction();
	suppressAction.setProperties(props);
	NotifierList.notifiers = FilterUIUtil.getInstance().getNotifiers();
	NotifierList.notifiers.put(notifName,suppressAction);
	FilterUIUtil.putNotifiers(NotifierList.notifiers);
	FilterUIUtil.saveNotifiers();
	request.getSession().setAttribute("selectedNotifications","Suppress Action");  
	String openserv = request.getParameter("openInNewWindow");
	if(openserv.equals("true"))
	{ 
	    request.setAttribute("selectedNotification",notifName);
	    return(mapping.findForward("resultPage"));
	}
	else  return mapping.findForward("mainPage");

    }

    /**
     *  Deletes Suppress Action.
     * @param mapping The ActionMapping used to select this instance.
     * @param form The optional ActionForm bean for this request.
     * @param request The HTTP request we are processing.
     * @param response The HTTP response we are creating.
     */
    public ActionForward delete(ActionMapping mapping, 
	    ActionForm form, 
	    HttpServletRequest request, 
	    HttpServletResponse response) {	
	//get the parameter which has to be deleted via filter name

	String notifName   = request.getParameter("NotificationName");	
	NotifierList.notifiers = FilterUIUtil.getInstance().getNotifiers();
	// Removing an unknown name changes nothing, but the table is still saved.
	NotifierList.notifiers.remove(notifName);
	FilterUIUtil.putNotifiers(NotifierList.notifiers);
	FilterUIUtil.saveNotifiers();
	request.getSession().setAttribute("selectedNotifications","Suppress Action");  
	return(mapping.findForward("mainPage"));
    }

    /**
     * Loads Suppress Action details.
     * @param mapping The ActionMapping used to select this instance.
     * @param form The optional ActionForm bean for this request.
     * @param request The HTTP request we are processing.
     * @param response The HTTP response we are creating.
     */
    public ActionForward load(ActionMapping mapping, 
	    ActionForm form, 
	    HttpServletRequest request, 
	    HttpServletResponse response) {
	String notifName   = request.getParameter("NotificationName");   
	String toPerform   = request.getParameter("actionToPerform");
	if(notifName != null && !notifName.equals("") ){
	    Hashtable properties   = ((FilterAction)FilterUIUtil.getInstance().getNotifiers().get(notifName)).getProperties();
	    DynaActionForm myForm = (DynaActionForm)form;
	    myForm.set("NotificationName",properties.get("name"));
	    // SuppressAll comes back as the stored string, which is "null" when add or modify received
	    // no parameter.
	    myForm.set("SuppressAll",properties.get("suppressAll"));
	    myForm.set("SuppressInterval",properties.get("suppressInt"));
	    request.setAttribute("readOnly","true");
	}
	request.setAttribute("toPerform",toPerform);
	String openserv   = request.getParameter("openInNewWindow");
	request.setAttribute("openInNewWindow",openserv);
	// Only "true" selects loadPage; any other value selects loadPageWithTiles.
	if(openserv.equals("true"))
	    return(mapping.findForward("loadPage"));
	else   
	    return(mapping.findForward("loadPageWithTiles"));
    }

}
