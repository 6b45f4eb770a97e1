/*
 * Decides what the admin panel shows by checking four permissions and storing each result as a
 * Boolean request attribute for the page. The panel opens if the user holds "User Administration",
 * "Group Operations" or "Operation Settings". "Clear Audit Trails" alone is not enough, and a user
 * holding only that gets the no-privilege message.
 */
package com.adventnet.nms.webclient.useradmin;

import com.adventnet.nms.util.GenericUtility;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

public class UserAdminAction extends Action {
  public ActionForward execute(ActionMapping mapping, ActionForm form,
                HttpServletRequest request, HttpServletResponse response) throws Exception{

    // User name, once authenticated is stored in session.

    String userName=(String)request.getSession().getAttribute("userName");

   	boolean userAdmin = GenericUtility.isAuthorized(userName,"User Administration");
   	request.setAttribute("toViewUsers",new Boolean(userAdmin));
    
	boolean clearTrail = GenericUtility.isAuthorized(userName,"Clear Audit Trails",false);
	request.setAttribute("auditTrails",new Boolean(clearTrail));

	boolean grpList = GenericUtility.isAuthorized(userName,"Group Operations",false);
	request.setAttribute("groupList",new Boolean(grpList));

	boolean opSet = GenericUtility.isAuthorized(userName,"Operation Settings",false);
	request.setAttribute("setOperations",new Boolean(opSet));


    // A user holding only "Clear Audit Trails" reaches this branch.
    if(!userAdmin && !grpList && !opSet)
    {
    	ActionMessages messages=new ActionMessages();
		messages.add("message",new ActionMessage("webclient.admin.useradmin.noprivilege"));
		request.setAttribute(org.apache.struts.Globals.MESSAGE_KEY, messages);
    	return mapping.findForward("messagePage");
    }
    return mapping.findForward("useradminpanel");
  }
}
