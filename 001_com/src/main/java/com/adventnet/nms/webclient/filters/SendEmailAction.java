package com.adventnet.nms.webclient.filters;

import com.adventnet.nms.eventdb.FilterAction;
import com.adventnet.nms.eventdb.NotifierList;
import com.adventnet.nms.eventdb.SendEmail;
import com.adventnet.security.authorization.Coding;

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
 * Handles Send Email Action Add/Modify/Delete operation.
 */
public class SendEmailAction extends DispatchAction {

    /**
     * Adds Send Email Action.
     * @param mapping The ActionMapping used to select this instance.
     * @param form The optional ActionForm bean for this request.
     * @param request The HTTP request we are processing.
     * @param response The HTTP response we are creating.
     */
    public ActionForward add(ActionMapping mapping,
	    ActionForm form,
	    HttpServletRequest request,
	    HttpServletResponse response)
    {
	// The name is trimmed here, so the trimmed value becomes both the "name" property and the key
	// in the notifier table. Delete and load look the entry up by the parameter exactly as sent.
	String notifName   = request.getParameter("NotificationName");
	notifName = notifName.trim();
	Properties props   = new Properties();
	props.put("name",notifName);
	props.put("server"        ,  request.getParameter("SMTPServer").trim());
	props.put("fromAddress"   ,  request.getParameter("FromAddress").trim());
	props.put("toAddress"     ,  request.getParameter("ToAddress").trim());
	// Subject and message are kept untrimmed, unlike the other fields, so leading and trailing
	// spaces are stored as typed.
	props.put("subject"       ,  request.getParameter("Subject"));
	props.put("message"       ,  request.getParameter("Message"));
	props.put("username"      ,  request.getParameter("AccountName").trim());
	try{
	    // Only the output of Coding.convertToNewBase is stored, and load reverses it with
	    // convertFromBase. If the conversion throws, no "password" property is set and the action
	    // is saved without one.
	    String encPwd = Coding.convertToNewBase(request.getParameter("Password").trim());
	    props.put("password", encPwd);
	}catch(Exception e){}
	props.put("attachedfileName"  ,  request.getParameter("Attachment").trim());
	FilterAction emailAction = new SendEmail();
	emailAction.setProperties(props);
	//add new action to the hashtable
	NotifierList.notifiers = FilterUIUtil.getInstance().getNotifiers();
	// Putting under an existing name replaces the earlier action outright. Add does not check for
	// a duplicate name.
	NotifierList.notifiers.put(notifName,emailAction);
	// The static NotifierList.notifiers was reassigned to the table from FilterUIUtil, so the
	// static field and the table handed back are the same object.
	FilterUIUtil.putNotifiers(NotifierList.notifiers);
	FilterUIUtil.saveNotifiers();
	request.getSession().setAttribute("selectedNotifications","Send Email Action");  
	String openserv = request.getParameter("openInNewWindow");
	// openInNewWindow must be present. Only the exact string "true" leads to resultPage, which
	// also gets the name; any other value returns to mainPage.
	if(openserv.equals("true"))
	{ 
	    request.setAttribute("selectedNotification",notifName);
	    return(mapping.findForward("resultPage"));
	}
	else  return mapping.findForward("mainPage");

    }

    /**
     * Modifies Send Email Action.
     * @param mapping The ActionMapping used to select this instance.
     * @param form The optional ActionForm bean for this request.
     * @param request The HTTP request we are processing.
     * @param response The HTTP response we are creating.
     */
    public ActionForward modify(ActionMapping mapping,
	    ActionForm form,
	    HttpServletRequest request,
	    HttpServletResponse response) {

	// Same steps as add. The put replaces the stored action wholesale, so nothing from the old
	// entry is carried over.
	String notifName   = request.getParameter("NotificationName"); 
	notifName = notifName.trim();
	Properties props   = new Properties();
	props.put("name",notifName);
	props.put("server"        ,  request.getParameter("SMTPServer").trim());
	props.put("fromAddress"   ,  request.getParameter("FromAddress").trim());
	props.put("toAddress"     ,  request.getParameter("ToAddress").trim());
	props.put("subject"       ,  request.getParameter("Subject"));
	props.put("message"       ,  request.getParameter("Message"));
	props.put("username"      ,  request.getParameter("AccountName").trim());
	try{
	    String encPwd = Coding.convertToNewBase(request.getParameter("Password").trim());
	    props.put("password", encPwd);
	}catch(Exception e){}
	props.put("attachedfileName"  ,  request.getParameter("Attachment").trim());
	FilterAction emailAction = new SendEmail();
	emailAction.setProperties(props);
	NotifierList.notifiers = FilterUIUtil.getInstance().getNotifiers();
	NotifierList.notifiers.put(notifName,emailAction);
	FilterUIUtil.putNotifiers(NotifierList.notifiers);
	FilterUIUtil.saveNotifiers();
	request.getSession().setAttribute("selectedNotifications","Send Email Action");  
	String openserv = request.getParameter("openInNewWindow");
	if(openserv.equals("true"))
	{ 
	    request.setAttribute("selectedNotification",notifName);
	    return(mapping.findForward("resultPage"));
	}
	else  return mapping.findForward("mainPage");
    }

    /**
     * Deletes Send Email Action.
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
	// Removing a name that is not in the table changes nothing, but the table is still put back
	// and saved.
	NotifierList.notifiers.remove(notifName);
	FilterUIUtil.putNotifiers(NotifierList.notifiers);
	FilterUIUtil.saveNotifiers();
	request.getSession().setAttribute("selectedNotifications","Send Email Action");  
	return(mapping.findForward("mainPage"));

    }

    /**
     * Loads Send Email Action details.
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
	String toPerform = request.getParameter("actionToPerform");
	// A null or empty name skips loading. The page then opens with the form as given and without
	// the readOnly attribute.
	if(notifName != null && !notifName.equals("")){
	    Hashtable properties   = ((FilterAction)FilterUIUtil.getInstance().getNotifiers().get(notifName)).getProperties();
	    DynaActionForm myForm = (DynaActionForm)form;
	    myForm.set("NotificationName",properties.get("name"));
	    myForm.set("SMTPServer",properties.get("server"));
	    myForm.set("AccountName",properties.get("username"));
	    try{
		// If convertFromBase throws, the Password field is not set.
		String decPwd = Coding.convertFromBase((String)properties.get("password"));
		myForm.set("Password",decPwd);
	    }catch(Exception e){}
	    myForm.set("FromAddress",properties.get("fromAddress"));
	    myForm.set("ToAddress",properties.get("toAddress"));
	    myForm.set("Subject",properties.get("subject"));
	    myForm.set("Message",properties.get("message"));
	    myForm.set("Attachment",properties.get("attachedfileName"));
	    request.setAttribute("readOnly","true");
	}
	// toPerform and openInNewWindow are passed on in both cases, even when nothing was loaded.
	request.setAttribute("toPerform",toPerform);
	String openserv   = request.getParameter("openInNewWindow");
	request.setAttribute("openInNewWindow",openserv);
	if(openserv.equals("true"))
	    return(mapping.findForward("loadPage"));
	else   
	    return(mapping.findForward("loadPageWithTiles"));	
    }
}
