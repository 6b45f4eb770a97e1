/*
 * Struts action that prepares the group administration page. It checks the session user for the
 * add, remove and set-permission group rights and publishes each as a Boolean attribute, along
 * with the selected user type and the user-type filter list. When no right is held it forwards to
 * the message page. Otherwise it loads the group-based list and any status messages before
 * forwarding to groupAdmin.
 */
package com.adventnet.nms.webclient.sysadmin;

import com.adventnet.nms.util.GenericUtility;
import com.adventnet.nms.webclient.useradmin.UserAdminUtil;

import java.net.URLDecoder;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

/**
 * Action Class for system Administration
 */
public class GroupAdminAction extends Action{
    public ActionForward execute(ActionMapping actionMapping, ActionForm actionForm,
									HttpServletRequest request, HttpServletResponse response) {
        String userName                 = (String)request.getSession().getAttribute("userName");
        boolean addGroupEnabled         = GenericUtility.isAuthorized(userName,"Add Group",false);
        boolean removeGroupEnabled      = GenericUtility.isAuthorized(userName,"Remove Group",false);
        boolean setPermissionsEnabled   = GenericUtility.isAuthorized(userName,"Set Group Permission",false);
        request.setAttribute("addGroup",new Boolean(addGroupEnabled));
        request.setAttribute("removeGroup",new Boolean(removeGroupEnabled));
        request.setAttribute("setGroupPermission",new Boolean(setPermissionsEnabled));
        String selectedType             = request.getParameter("selectedType");
		// Without a parameter the page defaults to the first filter choice.
		if(selectedType == null){
			selectedType = "All Users";
		}
		request.setAttribute("selectedType",selectedType);
		 //Used for filtering the users based on status
		Vector userTypes = new Vector();
        // The page receives these choices in this order; the default above equals the first.
        userTypes.add("All Users");
        userTypes.add("Aactive Users");
        userTypes.add("Inactive Users");
        request.setAttribute("userType",userTypes);

        // Any one of the three rights is enough to open the page; only a user with none is turned
        // away.
        if(!addGroupEnabled && !removeGroupEnabled && !setPermissionsEnabled){
            ActionMessages actionMessages = new ActionMessages();
            actionMessages.add("message",new ActionMessage("webclient.admin.useradmin.unauthorized"));
            // Stored under the key Struts uses for action messages, so the message page can
            // display it.
            request.setAttribute("org.apache.struts.action.ACTION_MESSAGE",actionMessages);
            return actionMapping.findForward("messagePage");
        }

		//Fetch the array list
		request.setAttribute("groupUsers",UserAdminUtil.getInstance().getGroupBasedList());
		//user has authorization
		String success = request.getParameter("success");
		// Each status text arrives URL-encoded, e.g. Group%20created decodes to Group created;
		// missing or empty values set no attribute.
		if(success!=null && !success.equals(""))
		{
		   request.setAttribute("success",URLDecoder.decode(success));
		}

		String failure = request.getParameter("failure");
		if(failure!=null && !failure.equals(""))
		{
		   request.setAttribute("failure",URLDecoder.decode(failure));
		}

		String unauthorized = request.getParameter("unauthorized");
		if(unauthorized!=null && !unauthorized.equals(""))
		{
		   request.setAttribute("unauthorized",URLDecoder.decode(unauthorized));
		}
        return actionMapping.findForward("groupAdmin");
    }
}
