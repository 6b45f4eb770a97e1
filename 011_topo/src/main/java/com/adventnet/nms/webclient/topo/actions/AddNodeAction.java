/*
 * Handles adding one node. After checking the "Add Node" permission, it resolves the form's
 * ipAddress and then either registers the node without discovery or adds it for discovery through
 * TopoOperations. If the address cannot be resolved, no TopoOperations call is made and the user
 * is forwarded to "messagePage" with a message naming the address. Otherwise it forwards to
 * "response".
 */
package com.adventnet.nms.webclient.topo.actions;

import com.adventnet.nms.util.GenericUtility;
import com.adventnet.nms.util.NmsUtil;

import java.net.InetAddress;
import java.net.UnknownHostException;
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

//This class sets all the parameters required to add a new node
public class AddNodeAction extends Action{

    public ActionForward execute(ActionMapping mapping,ActionForm form,HttpServletRequest req,HttpServletResponse res) throws Exception {
	
	String user = (String)req.getSession().getAttribute("userName");
	DynaValidatorForm dynaform   = (DynaValidatorForm) form;
	Map showForm = dynaform.getMap();
	boolean authorized = GenericUtility.isAuthorized(user,"Add Node");
	req.setAttribute("addNode",new Boolean (authorized));
	if(!authorized) {
	    ActionMessages messages = new ActionMessages();
	    messages.add("message", new ActionMessage("webclient.admin.useradmin.noprivilege"));
	    req.setAttribute("org.apache.struts.action.ACTION_MESSAGE", messages);
	    return mapping.findForward("messagePage");
	    }    
	Hashtable result = null;   
	String prefix = "";
	boolean resolved = true;
	String ip   = (String)showForm.get("ipAddress");
	try{
	    // getByName accepts a host name or a literal address, and the form value is replaced with
	    // its numeric form, so TopoOperations always receives the numeric IP.
	    InetAddress networkaddress =  InetAddress.getByName(ip);
	    String host=networkaddress.getHostAddress();
	    showForm.put("ipAddress", host);
	}
	catch(UnknownHostException unb){
	    // reachFlag selects which localized prefix explains the failure. The original unresolved
	    // input is appended later.
	    boolean chk = ((Boolean)showForm.get("reachFlag")).booleanValue();
	    if(!chk){
		prefix =   NmsUtil.GetString("webclient.admin.useradmin.nonode.message");
	    }
	    else{
	        prefix = NmsUtil.GetString("webclient.admin.useradmin.noipaddress.avaliable.message"); 
		}    
	    // An unresolved address still sets the "process" attribute below, but it skips both
	    // TopoOperations calls.
	    resolved = false;
	 }	 
	// "discovery" is removed before the map is passed on; true means the node is recorded without
	// being discovered.
	boolean discovery = ((Boolean)showForm.remove("discovery")).booleanValue();
	if(discovery){
 	    if(resolved){
 		 result = TopoOperations.dontDiscoverNode(user,showForm);
	 }    
	    req.setAttribute("process","dontdiscover");
	}    
	else{
 		if(resolved){
 		 result = TopoOperations.addNode(user,showForm);
 		}    
	    req.setAttribute("process","discover");
	}    
	if(resolved){
	    // A null result leaves "nodeProps" and "result" unset, and the response page is still
	    // shown.
	    if(result != null) {
		req.setAttribute("nodeProps",(Properties)result.remove("props"));
		req.setAttribute("result",result);
	    }    
	}
	else{
	    ActionMessages messages = new ActionMessages();
	    // The message is the chosen prefix followed by the input as typed, for example the prefix
	    // plus an unresolvable host name.
	    messages.add("message", new ActionMessage(prefix+ip));
	    req.setAttribute("org.apache.struts.action.ACTION_MESSAGE", messages);
	    return mapping.findForward("messagePage");
	}
	return mapping.findForward("response");
    }    
}
