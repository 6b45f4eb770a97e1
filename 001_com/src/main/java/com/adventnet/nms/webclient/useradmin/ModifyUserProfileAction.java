/*
 * Applies changes submitted from the user admin screen, and every return forwards to
 * reloadUserAdmin. When both selectedUsers and setUserStatus are sent, it only sets the status of
 * each listed user and returns. Otherwise it reads the DynaValidatorForm and, in order, changes
 * the password, updates status and the two expiry times, then assigns the user to or removes the
 * user from groups, each step gated by its own operation permission. Errors go into the failure
 * attribute and denied operations build up the unauthorized text; if either is present at the end,
 * the success attribute is removed.
 */
package com.adventnet.nms.webclient.useradmin;

import com.adventnet.nms.authentication.UserConfigAPI;
import com.adventnet.nms.authentication.UserConfigException;
import com.adventnet.nms.util.GenericUtility;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;

import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessages;
import org.apache.struts.action.DynaActionForm;
import org.apache.struts.validator.DynaValidatorForm;

/**  
 * <p>
 *
 * Allows to set the User profile values according to the UserConfAPI and Operations List provided. 
 *
 *
 * The user profile consists of User name, Password, User Expiry, Password Expiry, User Status and Operations.
 *
 * </p>
 */

public class ModifyUserProfileAction extends Action
{

