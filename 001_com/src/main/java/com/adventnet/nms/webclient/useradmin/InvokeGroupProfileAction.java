package com.adventnet.nms.webclient.useradmin;

import com.adventnet.nms.commonfe.GenericFEAPIImpl;
import com.adventnet.nms.util.GenericUtility;
import com.adventnet.nms.util.NmsUtil;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * <p>
 *
 * This action redirects the request to load the Modify Group Profile page using the Struts action
 * The action loads the parameters to be displayed.
 * </p>
 */
public class InvokeGroupProfileAction extends Action
{
	/** 
	 * <p>
	 *
	 * This method overrides the execute method of the Action.This method forwards the request to 
	 * "modifyGroup" after loading few of its properties with relevant java objects.
	 *
	 */

	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)throws Exception 
	{
         // The session's user name is the one checked for permission; the groupName parameter is
         // never checked against it, so any group can be loaded by an authorized caller.
         String userName = (String) request.getSession().getAttribute("userName");
		 boolean operationSuccess = true;
		 String selectedCVS = request.getParameter("selectedCVS");
          // Without the "Group Operations" permission nothing is read and the user admin page is
          // reloaded with an unauthorized message.
          if(!(GenericUtility.isAuthorized(userName,"Group Operations"))) {
                 request.setAttribute("unauthorized",NmsUtil.GetString("webclient.admin.useradmin.unauthorized"));
                 return mapping.findForward("reloadUserAdmin");
           }
		 String groupName = request.getParameter("groupName");
		 Vector group = new Vector();
		 group.add(groupName);
		 SecurityXMLParserUtil xmlParser = new SecurityXMLParserUtil();
		 UserAdminUtil userAdminUtil = UserAdminUtil.getInstance();

		 Vector usersList = xmlParser.getUsersForGroup(groupName);
		 Hashtable operationsList = xmlParser.getOperationsForGroup(group);
		 Vector availableCVS   = userAdminUtil.getAllCustomViewScope();

		 Hashtable cvsForGroup = userAdminUtil.getCVScopeForGroup(groupName);
		 // With no selectedCVS parameter the first available custom view scope is shown; with no
		 // scope at all none is.
		 if(selectedCVS == null && !availableCVS.isEmpty()) {
                  selectedCVS = (String)availableCVS.elementAt(0);
         }

	 	// Null when no scope is selected or the group has no entry for it.
	 	Vector cvsForView     = (selectedCVS == null) ? null : (Vector)cvsForGroup.get(selectedCVS);
         if(cvsForView != null) removeNullView(cvsForView);
		 Hashtable operations = xmlParser.customizeOperationType(operationsList);

		 request.setAttribute("usersList", getUserDetails(usersList));
		 request.setAttribute("AuthOperation", operations);
         request.setAttribute("authCustomView",availableCVS);
    	 request.setAttribute("authCVScope",cvsForGroup); 
         request.setAttribute("cvsForView",cvsForView);
		 request.setAttribute("groupName", groupName);
		 request.setAttribute("selectedCVS",selectedCVS);

		 // operationSuccess is never set false here, so the success message is always attached.
		 if(!operationSuccess) {
               request.setAttribute("failure",NmsUtil.GetString("webclient.admin.modifyuserprofile.failure"));
		 }
		 else {
               request.setAttribute("success",NmsUtil.GetString("webclient.admin.modifyuserprofile.succes"));
		 }
         return mapping.findForward("modifyGroup");
	}

/**
 * This method removes the fake view NULL
 * @param vectorViews Vector which contains the list of views
 *
 */

	private void removeNullView(Vector vectorViews)
	{
		// Only the first "NULL" entry is removed, and the Vector is changed in place, so the same
		// object set as cvsForView loses it too.
		vectorViews.remove("NULL");
		return;
	}

	/**
	 * Returns one Properties per user name, with "userName" and "isActive" as "true" or "false";
	 * any exception is printed and null is returned instead of a partial list.
	 */
	private Vector getUserDetails(Vector usersList)
	{
		try {
			UserAdminUtil userAdminUtil  =	 UserAdminUtil.getInstance();
			GenericFEAPIImpl.getAPI();

			// Active users are fetched once and each name is then matched against that list, not
			// queried one at a time.
			Vector activeUsersList = userAdminUtil.getActiveUsersAcrossServer(null, null);
			Vector vUsersDetail = new Vector();
			Enumeration users = usersList.elements();

			while(users.hasMoreElements())
			{
				   String userName = (String)users.nextElement();
				   boolean isActive = userAdminUtil.isActiveUser(activeUsersList, userName);				   
				   Properties userDetail = new Properties();
				   userDetail.setProperty("userName", userName);
				   userDetail.setProperty("isActive", new Boolean(isActive).toString());
				   vUsersDetail.add(userDetail);
			}
			return vUsersDetail;
		} catch (Exception ex) {ex.printStackTrace();}
		return null;
	}		
}
