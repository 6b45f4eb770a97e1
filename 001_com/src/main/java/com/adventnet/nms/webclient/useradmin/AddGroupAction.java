/*
 * Creates a group together with its view: after checking that the session user holds "Add Group",
 * it passes the group and view names from the request to UserAdminUtil.addGroupAndOperation and
 * puts a localized success or failure message on the request before reloading the group admin
 * page.
 */
package com.adventnet.nms.webclient.useradmin;

import com.adventnet.nms.util.GenericUtility;
import com.adventnet.nms.util.NmsUtil;

import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;

public class AddGroupAction extends Action
{
    public ActionForward execute(	
		 ActionMapping mapping,
		 ActionForm form,
		 HttpServletRequest request,
		 HttpServletResponse response )
	throws Exception
	{
	// The permission check runs before any parameter is read, and a denied user is sent to the
	// user admin page rather than the group admin page.
	if(!GenericUtility.isAuthorized((String)request.getSession().getAttribute("userName"), "Add Group"))
	{
	
		 request.setAttribute("unauthorized",NmsUtil.GetString("webclient.admin.useradmin.unauthorized"));
		 return mapping.findForward("reloadUserAdmin");
	}
    boolean sampleboolean=false;
	DynaActionForm   dform = (DynaActionForm)form;
	ActionForward    result = null;
	Hashtable        operationProps = null;
	String newGroup = request.getParameter("groupName");
    String newView = request.getParameter("viewName");
    // When no view name is posted, one is built from the group name, e.g. group "ops" gives view
    // "default ops View".
    if(newView == null ){
        newView = "default " + newGroup + " View";
    }
    if((UserAdminUtil.getInstance ()).addGroupAndOperation(newGroup,newView,operationProps))
        request.setAttribute("success",NmsUtil.GetString("webclient.admin.addgroup.success"));
    else
        request.setAttribute("failure",NmsUtil.GetString("webclient.admin.addgroup.failure"));
    return mapping.findForward("reloadGroupAdmin");
    }

    public Hashtable customizeOperationProps(DynaActionForm f)
    {
    	return null;
    }
}
