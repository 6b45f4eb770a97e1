package com.adventnet.nms.webclient.filters;

import com.adventnet.nms.eventdb.FilterAction;
import com.adventnet.nms.eventdb.NotifierList;
import com.adventnet.nms.eventdb.SendTrap;

import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;
import org.apache.struts.actions.DispatchAction;

/**
 * Handles Send Trap Action Add/Modify/Delete operation.
 */

public class SendTrapAction extends DispatchAction {
    /**
     * Adds Send Trap Action.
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
	String notifName   = request.getParameter("NotificationName");
	notifName = notifName.trim();
	Properties props   = new Properties();
	props.put("name",notifName);
	props.put("peername"  ,  request.getParameter("TrapDestination").trim());
	props.put("trap_port" ,  request.getParameter("Port").trim());
	props.put("community" ,  request.getParameter("Community").trim());
	props.put("timeticks" ,  request.getParameter("SysUpTime").trim());
	// The version is stored untrimmed, and the check below compares it exactly.
	props.put("version"   ,  request.getParameter("V1_V2"));



	// Only the exact value "v1" stores enterprise, specific and generic; any other value stores
	// trapOid instead. The set that is not written comes back as null on load.
	if (request.getParameter("V1_V2").equals("v1"))
	{
	    props.put("enterprise",request.getParameter("Enterprise").trim());
	    props.put("specific"  ,request.getParameter("ST").trim());
	    props.put("generic"   ,request.getParameter("GT").trim());
	}
	else
	{
	    props.put("trapOid"   ,request.getParameter("TrapOID").trim());
	}

	// varbinds holds comma-separated entries, each of the form "oid type value" separated by
	// spaces. An empty string yields no varbinds. A comma inside a value splits it into two
	// entries.
	String varbindsList = request.getParameter("varbinds") ;
	StringTokenizer varbindTokens = new StringTokenizer(varbindsList,",");
	Vector varbindsVector = new Vector();
	while(varbindTokens.hasMoreTokens())
	    varbindsVector.addElement(varbindTokens.nextToken());
	// Each key is a fixed prefix followed by the entry index. Entry 0 gives vb[0]0, vb[1]0 and
	// vb[2]0, and entry 12 gives vb[0]12. Indices run from 0 without gaps, which load relies on.
	String vb = "vb[0]";
	int vbLen = varbindsVector.size();
	for(int i = 0; i < vbLen; i++)
	{

	    StringTokenizer st = new StringTokenizer((String)varbindsVector.elementAt(i)," ");
	    // Each entry needs at least three space-separated tokens, or nextToken throws
	    // NoSuchElementException. Tokens after the third are ignored, so a value cannot contain
	    // spaces.
	    props.setProperty(vb+i , st.nextToken());
	    props.setProperty("vb[1]"+i , st.nextToken());
	    props.setProperty("vb[2]"+i , st.nextToken());
	}

	//add new action to the hashtable
	SendTrap trapAction = new SendTrap();
	trapAction.setProperties(props);
	NotifierList.notifiers = FilterUIUtil.getInstance().getNotifiers();
	NotifierList.notifiers.put(notifName,trapAction);
	FilterUIUtil.putNotifiers(NotifierList.notifiers);
	FilterUIUtil.saveNotifiers();
	request.getSession().setAttribute("selectedNotifications","Send Trap Action");  
	String openserv = request.getParameter("openInNewWindow");
	if(openserv.equals("true"))
	{ 
	    request.setAttribute("selectedNotification",notifName);
	    return(mapping.findForward("resultPage"));
	}
	else  return mapping.findForward("mainPage");

    }

    /**
     * Modifies Send Trap Action.
     * @param mapping The ActionMapping used to select this instance.
     * @param form The optional ActionForm bean for this request.
     * @param request The HTTP request we are processing.
     * @param response The HTTP response we are creating.
     */
    public ActionForward modify(ActionMapping mapping, 
	    ActionForm form, 
	    HttpServletRequest request, 
	    HttpServletResponse response) {

	// Unlike add, modify does not trim the name, so the key is the name exactly as sent.
	String notifName   = request.getParameter("NotificationName");	
	Properties props   = new Properties();
	props.put("name",notifName);
	props.put("peername"  ,  request.getParameter("TrapDestination").trim());
	props.put("trap_port" ,  request.getParameter("Port").trim());
	props.put("community" ,  request.getParameter("Community").trim());
	props.put("timeticks" ,  request.getParameter("SysUpTime").trim());
	props.put("version"   ,  request.getParameter("V1_V2"));



	if (request.getParameter("V1_V2").equals("v1"))
	{
	    props.put("enterprise",request.getParameter("Enterprise").trim());
	    props.put("specific"  ,request.getParameter("ST").trim());
	    props.put("generic"   ,request.getParameter("GT").trim());
	}
	else
	{
	    props.put("trapOid"   ,request.getParameter("TrapOID").trim());
	}

	String varbindsList = request.getParameter("varbinds") ;
	StringTokenizer varbindTokens = new StringTokenizer(varbindsList,",");
	Vector varbindsVector = new Vector();
	while(varbindTokens.hasMoreTokens())
	    varbindsVector.addElement(varbindTokens.nextToken());
	String vb = "vb[0]";
	int vbLen = varbindsVector.size();
	for(int i = 0; i < vbLen; i++)
	{

	    StringTokenizer st = new StringTokenizer((String)varbindsVector.elementAt(i)," ");
	    props.setProperty(vb+i , st.nextToken());
	    props.setProperty("vb[1]"+i , st.nextToken());
	    props.setProperty("vb[2]"+i , st.nextToken());
	}

	//add new action to the hashtable
	SendTrap trapAction = new SendTrap();
	trapAction.setProperties(props);
	NotifierList.notifiers = FilterUIUtil.getInstance().getNotifiers();
	// A put under the same name replaces the old trap action, including all of its varbinds.
	NotifierList.notifiers.put(notifName,trapAction);
	FilterUIUtil.putNotifiers(NotifierList.notifiers);
	FilterUIUtil.saveNotifiers();
	request.getSession().setAttribute("selectedNotifications","Send Trap Action");  
	String openserv = request.getParameter("openInNewWindow");
	if(openserv.equals("true"))
	{ 
	    request.setAttribute("selectedNotification",notifName);
	    return(mapping.findForward("resultPage"));
	}
	else  return mapping.findForward("mainPage");


    }