	/** 
	 * <p>
	 *
	 *This method overrides the execute method of the Action.This method redirects the request to 
	 *reload UserAdmin page after performing the necessary operations.
	 *
	 */


	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)throws Exception 
	{
		// One UserConfigAPI instance carries out every change below.
		UserConfigAPI userConf = (UserConfigAPI)NmsUtil.getAPI("UserConfigAPI");
		ActionMessages messages = new ActionMessages();
		String userName = request.getParameter("userName");
		// Stays true unless the password change reports false, so a skipped password change does
		// not count as a failure at the end.
		boolean status = true;
		String currentUser = (String)request.getSession().getAttribute("userName");
		String unauthorized = null;

		String setStatus = request.getParameter("setUserStatus");
		String statusSelectedUser = request.getParameter("selectedUsers");
		// Bulk status mode runs only when both parameters are present; otherwise the form path
		// below is used.
		if(statusSelectedUser != null && setStatus != null)
		{
			// A single permission check covers the whole list.
			if(!GenericUtility.isAuthorized(currentUser,"Set User Profile"))
			{
				request.setAttribute("unauthorized",NmsUtil.GetString("webclient.admin.useradmin.unauthorized") + " : Set User Profile");
				return mapping.findForward("reloadUserAdmin");
			}
			// For "u1,u2" the loop handles two users; empty pieces such as in "u1,,u2" produce no
			// token.
			StringTokenizer selectedUsers = new StringTokenizer(statusSelectedUser, ",");
			while(selectedUsers.hasMoreTokens())
			{
				String selUser = selectedUsers.nextToken();
				if(selUser != null)
				{
					// Including the logged-in user stops the whole request at that point, but
					// users earlier in the list have already had their status set.
					if(selUser.equals(currentUser))
			        {
			        unauthorized = NmsUtil.GetString("webclient.admin.disableuser.currentuser");
			        logMessage(unauthorized);
			     	request.setAttribute("failure",unauthorized);
			        return mapping.findForward("reloadUserAdmin");
			        }
		    			
					try
 		            {
					
				  	   userConf.setUserStatus(selUser,setStatus);
		            }
		            catch(UserConfigException uce)
		            {
			    	   // A failure for one user is recorded and the loop goes on with the next
			    	   // user.
			    	   unauthorized = NmsUtil.GetString("webclient.admin.useradmin.setstatus");
			    	    errorMessage(unauthorized,uce);
				        request.setAttribute("failure",unauthorized);
		            }

				}
				
			}
			// status is not changed in this branch, so the success text is set here even when the
			// loop stored a failure.
			if(status)
		       {
                request.setAttribute("success",NmsUtil.GetString("webclient.admin.modifyuserprofile.succes"));
               }
               return mapping.findForward("reloadUserAdmin");
		}


		// Reached only in form mode; the form must be a DynaValidatorForm or the cast throws.
		DynaActionForm userDetails = (DynaValidatorForm)form;

		String oldPassword = (String)userDetails.get("currentpassword");
        String newPassword = (String)userDetails.get("retypepassword");
        String passwordAge =  (String)userDetails.get("passwordExpiryTime");
        String userAge = (String)userDetails.get("accountExpiryTime");
		String strChangePassword = "Change Password";
        String removeOperation = "Remove User From Group";
        String assignOperation = "Assign User To Group";
		String setUserProfile  = "Set User Profile";
        // Each denied operation appends " : " and its name, so denying Change Password and Assign
        // User To Group gives the base text followed by " : Change Password : Assign User To
        // Group".
        String unauthorizedText = NmsUtil.GetString("webclient.admin.useradmin.unauthorized");	


		// The password change is tried only when both fields are non-empty; a blank field skips it
		// without any message.
		if(!((oldPassword.equals("")) || (newPassword.equals(""))))
		{
				if((GenericUtility.isAuthorized(currentUser,strChangePassword)))
				{
					try
					{
				     	// The returned flag becomes status, which decides success or failure at
				     	// the end.
				     	status = userConf.changePassword(userName,oldPassword,newPassword);
					}
					catch(UserConfigException uce)
					{
					   
					   String errorStr;
					  // Only a message containing this phrase gets the specific password error
					  // text; any other UserConfigException gets the generic failure text.
					  if(uce.getMessage().indexOf("Exception while changing the PASSWORD") != -1)
					  {
						errorStr = NmsUtil.GetString("webclient.admin.modifyuserprofile.pwderror"); 
					  
					  }
					  else
					  {
						errorStr = NmsUtil.GetString("webclient.admin.modifyuserprofile.failure"); 
					  }
				  
					   request.setAttribute("failure",errorStr);
					}
					catch(Exception e){
						String errorStr =  NmsUtil.GetString("webclient.admin.modifyuserprofile.failure");
						errorMessage(errorStr,e);
					   request.setAttribute("failure",errorStr);
					}
				}
				else
				{
                    unauthorizedText = unauthorizedText + " : "+strChangePassword;
                    request.setAttribute("unauthorized",unauthorizedText);
				}
		}
		String userStatus = request.getParameter("status");
	        Hashtable userAtt = userConf.getAllAttributes(userName);
               String prevStatus = (String)userAtt.get("status");


               // One permission covers the status change and both expiry updates.
               if(GenericUtility.isAuthorized(currentUser,setUserProfile))
               {
			// The status is written only when it differs from the stored one.
			if(!userStatus.equals(prevStatus))
               {
               // A user cannot change their own status; the failure is recorded but the expiry
               // updates below still run.
               if(userName.equals(currentUser))
               {
              request.setAttribute("failure",NmsUtil.GetString("webclient.admin.useradmin.currentstatus"));
               }
               else
               {
               try
               {
                  userConf.setUserStatus(userName, userStatus);
               }
               catch(UserConfigException use)
               {
                    use.printStackTrace();
                   unauthorized = NmsUtil.GetString("webclient.admin.useradmin.setstatus");
                   errorMessage(unauthorized,use);
                  request.setAttribute("failure",unauthorized);
               }
           }
           }//End of if
		int previousPasswordAge = userConf.getPasswordAge(userName);
      // A blank field keeps the stored age; for a stored 30 and a field of "45", 45 is written.
      // setPasswordAge is called in both cases. A non-numeric value makes parseInt throw out of
      // execute.
      if(!passwordAge.equals("") && Integer.parseInt(passwordAge) != previousPasswordAge)
			{
			  previousPasswordAge = Integer.parseInt(passwordAge);
			}
      userConf.setPasswordAge (userName,previousPasswordAge);

      int previousUserAge = userConf.getUserExpirationTime(userName);
		// Same rule as the password age: a blank field writes back the stored expiry time.
		if(!userAge.equals("") && Integer.parseInt(userAge) != previousUserAge)
			{
			  previousUserAge = Integer.parseInt(userAge);
			}

     userConf.setUserExpirationTime (userName,previousUserAge);
	  }
	  else
	  {
		    unauthorizedText = unauthorizedText + " : "+setUserProfile;
            request.setAttribute("unauthorized",unauthorizedText);
	  }

		//GroupOperations


		Vector existingGroups = userConf.getAllGroupNames(userName);
		// existingItems is the group list the user should end up in and availableItems the list
		// they should not be in, both separated by spaces.
		String availableItems = (String)userDetails.get("availableItems");
		StringTokenizer availItems = new StringTokenizer(availableItems, " ", false);
		String existingItems = (String)userDetails.get("existingItems");
		StringTokenizer existItems = new StringTokenizer(existingItems, " ", false);

		// Each array is sized by countTokens before any token is taken, so the loops below fill it
		// exactly.
		String avaliArray[] = new String[availItems.countTokens()];
		String existArray[] = new String[existItems.countTokens()];

		int i = 0;
		int j = 0;

		while(availItems.hasMoreTokens())
		{
			avaliArray[i] = availItems.nextToken();
			i++;
		}

		while(existItems.hasMoreTokens())
		{
			existArray[j] = existItems.nextToken();
			j++;
		}

		Vector assignUserToGroup = new Vector();

		Vector removeUserFromGroup = new Vector();

		// With current groups A and B, existingItems "B C" and availableItems "A D", C is assigned
		// and A is removed; B and D need no change.
		for(int ai = 0; ai < existArray.length; ai++)
		{
			if(!existingGroups.contains(existArray[ai]))

				assignUserToGroup.addElement(existArray[ai]);
		}

		for(int ar = 0; ar < avaliArray.length; ar++)
		{
			if(existingGroups.contains(avaliArray[ar]))
				removeUserFromGroup.addElement(avaliArray[ar]);

		}
		// Tracks the outcome of the group changes, apart from status.
		boolean operation = true;

		if(assignUserToGroup.size()!=0)
		{
			if(!(GenericUtility.isAuthorized(currentUser,assignOperation)))
			{
				    unauthorizedText = unauthorizedText + " : "+assignOperation;
                    request.setAttribute("unauthorized",unauthorizedText);
			}
			else
				operation = userConf.assignUserToGroup(userName,assignUserToGroup);

		}

		if(removeUserFromGroup.size()!=0)
		{
			if(!(GenericUtility.isAuthorized(currentUser,removeOperation)))
			{
				    unauthorizedText = unauthorizedText + " : "+removeOperation;
                    request.setAttribute("unauthorized",unauthorizedText);
			}
			else
	        	operation = userConf.removeUserFromGroup(userName,removeUserFromGroup) && operation;
		}


		if(!(status && operation))
		{
			   request.setAttribute("failure",NmsUtil.GetString("webclient.admin.modifyuserprofile.failure"));

		}
		else
		{
                           request.setAttribute("success",NmsUtil.GetString("webclient.admin.modifyuserprofile.succes"));
		}

		// Any failure or denial anywhere above removes the success text, so the page does not show
		// success alongside them.
		String failureStr     =  (String)request.getAttribute("failure");
		String unauthorizedStr=  (String)request.getAttribute("unauthorized");
		if(failureStr !=null || unauthorizedStr != null)
			request.removeAttribute("success");
	    return mapping.findForward("reloadUserAdmin");
	}//end of execute

	private void logMessage(String message)
	{
		NmsLogMgr.MISCUSER.log(message, 3);
	}
	private void errorMessage(String message,Exception e)
	{
		// Passes the exception to the log along with the message.
		NmsLogMgr.MISCUSER.fail(message, e);
	}
}
