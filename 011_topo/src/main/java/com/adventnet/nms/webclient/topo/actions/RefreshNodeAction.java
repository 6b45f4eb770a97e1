/*
 * Refreshes an existing managed node. It checks the "Refresh Node" permission for the named node,
 * merges the node's stored details into the form where the form holds defaults or omits fields,
 * and passes the merged map to TopoOperations.refreshNode. Its result is exposed to the "response"
 * page, and users without permission are sent to "messagePage".
 */
package com.adventnet.nms.webclient.topo.actions;

import com.adventnet.nms.fe.common.ModuleNotInitializedException;
import com.adventnet.nms.util.GenericUtility;
import com.adventnet.nms.webclient.topo.details.ObjectDetailsHandler;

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

//This class sets the parameters for refreshing a node
public class RefreshNodeAction extends Action{

    public ActionForward execute(ActionMapping mapping,ActionForm form,HttpServletRequest req,HttpServletResponse res) throws Exception {
	String user = (String)req.getSession().getAttribute("userName");
	DynaValidatorForm dynaform = (DynaValidatorForm) form;
	Map showForm = dynaform.getMap();
	Properties p = new Properties();
	// The node name is passed as "auditedObj", so the permission check is made for this particular
	// node.
	p.put("auditedObj",showForm.get("name"));
	boolean authorized = GenericUtility.isAuthorized(user,"Refresh Node",p);
	req.setAttribute("refreshNode",new Boolean(authorized));
	if(!authorized) {
	    ActionMessages messages = new ActionMessages();
	    messages.add("message", new ActionMessage("webclient.admin.useradmin.noprivilege"));
	    req.setAttribute("org.apache.struts.action.ACTION_MESSAGE", messages);
	    return mapping.findForward("messagePage");
	}    
	// If no stored details are found, the merging is skipped and the form goes to refreshNode as
	// submitted.
	Hashtable allDetails = getData((String)showForm.get("name"),user);
	if(allDetails!=null){
	     if(req.getParameter("portCheck") == null) {
		   if(((String)showForm.get("snmpport")).trim().equals("161")){
		      showForm.put("snmpport",(String)allDetails.get("snmpport"));
		   }
		   if(((String)showForm.get("netmask")).trim().equals("255.255.255.0")){
		      showForm.put("netmask",(String)allDetails.get("netmask"));
		   }
		}
		String version = (String)showForm.get("version");
		// For v3, the form's v3username is copied to "userName", falling back to the stored user
		// name when absent, and a missing contextName is taken from the stored details. Other
		// versions drop both v3 fields.
		if (version.equals("v3")) {
            String username = (String)showForm.get("v3username");
            if(username == null) {
                showForm.put("userName",(String)allDetails.get("userName"));
            }
            else {
                showForm.put("userName",username);
            }
            showForm.remove("v3username");
            String contextName = (String)showForm.get("contextName");
            if(contextName == null) {
                showForm.put("contextName",(String)allDetails.get("contextName"));
            }
		}
		else{
           showForm.remove("v3username");
           showForm.remove("contextName");
		 }
		// An empty version is removed, so refreshNode receives no version entry.
		if(version.equals("")){
			showForm.remove("version");
		}
        allDetails.clear();
    }    
	// The refresh runs whether or not stored details were found.
	Hashtable result = TopoOperations.refreshNode(user,showForm);
	if(result != null) {
	    req.setAttribute("nodeProps",(Properties)result.remove("props"));
	    req.setAttribute("result",result);
	}    
	return mapping.findForward("response");
    }    
    
    /**
     * Creates a new ObjectDetailsHandler on each call to fetch the named object's details for the
     * user. Its ModuleNotInitializedException propagates out of execute.
     */
    public Properties getData(String name,String userName)throws ModuleNotInitializedException{
	   ObjectDetailsHandler odh = new ObjectDetailsHandler();
	   return odh.getManagedObjectDetails(name,userName);
	}
}
