/*
 * Handles the Struts form that adds a network. It checks the session user's "Add Network"
 * permission, then uses the form's "single" and "discovery" flags to pick one of three
 * TopoOperations calls, and hands that call's result to the "response" page. Users without
 * permission are sent to "messagePage" with a no-privilege message.
 */
package com.adventnet.nms.webclient.topo.actions;

import com.adventnet.nms.util.GenericUtility;

import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;
import org.apache.struts.validator.DynaValidatorForm;

//This class sets all the parameters required to add a new network
public class AddNetworkAction extends Action {

    public ActionForward execute(ActionMapping mapping,ActionForm form,HttpServletRequest req,HttpServletResponse res) throws Exception {
	
	String user = (String)req.getSession().getAttribute("userName");
	DynaValidatorForm dynaform = (DynaValidatorForm) form;
	Map showForm = dynaform.getMap();
	boolean authorized = GenericUtility.isAuthorized(user,"Add Network");
	// The permission flag is stored before the check, so it is present on the request whether or
	// not access is granted.
	req.setAttribute("addNetwork",new Boolean(authorized));
	if(!authorized) {
	    ActionMessages messages = new ActionMessages();
	    messages.add("message", new ActionMessage("webclient.admin.useradmin.noprivilege"));
	    req.setAttribute("org.apache.struts.action.ACTION_MESSAGE", messages);
	    return mapping.findForward("messagePage");
	}    
	// Both flags are removed so that the map passed to TopoOperations holds only the network
	// fields; a missing flag unboxes from null and throws NullPointerException.
	boolean single = (Boolean)showForm.remove("single");
	boolean discovery = (Boolean)showForm.remove("discovery");
	Hashtable result = null;    
	// "single" is tested first, so when both flags are true a range of nodes is added. The
	// "process" attribute tells the page which of the three operations ran.
	if(single) {
	    result = TopoOperations.addRangeOfNodes(user,showForm);    
	    req.setAttribute("process","discovermany");
	}    
	else if(discovery) {
	    result = TopoOperations.dontDiscoverNetwork(user,showForm);    
	    req.setAttribute("process","dontdiscover");
	}    
	else {
	    result = TopoOperations.addNetwork(user,showForm);    
	    req.setAttribute("process","discover");
	}    
	if(result != null) {
	    // The "props" entry is moved out into "netProps", and "result" keeps the remaining
	    // entries; a null result leaves both attributes unset.
	    req.setAttribute("netProps",(Properties)result.remove("props"));
	    req.setAttribute("result",result);
	}    
	return mapping.findForward("response");
    }    
}
