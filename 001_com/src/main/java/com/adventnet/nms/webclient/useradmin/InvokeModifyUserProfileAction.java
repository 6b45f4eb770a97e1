/*
 * Prepares the Modify User Profile page for the user named in the userName request parameter. The
 * logged-in user must hold at least one of five user-admin operations, and the five permission
 * flags are stored as request attributes so the page can offer only the allowed controls. The
 * UserConfigAPI is then looked up and every group is scanned to confirm that the selected user
 * exists. If the user holds none of the operations, the API is missing or the user is not found, a
 * Struts message is stored and the request goes to messagePage. Otherwise the user's groups
 * without the built-in ones, expiry times, authorized operations and status are set as attributes
 * and the request forwards to modifyUserProfile.
 */
package com.adventnet.nms.webclient.useradmin;

import com.adventnet.nms.authentication.UserConfigAPI;
import com.adventnet.nms.util.GenericUtility;
import com.adventnet.nms.util.NmsUtil;

import java.util.Enumeration;
import java.util.Hashtable;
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
 * <p>
 *
 * This action redirects the request to load the Modify User Profile using the Struts action.
 * The action loads the parameters to be displayed.
 * </p>
 */

public class InvokeModifyUserProfileAction extends Action
{

	/** 
	 * <p>
	 *
	 *This method overrides the execute method of the Action.
	 *This method loads the parameters to be displayed in the modifyUserProfile page
	 *
	 */

	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,HttpServletResponse response)throws Exception
	{
		// The session attribute is the user doing the editing; the user being edited comes from
		// the request parameter of the same name further down.
		String userName = (String)request.getSession().getAttribute("userName");       
  	    // Each operation is checked on its own so that the page can enable just the controls this
  	    // user may use.
  	    boolean changePassword = GenericUtility.isAuthorized(userName, "Change Password",false);
		boolean assignUser = GenericUtility.isAuthorized(userName, "Assign User To Group",false);
	  	boolean removeUser = GenericUtility.isAuthorized(userName, "Remove User From Group",false);
		boolean usersList = GenericUtility.isAuthorized(userName,"Get List of Users",false);
		boolean userPer = GenericUtility.isAuthorized(userName,"Set User Permission",false);

        // The request is turned away only when all five checks fail; one granted operation is
        // enough to open the page.
        if(!changePassword && !assignUser && !removeUser && !usersList && !userPer)
		{
			ActionMessages messages = new ActionMessages();
			messages.add("message", new ActionMessage("webclient.admin.useradmin.noprivilege"));    
			// This is the key Struts uses for action messages (Globals.MESSAGE_KEY), so
			// messagePage can show the message.
			request.setAttribute("org.apache.struts.action.ACTION_MESSAGE",messages);
           return mapping.findForward("messagePage");
		
		}
		else
		{
		   // Request attributes hold objects, so each flag is wrapped in a Boolean.
		   request.setAttribute("changePassword", new Boolean(changePassword));
           request.setAttribute("assignUser",     new Boolean(assignUser));
           request.setAttribute("removeUser",     new Boolean(removeUser));
           request.setAttribute("usersList",    new Boolean (usersList));
		   request.setAttribute("userPermission", new Boolean(userPer));
		}

		UserConfigAPI userConfAPI = (UserConfigAPI)NmsUtil.getAPI("UserConfigAPI");
		// One message container serves both error paths below.
		ActionMessages message= new ActionMessages();
		if(userConfAPI == null)
		{
			message.add("message", new ActionMessage("webclient.admin.adduser.error"));
			request.setAttribute("org.apache.struts.action.ACTION_MESSAGE", message);
              return mapping.findForward("messagePage");
		}
        boolean userExists = false;
        // Read from the request, not the session, so it names the user being edited.
        String selectedUserName = request.getParameter("userName");
        // A user belonging to no group counts as absent; the scan stops at the first group that
        // contains the user.
        Enumeration groups = userConfAPI.getAllGroups().elements();
              while(groups.hasMoreElements())
              {
		         String groupName = (String)groups.nextElement();
                 if(userConfAPI.isUserNamePresent(selectedUserName,groupName))
                {
        	    	userExists=true;
                    break;
                  }

              }
        if(userExists)
         {

		    Vector existingGroups = userConfAPI.getAllGroupNames(selectedUserName);
        	// Must run before the Vector is stored as an attribute, since it is changed in place.
        	removeDefaultGroups(existingGroups);
			int userExpirationTime = userConfAPI.getUserExpirationTime(selectedUserName);
			int passwordAge        = userConfAPI.getPasswordAge(selectedUserName);
		    request.setAttribute("ExistingGroups",existingGroups);
			request.setAttribute("selectedUserName",selectedUserName);
			// Both numbers are stored as strings under the names userage and passage, which the
			// page reads.
			request.setAttribute("userage",String.valueOf(userExpirationTime));
			request.setAttribute("passage",String.valueOf(passwordAge));
		    // retrieve the authorized operation
		    SecurityXMLParserUtil xmlParser = new SecurityXMLParserUtil();
		    Hashtable userOperations    = xmlParser.getAuthOperationsForUser(selectedUserName);
		    userOperations  = xmlParser.customizeOperationType(userOperations);
            request.setAttribute("AuthOperation",userOperations);

		    Hashtable userAttributes = userConfAPI.getAllAttributes(selectedUserName);
   		    // Only the status entry of the user's attribute table is handed to the page.
   		    request.setAttribute("status",userAttributes.get("status"));
		}
		else
		{

	    	message.add("message", new ActionMessage("webclient.admin.modifyuserprofile.usernotpresent"));
		    request.setAttribute("org.apache.struts.action.ACTION_MESSAGE", message);
			return mapping.findForward("messagePage");

		}
	return mapping.findForward("modifyUserProfile");
    }//End of method

	/**
	 * Removes the built in groups
	 * @param existingGroups Vector of group names, modified in place
     */
    
	public void removeDefaultGroups(Vector existingGroups)
	{
		// Matches are gathered first and removed afterwards, so the Vector is not changed while
		// its Enumeration is walking it.
		Vector removeGroups = new Vector();
		Enumeration groupEnum = existingGroups.elements();
		while(groupEnum.hasMoreElements())
		{
			String group = (String)groupEnum.nextElement();
			// For example "default Admin Group" matches and "Admins" does not; "default Group"
			// also matches, because its single space satisfies both the prefix and the suffix
			// test.
			if(group.startsWith("default ") && group.endsWith(" Group"))
			{
				removeGroups.add(group);
			}
		}
		// removeAll drops every element equal to a gathered name, including repeats.
		existingGroups.removeAll(removeGroups);

	}
}
