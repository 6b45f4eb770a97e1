/*
 * Shows and updates which groups a user belongs to. showGroupList needs at least one of "Assign
 * User To Group" and "Remove User From Group". It confirms that the selected user is in some group
 * and puts the user's groups and the remaining groups on the request, with per-user default groups
 * removed from both. It also sets both permission flags and toPerform for updateGroupList.
 * updateGroupList compares the two posted lists with the user's stored groups, assigns the groups
 * that were added and removes the groups moved out, each step guarded by its own permission, and
 * then forwards to the user profile page.
 */
package com.adventnet.nms.webclient.useradmin;

import com.adventnet.nms.authentication.UserConfigAPI;
import com.adventnet.nms.util.GenericUtility;
import com.adventnet.nms.util.NmsUtil;

import java.util.Enumeration;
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

public class AssignGroupsAction extends DispatchAction
{
 public ActionForward showGroupList(ActionMapping  mapping,
                   					   ActionForm 	  form,
                   					   HttpServletRequest  request,
                   					   HttpServletResponse response)
   throws Exception
   {

   String userName =(String)request.getSession().getAttribute("userName");
   boolean assignUser=GenericUtility.isAuthorized(userName,"Assign User To Group", false);
   boolean removeUser=GenericUtility.isAuthorized(userName,"Remove User From Group", false);


   if(!(assignUser||removeUser)){

        ActionMessages messages=new ActionMessages();
    	messages.add("message",new ActionMessage("webclient.admin.useradmin.noprivilege"));
    	request.setAttribute("org.apache.struts.action.ACTION_MESSAGE",messages);
    	return (mapping.findForward("messagePage"));

      }

   // Both flags go to the page so it can offer only the moves this user is allowed to make.
   request.setAttribute("assignUser",new Boolean(assignUser));
   request.setAttribute("removeUser",new Boolean(removeUser));

   UserConfigAPI userConfigAPI=(UserConfigAPI)NmsUtil.getAPI("UserConfigAPI");
   ActionMessages messages=null;
   // If the UserConfigAPI lookup returns null, the page shows the add-user error message instead
   // of the lists.
   if(userConfigAPI==null)
   {
      messages=new ActionMessages();
      messages.add("message",new ActionMessage("webclient.admin.adduser.error"));
      request.setAttribute("org.apache.struts.action.ACTION_MESSAGE",messages);
      return (mapping.findForward("messagePage"));
   }
   boolean haveUser=false;
   String selectedUser=request.getParameter("selectedUser");
   // A user counts as present when isUserNamePresent holds for any group, and the loop stops at
   // the first match, so a user who belongs to no group ends on the usernotpresent message.
   Vector groupsVector=userConfigAPI.getAllGroups();
   for(Enumeration e1 = groupsVector.elements(); e1.hasMoreElements() ;)
   {
    if(userConfigAPI.isUserNamePresent(selectedUser,(String)e1.nextElement()))
	{
       haveUser=true;
       break;
    }
   }
   if(haveUser)
   {
	   Vector existingGroupVector=userConfigAPI.getAllGroupNames(selectedUser);
       Vector availableGroupVector=userConfigAPI.getAllGroups();
	   // The subtraction runs before default groups are filtered, and filtering both lists
	   // afterwards keeps the user's own default group out of both boxes, so it can never be
	   // moved.
	   availableGroupVector.removeAll(existingGroupVector);
	   removeDefaultGroups(existingGroupVector); 
	   removeDefaultGroups(availableGroupVector); 
       request.setAttribute("AvailableGroups",availableGroupVector);
       request.setAttribute("ExistingGroups",existingGroupVector);
       request.setAttribute("selectedUserName",selectedUser);
       request.setAttribute("toPerform","updateGroupList");
       return (mapping.findForward("GroupList"));
   }
   else
   {
      messages=new ActionMessages();
      messages.add("message",new ActionMessage("webclient.admin.modifyuserprofile.usernotpresent"));
      request.setAttribute("org.apache.struts.action.ACTION_MESSAGE",messages);
      return (mapping.findForward("messagePage"));
   }

  }

