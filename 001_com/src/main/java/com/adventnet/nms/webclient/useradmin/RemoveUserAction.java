/*
 * Deletes one user, or a comma-separated list, through UserConfigAPI after checking "Remove
 * Users". It refuses to delete the user who is logged in. Every outcome forwards to
 * "reloadUserAdmin" with a "success" or "failure" attribute.
 */
package com.adventnet.nms.webclient.useradmin;

import com.adventnet.nms.authentication.UserConfigAPI;
import com.adventnet.nms.authentication.UserConfigException;
import com.adventnet.nms.util.GenericUtility;
import com.adventnet.nms.util.NmsUtil;

import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessages;

//This class is used to remove the selected users
public class RemoveUserAction extends Action
{
	public ActionForward execute(ActionMapping mapping, ActionForm form,
				     HttpServletRequest request, HttpServletResponse response) throws Exception
 {
 	String currentUser =(String)request.getSession().getAttribute("userName");
	   if(!GenericUtility.isAuthorized(currentUser,"Remove Users"))
	   {
		request.setAttribute("unauthorized", NmsUtil.GetString("webclient.admin.useradmin.unauthorized"));
		return mapping.findForward("reloadUserAdmin");
	    }
    ActionMessages actionMessages=new ActionMessages();
    UserConfigAPI userConfigAPI = (UserConfigAPI) NmsUtil.getAPI ("UserConfigAPI");
   
    // Holds only the last removeUser result. For "a,b", where a returns false and b returns true,
    // success is reported.
    boolean removed = false;
    String userName = request.getParameter("userName");
    String userNameInStringFormat = request.getParameter("selectedUsers");
	// selectedUsers takes precedence over userName.
	if(userNameInStringFormat != null)
	{
		StringTokenizer st = new StringTokenizer(userNameInStringFormat,",");
		while(st.hasMoreTokens())
		{
			String user = st.nextToken();
			// Returns at once when the current user is in the list, so users listed before it stay
			// deleted. For "a,me,b", a is removed and b is not.
			if(user != null && user.equals(currentUser))
			{
				
				request.setAttribute("failure",NmsUtil.GetString("webclient.admin.removeuser.currentuser"));
				return mapping.findForward("reloadUserAdmin");
			}
			try
			{
				removed = userConfigAPI.removeUser(user);
			}catch(UserConfigException ue)
			{
				request.setAttribute("failure",NmsUtil.GetString("webclient.admin.removeuser.failure"));
				ue.printStackTrace();
				return mapping.findForward("reloadUserAdmin");
			}
		}
	}else if(userName != null)
	{
		if(userName.equals(currentUser))
		{
			
			request.setAttribute("failure",NmsUtil.GetString("webclient.admin.removeuser.currentuser"));
			return mapping.findForward("reloadUserAdmin");
		}else
		{
			try
			{
		    	removed = userConfigAPI.removeUser(userName);
			}catch(UserConfigException ue)
			{
				request.setAttribute("failure",NmsUtil.GetString("webclient.admin.removeuser.failure"));
				ue.printStackTrace();
				return mapping.findForward("reloadUserAdmin");
			}
		}
	}
		// With neither parameter, removed stays false and the failure message is shown.
		if(removed)
        {
			request.setAttribute("success",NmsUtil.GetString("webclient.admin.removeuser.succes"));
        }else
        {
			request.setAttribute("failure",NmsUtil.GetString("webclient.admin.removeuser.failure"));
        }
		return mapping.findForward("reloadUserAdmin");
	}
}
