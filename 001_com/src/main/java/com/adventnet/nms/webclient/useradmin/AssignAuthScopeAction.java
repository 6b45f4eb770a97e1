/*
 * Shows and edits the authorization scopes a group has for one custom view. showAuthScopeList
 * checks "Modify Group Scope Relation" and then reads the group's views and every scope for the
 * chosen view through SecurityXMLParserUtil. It takes the group's current scopes for that view
 * from UserAdminUtil, removes those from the available list, and sets toPerform so the page posts
 * to updateAuthScopeList. That handler repeats the permission check, rebuilds the assigned list
 * from the posted existingItems, saves it with updateCustomViewScope and redirects to the group
 * profile page.
 */
package com.adventnet.nms.webclient.useradmin;

import com.adventnet.nms.util.GenericUtility;
import com.adventnet.nms.util.NmsUtil;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;
import org.apache.struts.actions.DispatchAction;
import org.apache.struts.validator.DynaValidatorForm;

public class AssignAuthScopeAction extends DispatchAction
{
	public ActionForward showAuthScopeList(ActionMapping  mapping,
                   					   ActionForm 	  form,
                   					   HttpServletRequest  request,
                   					   HttpServletResponse response)
   	throws Exception
  	{


 	boolean useAuthScope =GenericUtility.isAuthorized((String)request.getSession().getAttribute("userName"), "Modify Group Scope Relation");
  	if(!useAuthScope){
    	ActionMessages messages=new ActionMessages();
    		// The message is stored under the request key Struts uses for action messages, which
    		// lets the message page render it with the standard message tags.
    		messages.add("message",new ActionMessage("webclient.admin.useradmin.noprivilege"));
    		request.setAttribute("org.apache.struts.action.ACTION_MESSAGE",messages);
    		return (mapping.findForward("messagePage"));
        }

  	request.setAttribute("assignScope",new Boolean(useAuthScope));
  	String selectedGroup = request.getParameter("groupName");
    String customView = request.getParameter("customView");
    SecurityXMLParserUtil xmlParserUtil=new SecurityXMLParserUtil();
    Vector customViewVector=xmlParserUtil.getViewsForGroups(selectedGroup);
    Vector availableScopeVector=xmlParserUtil.getAllAuthScopes(customView);
    // getCVScopeForGroup returns a table from view name to a Vector of scope names, and only the
    // entry for the requested custom view is used.
    Hashtable existingScope = UserAdminUtil.getInstance().getCVScopeForGroup(selectedGroup);
    Vector existingAuthScopeVector = (Vector)existingScope.get(customView);
    // scopes already assigned are not offered as available
    Enumeration enumeration = existingAuthScopeVector.elements();
    while(enumeration.hasMoreElements()){
        String eachScope = (String)enumeration.nextElement();
        if(availableScopeVector.contains(eachScope))
	    	availableScopeVector.removeElement(eachScope);
	}
    // The "NULL" entry is stripped from both lists after the subtraction, and
    // Vector.remove(Object) drops only its first occurrence.
    removeNullView(availableScopeVector);
	removeNullView(existingAuthScopeVector);
	request.setAttribute("viewVec",customViewVector);
  	request.setAttribute("AvailableScope",availableScopeVector);
  	request.setAttribute("ExistingScope",existingAuthScopeVector);
  	request.setAttribute("selectedGroup",selectedGroup);
  	request.setAttribute("customView",customView);
  	request.setAttribute("toPerform","updateAuthScopeList");
    return (mapping.findForward("AuthScopeList"));
   }


 public ActionForward updateAuthScopeList(ActionMapping  mapping,
            					 		  ActionForm 	   form,
            					 		  HttpServletRequest   request,
            					 		  HttpServletResponse  response)
   		 throws Exception
   		 {

    	String selectedGroup = request.getParameter("groupName");
    	String customView = request.getParameter("customView");
    	String userName =(String)request.getSession().getAttribute("userName");
   	 	DynaValidatorForm dform = (DynaValidatorForm)form;
    	boolean authorised=GenericUtility.isAuthorized(userName,"Modify Group Scope Relation" );

	    if(!authorised)
	    {
  	  		ActionMessages messages=new ActionMessages();
    		messages.add("message",new ActionMessage("webclient.admin.useradmin.noprivilege"));
    		request.setAttribute("org.apache.struts.action.ACTION_MESSAGE",messages);
    		return (mapping.findForward("messagePage"));
	    }

    	String allNames=request.getParameter("availableItems");
    	// Both posted parameters are lists of scope names separated by single spaces, e.g. "scopeA
    	// scopeB".
    	StringTokenizer allStok = new StringTokenizer(allNames," ",false);
    	String existingNames = request.getParameter("existingItems");
    	StringTokenizer existingStok = new StringTokenizer(existingNames," ",false);
    	String[] availableScopeArray = new String[allStok.countTokens()];
    	String[] existingAuthScopeArray = new String[existingStok.countTokens()];
		Vector existingAuthScopeVector = new Vector();
	  	// The saved scope list is exactly the non-empty names left in the assigned box, so the
	  	// posted available list plays no part in the result.
	  	while(existingStok.hasMoreTokens()){
			String scopeValue=existingStok.nextToken();
	     	if((scopeValue !=null) && (!(scopeValue.equals("")))){
				existingAuthScopeVector.add(scopeValue);
			}
	     }

	     boolean success=false;
         success = UserAdminUtil.getInstance().updateCustomViewScope(selectedGroup,customView,existingAuthScopeVector);
	     if(success){
                request.setAttribute("success",NmsUtil.GetString("webclient.admin.groupadmin.success"));
	     }else{
                request.setAttribute("failure",NmsUtil.GetString("webclient.admin.groupadmin.failure"));
         }
		 // The redirect goes through the commonRedirect forward to the group's profile, e.g. group
		 // "ops" gives /admin/GroupProfileForm.do?groupName=ops.
		 request.setAttribute("loadURL","/admin/GroupProfileForm.do?groupName="+selectedGroup);
	     request.setAttribute("redirect","true");
         return mapping.findForward("commonRedirect");
    }


    
		/**
		 * Drops the first element equal to the string "NULL", and a list without that element is
		 * left unchanged.
		 */
		private void removeNullView(Vector scopeList){
			scopeList.remove("NULL");
		}

}