 public ActionForward updateGroupList(ActionMapping  mapping,
            					 		  ActionForm 	   form,
            					 		  HttpServletRequest   request,
            					 		  HttpServletResponse  response)
   		 throws Exception
   		 {

   		UserConfigAPI userConfigAPI=(UserConfigAPI)NmsUtil.getAPI("UserConfigAPI");
   		ActionMessages messages = new ActionMessages();
    	// The user being edited comes from the userName parameter, while sampleName is the
    	// logged-in session user whose permissions are checked.
    	String userName =  request.getParameter("userName");
   		String sampleName =(String)request.getSession().getAttribute("userName");
   	 	DynaValidatorForm dform = (DynaValidatorForm)form;
    	String removeUserString="Remove User From Group";
    	String assignUserString="Assign User To Group";
    	String unauthorised=NmsUtil.GetString("webclient.admin.useradmin.unauthorized");

    	Vector existingGroupVector=userConfigAPI.getAllGroupNames(userName);
    	String allNames=request.getParameter("availableItems");
    	// Both posted lists are space-separated group names, and they are copied token by token
    	// into arrays sized from the token counts.
    	StringTokenizer allStok = new StringTokenizer(allNames," ",false);
    	String existingNames = request.getParameter("existingItems");
    	StringTokenizer existingStok = new StringTokenizer(existingNames," ",false);
    	String[] availableGroupArray = new String[allStok.countTokens()];
    	String[] existingGroupArray = new String[existingStok.countTokens()];
    	int count=0;
    	while(allStok.hasMoreTokens()){
	    	availableGroupArray[count++]=allStok.nextToken();
     	}
     	count=0;
     	while(existingStok.hasMoreTokens()){
	    	existingGroupArray[count++]=existingStok.nextToken();
     	}
    	// groups newly selected get assigned, groups moved back to available get removed
    	Vector Assign = new Vector();
     	Vector Remove = new Vector();
     	// Example: with stored groups {A, B}, posted existing "A C" and posted available "B D",
     	// Assign becomes {C} and Remove becomes {B}, and D is ignored because the user was never
     	// in it.
     	for(int l=0;l<existingGroupArray.length;l++)
	 	{
    	  if(!existingGroupVector.contains(existingGroupArray[l]))
		  {
			  Assign.addElement(existingGroupArray[l]);
		  }
     	}
     	for(int l=0;l<availableGroupArray.length;l++)
	 	{
    	  if(existingGroupVector.contains(availableGroupArray[l]))
		  {
			  Remove.addElement(availableGroupArray[l]);
		  }
     	}

     	// success starts true, so a submit with no changes, or with a step refused by permission,
     	// still reports success alongside any unauthorized message.
     	boolean success=true;
		if(Assign.size()!=0)
    	{
	   		if(!GenericUtility.isAuthorized(sampleName,"Assign User To Group"))
       		{
	    		unauthorised=unauthorised+ " : " + assignUserString;
         		request.setAttribute("unauthorized",unauthorised);
	   		}
	  		else
	  		{
	    		success=userConfigAPI.assignUserToGroup(userName,Assign);
	  		}
     	}
     	if(Remove.size()!=0)
     	{
         	if(!GenericUtility.isAuthorized(sampleName,"Remove User From Group"))
         	{
            request.setAttribute("unauthorized",unauthorised+ " : " + removeUserString);
         	}
         	else
         	{
            	// success combines the results of both calls, so a failed assign is
            	// kept even if a removal follows.
            	success=userConfigAPI.removeUserFromGroup(userName,Remove) && success;
         	}
     	}
     	if(success)
     	{
            request.setAttribute("success",NmsUtil.GetString("webclient.admin.modifyuser.success"));
     	}else
     	{
            request.setAttribute("failure",NmsUtil.GetString("webclient.admin.modifyuser.failure"));
     	}
            return mapping.findForward("userProfile");
    }
  // drops the per-user "default <name> Group" entries
  public void removeDefaultGroups(Vector groupv){
	  // Matches are collected first and removed in one step afterwards, so the Vector is not
	  // changed during enumeration; "default bob Group" is dropped, "Operators" is kept.
	  Vector removeGroup = new Vector();
	  Enumeration enume = groupv.elements();
	  while ( enume.hasMoreElements()){
		  String eachGroup = (String)enume.nextElement();
		  if( (eachGroup.startsWith("default ")) && (eachGroup.endsWith(" Group")))
		      removeGroup.add(eachGroup);
	  }
	  groupv.removeAll(removeGroup);
  }
   
}