    /**
     *  Deletes Send Trap Action.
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
	request.getSession().setAttribute("selectedNotifications","Send Trap Action");  
	return(mapping.findForward("mainPage"));

    }

    /**
     * Loads Send Trap Action details.
     * @param mapping The ActionMapping used to select this instance.
     * @param form The optional ActionForm bean for this request.
     * @param request The HTTP request we are processing.
     * @param response The HTTP response we are creating.
     */
    public ActionForward load(ActionMapping mapping, 
	    ActionForm form, 
	    HttpServletRequest request, 
	    HttpServletResponse response)
    {

	//load the properties of the stored action into the form
	String notifName   = request.getParameter("NotificationName");
	String toPerform = request.getParameter("actionToPerform");
	// A null or empty name skips loading, and the form and varbinds attribute stay unset.
	if(notifName != null && !notifName.equals("")){
	    Properties properties   = ((FilterAction)FilterUIUtil.getInstance().getNotifiers().get(notifName)).getProperties();
	    DynaActionForm myForm = (DynaActionForm)form;
	    myForm.set("NotificationName",properties.get("name"));
	    myForm.set("TrapDestination",properties.get("peername"));
	    myForm.set("Port",properties.get("trap_port"));
	    myForm.set("Community",properties.get("community"));
	    myForm.set("SysUpTime",properties.get("timeticks"));
	    myForm.set("V1_V2",properties.get("version"));
	    myForm.set("Enterprise",properties.get("enterprise"));
	    myForm.set("ST",properties.get("specific"));
	    myForm.set("GT",properties.get("generic"));
	    myForm.set("TrapOID",properties.get("trapOid"));

	    Vector varbinds = new Vector();
	    String vb = "vb[0]";
	    int i = 0;
	    // Entries are read from index 0 up to the first missing vb[0] key. Each is rejoined with
	    // single spaces into the same "oid type value" form that add parses, and the list is
	    // passed as a request attribute rather than through the form.
	    while ( properties.getProperty(vb+i) != null)
	    {
		String oid = properties.getProperty(vb+i);
		String type = properties.getProperty("vb[1]"+i);
		String value = properties.getProperty("vb[2]"+i);

		varbinds.add(oid + ' ' + type + ' ' + value);
		i++;
	    }
	    request.setAttribute("varbindsList",varbinds);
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
