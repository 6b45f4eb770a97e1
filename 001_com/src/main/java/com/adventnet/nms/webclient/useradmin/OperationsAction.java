/*
 * Struts dispatch handlers that change which operations exist and which operations a group or user
 * holds. The request's dispatch parameter picks the method. Each handler first checks the
 * session's "userName" against a named permission and, if denied, forwards to "messagePage" with
 * an "unauthorized" text. The remaining work goes to the UserAdminUtil singleton, with the posted
 * operation tree turned into a Hashtable first where one is sent. Results come back to the page as
 * "success" or "failure" request attributes, or as a Struts message under Globals.MESSAGE_KEY,
 * before a named forward.
 */
package com.adventnet.nms.webclient.useradmin;

import com.adventnet.nms.util.GenericUtility;
import com.adventnet.nms.util.NmsUtil;

import java.util.Enumeration;
import java.util.Hashtable;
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

public class OperationsAction extends DispatchAction
{
  /**
   * Deletes the operation named by the operationName parameter. It forwards to "success" whether
   * or not the delete worked, so the page must read the "success" or "failure" attribute to know
   * the outcome.
   */
  public ActionForward removeOperation(ActionMapping mapping, ActionForm form,
				     HttpServletRequest request, HttpServletResponse response) throws Exception  
  {
    String user=(String)request.getSession().getAttribute("userName");
    if(!GenericUtility.isAuthorized(user,"Remove Operation"))
    {
    	request.setAttribute("unauthorized", NmsUtil.GetString("webclient.admin.useradmin.unauthorized"));
		return mapping.findForward("messagePage");
    }
    UserAdminUtil userAdminUtil = UserAdminUtil.getInstance();

    String operationName = request.getParameter("operationName");
    boolean isDeleted = userAdminUtil.removeOperation(operationName);
    // Set before the result is known, so the "AddOperation" view is chosen on both outcomes.
    request.setAttribute("Operation","AddOperation");
    if(isDeleted)
    {
    	request.setAttribute("success",NmsUtil.GetString("webclient.admin.operation.delete.success"));
    }else
	{
		request.setAttribute("failure",NmsUtil.GetString("webclient.admin.operation.delete.failure"));
	}
    return mapping.findForward("success");  
  }

  /**
   * Adds operationName as a child of parentName. As with removal, the forward is "success" on both
   * outcomes and only the attribute tells them apart.
   */
  public ActionForward addOperation(ActionMapping mapping, ActionForm form,
				     HttpServletRequest request, HttpServletResponse response) throws Exception  
  {
   String user = (String)request.getSession().getAttribute("userName");
	if(!GenericUtility.isAuthorized(user,"Add Operation"))
	{
	request.setAttribute("unauthorized", NmsUtil.GetString("webclient.admin.useradmin.unauthorized"));
	return mapping.findForward("messagePage");
	}
    UserAdminUtil userAdminUtil = UserAdminUtil.getInstance();
    String operationName = request.getParameter("operationName");
    String parentName = request.getParameter("parentName");
    boolean isAdded = userAdminUtil.addOperation(operationName,parentName);
    request.setAttribute("Operation","AddOperation");
    if(isAdded)
    {
    	request.setAttribute("success",NmsUtil.GetString("webclient.admin.operation.add.success"));
    }else
	{
		request.setAttribute("failure",NmsUtil.GetString("webclient.admin.operation.add.delete"));
	}
    return mapping.findForward("success");  
  }


  /**
   * Saves the posted operation tree for one user or one group. Both cases are gated by "Set User
   * Permission", even when only a group is changed. It always ends at the "redirect" forward.
   */
  public ActionForward updateOperation(ActionMapping mapping, ActionForm form,
				     HttpServletRequest request, HttpServletResponse response) throws Exception  
  {
   String user=(String)request.getSession().getAttribute("userName");
	if(!GenericUtility.isAuthorized(user,"Set User Permission"))
	{
	request.setAttribute("unauthorized", NmsUtil.GetString("webclient.admin.useradmin.unauthorized"));
    return mapping.findForward("messagePage");
	}

    String selectedUser = request.getParameter("selectedUser");
    String groupName=request.getParameter("groupName");
    String operationTreeXML = request.getParameter("OperationTreeAsXML");
    SecurityXMLParserUtil parser = new SecurityXMLParserUtil();
    UserAdminUtil userAdminUtil = UserAdminUtil.getInstance();
    Hashtable operationsHash = userAdminUtil.convertOpStringAsHashtable(operationTreeXML);

    Vector groupsVector = null;
      
    int numberOfChange = 0;
    String commonViewName="";
    // A non-empty selectedUser takes precedence over groupName. An empty selectedUser falls
    // through to the group branch, which runs only when groupName is non-null.
    if(selectedUser != null && !selectedUser.equals(""))
			{
				String userViewName="default "+selectedUser.trim()+" View";
				Hashtable groupOperations = new Hashtable();
				groupsVector = parser.getAllGroupsForUser(selectedUser);
				groupOperations = parser.getOperationsForGroup(groupsVector);
				// Strips from the posted tree each operation whose value equals what the user's
				// groups already grant, so only the user's own differences are saved.
				removeRedundantOperation(groupOperations,operationsHash);
				String customViewName = null;
				// For user "bob" the view names become "default bob View" and "default bob Group".
				// Without a default entry, both the user and the custom view name are passed as
				// null.
				if(parser.isDefaultPresent(selectedUser))
				{
					customViewName = "default "+selectedUser.trim()+" Group";
				}
				else
				{
					selectedUser = null;
					customViewName = null;
				}
				boolean message = userAdminUtil.modifyOperationForUser(customViewName,selectedUser,userViewName,operationsHash);
			}
			else if(groupName!= null)
			{
				String groupViewName="default "+groupName.trim()+" View";
				Hashtable userOperations = null;
				Vector groupNameVector = new Vector();
				groupNameVector.add(groupName);
				userOperations =parser.getOperationsForGroup(groupNameVector);
				boolean message = userAdminUtil.modifyOperationForGroup(groupName,groupViewName,operationsHash);
			}
			return mapping.findForward("redirect");
  }
  	//Add new group and the operations

