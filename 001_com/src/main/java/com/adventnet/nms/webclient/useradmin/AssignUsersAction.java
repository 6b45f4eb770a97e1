/*
 * Lets an administrator view and change the members of one user group in two steps. showUserList
 * splits all users into those inside and outside the group for the page. updateUserList takes the
 * submitted member list, works out which users are being added and removed, and saves it only if
 * the session user holds the privilege each kind of change needs. Both methods read the session's
 * "userName" and the "groupName" parameter, and both get group data from the UserAdminUtil
 * singleton.
 */
package com.adventnet.nms.webclient.useradmin;

import com.adventnet.nms.authentication.UserConfigAPI;
import com.adventnet.nms.util.GenericUtility;
import com.adventnet.nms.util.NmsUtil;

import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.Globals;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;
import org.apache.struts.actions.DispatchAction;
import org.apache.struts.validator.DynaValidatorForm;

/**
 * Action class used to add/remove Users From a Group
 *
 */

public class AssignUsersAction extends DispatchAction {

    /**
     * Builds the two lists for the membership page. A user holding either privilege may open it,
     * and both flags are put on the request for the page.
     */
    public ActionForward showUserList(ActionMapping mapping,
                                      ActionForm form,
                                      HttpServletRequest request,
                                      HttpServletResponse response)
        throws Exception {
        String userName = (String)(request.getSession().getAttribute("userName"));
        boolean assignUser = GenericUtility.isAuthorized(userName,"Assign User To Group",false);
        boolean removeUser = GenericUtility.isAuthorized(userName,"Remove User From Group",false);

        // Only a user with neither privilege is turned away; holding one is enough to see the
        // page.
        if(!assignUser && !removeUser){
            ActionMessages messages = new ActionMessages();
            messages.add("message", new ActionMessage("webclient.admin.useradmin.noprivilege"));
            request.setAttribute(Globals.MESSAGE_KEY, messages);
            return mapping.findForward("messagePage");
        }
            request.setAttribute("assignUser",new Boolean(assignUser));
            request.setAttribute("removeUser",new Boolean(removeUser));
        UserAdminUtil util = UserAdminUtil.getInstance();
        ActionMessages messages = new ActionMessages();
        // A missing UserAdminUtil instance is reported with the generic error message instead of
        // failing later on a null call.
        if(util == null){
            messages.add("message", new ActionMessage("webclient.admin.adduser.error"));
            request.setAttribute(Globals.MESSAGE_KEY, messages);
            return mapping.findForward("messagePage");
        }
        String groupName = request.getParameter("groupName");
        Vector fetchedUsers = util.getAllUsers();
        Vector existingUsers = util.getUsersForGroup(groupName);
        // Leaves only users outside the group; for example, all users {a, b, c} with members {b}
        // give available {a, c}.
        fetchedUsers.removeAll(existingUsers);
        request.setAttribute("AvailableUsers",fetchedUsers);
        request.setAttribute("ExistingUsers",existingUsers);
        request.setAttribute("selectedGroup",groupName);
	// Gives the page the name of this class's update method, updateUserList.
	request.setAttribute("toPerform","updateUserList");
        return mapping.findForward("UserList");
    }
    
    
    /**
     * Saves the group's new member list. The "existingItems" parameter holds every user the group
     * should have afterwards, separated by spaces, not just the changes.
     */
    public ActionForward updateUserList(ActionMapping mapping,
                                        ActionForm form,
                                        HttpServletRequest request,
                                        HttpServletResponse response)
        throws Exception {
        UserConfigAPI userConfigAPI=(UserConfigAPI)NmsUtil.getAPI("UserConfigAPI");
        ActionMessages messages = new ActionMessages();

        String groupName = request.getParameter("groupName");
        String userName = (String)(request.getSession().getAttribute("userName"));
        DynaValidatorForm userForm = (DynaValidatorForm)form;
        boolean assignUser = GenericUtility.isAuthorized(userName,"Assign User To Group");
        boolean removeUser = GenericUtility.isAuthorized(userName,"Remove User From Group");
        String authorizationError = NmsUtil.GetString("webclient.admin.useradmin.unauthorized");
        
        String avItems = request.getParameter("availableItems");
        StringTokenizer availableTokens = new StringTokenizer(avItems," ",false);
        String itemsAssigned  = request.getParameter("existingItems");
        StringTokenizer existingTokens = new StringTokenizer(itemsAssigned," ",false);
        
        String[] availableArray = new String[availableTokens.countTokens()];
        String[] existingArray = new String[existingTokens.countTokens()];
        
        Vector existingVector = new Vector();
        
        String stringToken = null;
                        
        // Collects the submitted member names in their submitted order.
        while(existingTokens.hasMoreTokens()){
            stringToken = existingTokens.nextToken();
            if(stringToken != null && !stringToken.equals("")){
                existingVector.add(stringToken);
            }
        }
        int count = 0;
        Vector currentUsers = UserAdminUtil.getInstance().getUsersForGroup(groupName);
        // A group with no recorded users is treated as empty, so every submitted name counts as an
        // addition.
        if(currentUsers == null){
            currentUsers = new Vector();
        }
        // Compares the submitted list with the current members: for current {a, b} and submitted
        // "b c", addedUsers is {c} and removedUsers is {a}.
        Vector addedUsers = new Vector(existingVector);
        addedUsers.removeAll(currentUsers);
        Vector removedUsers = new Vector(currentUsers);
        removedUsers.removeAll(existingVector);
        // Each privilege is needed only when its kind of change is present, so a pure addition
        // needs just the assign privilege. Lacking any needed privilege rejects the whole update,
        // and nothing is saved.
        if((!addedUsers.isEmpty() && !assignUser) || (!removedUsers.isEmpty() && !removeUser)){
            request.setAttribute("failure", authorizationError);
            return mapping.findForward("groupProfile");
        }
        boolean success = true;        
        // The full submitted list is passed rather than the difference, so the helper receives the
        // complete membership.
        success = UserAdminUtil.getInstance().assignUsersToGroup(groupName,existingVector);
        if(success){
            request.setAttribute("success",NmsUtil.GetString("webclient.admin.modifyuserprofile.succes"));
        }
        else{
            request.setAttribute("failure", NmsUtil.GetString("webclient.admin.modifyuserprofile.failure"));            
        }
	return mapping.findForward("groupProfile");
    }
}
