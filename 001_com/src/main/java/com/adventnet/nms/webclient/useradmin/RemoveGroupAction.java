/*
 * Deletes one or more groups after checking "Remove Group". For each group it removes that group's
 * default view and scope views, detaches the views from the group, and removes the group's users.
 * All work goes through the authorization API fetched by name, cast to AuthorizationAdmin where
 * needed. Each group's outcome is written into a shared Hashtable, and a "failure" entry there
 * turns the whole request into a failure message.
 */
package com.adventnet.nms.webclient.useradmin;

import com.adventnet.nms.util.GenericUtility;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.security.authorization.AuthorizationAdmin;
import com.adventnet.security.authorization.AuthorizedViewObject;
import com.adventnet.security.authorization.CustomViewScopeAPI;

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

//This class is used to remove groups together with their default views and user memberships
public class RemoveGroupAction extends Action
{
	public ActionForward execute(ActionMapping mapping, ActionForm form,
				     HttpServletRequest request, HttpServletResponse response) throws Exception
{
    new ActionMessages();
	
    CustomViewScopeAPI authApi = (CustomViewScopeAPI) NmsUtil.getAPI ("NmsAuthAdminAPI");
	
	String user =(String)request.getSession().getAttribute("userName");
	String group = request.getParameter("groupName");
	// Unlike the other admin actions, a refusal here goes to "commonRedirect" rather than
	// "messagePage".
	if(!GenericUtility.isAuthorized(user,"Remove Group"))
	{
	request.setAttribute("unauthorized", NmsUtil.GetString("webclient.admin.useradmin.unauthorized"));
	return mapping.findForward("commonRedirect");
    }
    Hashtable errorHash = new Hashtable();
    String groupNameInStringFormat = request.getParameter("selectedGroups");
    // A comma-separated selectedGroups takes precedence over groupName. For "ops,noc", removeGroup
    // runs twice.
    if(groupNameInStringFormat != null)
	{
		StringTokenizer st = new StringTokenizer(groupNameInStringFormat,",");
		while(st.hasMoreTokens())
		{
			 group = st.nextToken();
			 removeGroup(authApi,group,errorHash);
		}
	}else if(group != null)
	{
		removeGroup(authApi,group,errorHash);
	}
	// The table has at most one "failure" key and one "success" key, each overwritten by later
	// groups. One failing group marks the whole request as failed even when the others were
	// removed.
	if(errorHash.containsKey("failure"))
	{
		NmsLogMgr.MISCERR.fail( NmsUtil.GetString("RemoveGroupAction : Error details: ")+errorHash,null);
		request.setAttribute("failure",NmsUtil.GetString("webclient.admin.removegroup.failure"));
	}else
	{
		request.setAttribute("success",NmsUtil.GetString("webclient.admin.removegroup.success"));
	}
	request.setAttribute("loadURL","/admin/GroupAdmin.do?");
	return mapping.findForward("commonRedirect");
    }

	/**
	 * Does nothing, and records nothing, for a null or empty group name.
	 */
	public void removeGroup(CustomViewScopeAPI authApi,String group,Hashtable errorHash)
	{
		if(group == null || group.equals(""))
		{
			return;
		}
		try
		{
			Vector viewVect = ((AuthorizationAdmin)authApi).getAllViewNames(group);
			for(int i = 0;i < viewVect.size();i++)
			{
				String viewName = (String)viewVect.elementAt(i);
				// Removes only the view named exactly "default <group> View" and views that start
				// with the group name and end with " Scope", such as "ops Scope" for group "ops".
				if(viewName.equals("default "+group+" View") || (viewName.startsWith(group) && viewName.endsWith(" Scope")))
				{
					AuthorizedViewObject authObj = new AuthorizedViewObject();
					authObj.setAuthorizedViewName(viewName);
					// Only the view name is set on the object; its properties are null.
					authObj.setViewProperties(null);
					((AuthorizationAdmin)authApi).removeAuthorizedView(authObj);
					((AuthorizationAdmin)authApi).removeOperationFromView(null,viewName);
				}
			}

			// Detaches every view listed for the group, including views not removed above.
			authApi.removeViewFromGroup(group,viewVect);
			Vector userNameVect = ((AuthorizationAdmin)authApi).getUsers(group);
			// Users are removed from the group only when it has members.
			if(userNameVect != null && userNameVect.size() != 0)
			{
				((AuthorizationAdmin)authApi).removeUserFromGroup(userNameVect,group);
			}

		}catch(Exception e)
		{
			// The first exception skips this group's remaining steps and records a failure without
			// a success entry; other groups still run.
			NmsLogMgr.MISCERR.fail( NmsUtil.GetString("RemoveGroupAction : Exception while deleting groups: ")+group+e.getMessage(),null);
			errorHash.put("failure",NmsUtil.GetString("webclient.admin.removeuser.failure")+group);
			e.printStackTrace();
			return;
		}
		errorHash.put("success",NmsUtil.GetString("webclient.admin.removeuser.succes")+group);
		return;
	}
}