   public ActionForward addGroupNOperation(ActionMapping mapping, ActionForm form,
				     HttpServletRequest request, HttpServletResponse response) throws Exception  
  {
   String user=(String)request.getSession().getAttribute("userName");
	// Access is refused only when the user holds neither "Set Group Permission" nor "Add Group";
	// either one is enough.
	if(!GenericUtility.isAuthorized(user,"Set Group Permission") && !GenericUtility.isAuthorized(user,"Add Group") )
	{
	request.setAttribute("unauthorized", NmsUtil.GetString("webclient.admin.useradmin.unauthorized"));
 	return mapping.findForward("messagePage");
	}

	int status = 0;
    String groupName = request.getParameter("groupName");
    String groupViewName = request.getParameter("viewName");
    // With no viewName parameter, the view name is derived from the group, so group "ops" gets
    // "default ops View".
    if(groupViewName==null){
		groupViewName="default "+groupName+" View";
	}
    String operationTreeXML = request.getParameter("OperationTreeAsXML");
    UserAdminUtil userAdminUtil = UserAdminUtil.getInstance();
    Hashtable operationsHash = userAdminUtil.convertOpStringAsHashtable(operationTreeXML);

    	boolean groupAvailable = userAdminUtil.checkGroupAvailability(groupName);

		// A false result from checkGroupAvailability means the name is already taken, so the
		// duplicate message is shown and nothing is added.
		if(!groupAvailable)
		{
			ActionMessages messages = new ActionMessages();
			messages.add("message", new ActionMessage("webclient.admin.addgroup.duplicatemsg"));
			request.setAttribute(Globals.MESSAGE_KEY, messages);
			return mapping.findForward("globalMessage");
		}
		boolean groupAdded = userAdminUtil.addGroupAndOperation(groupName,groupViewName,operationsHash);
    String toAppend="";
	// On success the page is sent through "commonRedirect" to reload the group admin page. A
	// failure stays on "globalMessage".
	if(groupAdded)
	{
		request.setAttribute("success",NmsUtil.GetString("webclient.admin.addgroup.success"));
		request.setAttribute("redirect","true");
		request.setAttribute("loadURL","/admin/GroupAdmin.do?");
		return mapping.findForward("commonRedirect");
	}else
    {
		ActionMessages actionMessages=new ActionMessages();
		actionMessages.add("message",new ActionMessage("webclient.admin.addgroup.failure"));
		request.setAttribute(org.apache.struts.Globals.MESSAGE_KEY,actionMessages);
		return mapping.findForward("globalMessage");
	}
  }


  /************************************************************
  Removes from newHash every operation whose value is the same
  as the one already present in oldHash.
  ************************************************************/
  private void removeRedundantOperation(Hashtable oldHash,Hashtable newHash)
  {
  	// Walks oldHash's keys and changes only newHash. Because the enumeration is over a different
  	// table, the removals do not disturb it. For example, old {A=x, B=y} and new {A=x, B=z, C=w}
  	// leave new as {B=z, C=w}.
  	Enumeration e = oldHash.keys();
  	while(e.hasMoreElements())
  	{
  		String operationName = (String)e.nextElement();
  		if(newHash.containsKey(operationName))
  		{
  			// containsKey was true and a Hashtable holds no null values, so get returns a non-null
  			// value here.
  			if(newHash.get(operationName).equals(oldHash.get(operationName)))
  			{
  				newHash.remove(operationName);
  			}
  		}
  	}
  }
 
}
