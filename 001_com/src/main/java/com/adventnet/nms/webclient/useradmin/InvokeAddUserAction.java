/*
 * Prepares the add-user page. It checks that the user configuration API exists and that the
 * session user may add users. It then lists the groups a new user can join, leaving out the
 * default groups, and forwards to "addUser".
 */
package com.adventnet.nms.webclient.useradmin;

import com.adventnet.nms.authentication.UserConfigAPI;
import com.adventnet.nms.util.GenericUtility;
import com.adventnet.nms.util.NmsUtil;

import java.util.Enumeration;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.Globals;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

/**
 * Action class to get all required info while adding a User
 *
 */

public class InvokeAddUserAction extends Action {
    public ActionForward execute(ActionMapping mapping,
                                 ActionForm form,
                                 HttpServletRequest request,
                                 HttpServletResponse response)
        throws Exception {
        UserConfigAPI userConfigAPI=(UserConfigAPI)NmsUtil.getAPI("UserConfigAPI");
        if(userConfigAPI == null){
            ActionMessages messages = new ActionMessages();
            messages.add("message", new ActionMessage("webclient.admin.adduser.error"));
            request.setAttribute(Globals.MESSAGE_KEY, messages);
            return mapping.findForward("messagePage");
        }
        String userName = (String)(request.getSession().getAttribute("userName"));
        boolean addUser= GenericUtility.isAuthorized(userName,"Add Users",false);
        // The flag goes on the request before the check, so it is present even on the refusal
        // path.
        request.setAttribute("addUser",new Boolean(addUser));
            
        if(!addUser){
            ActionMessages messages = new ActionMessages();
            messages.add("message", new ActionMessage("webclient.admin.useradmin.noprivilege"));
            request.setAttribute(Globals.MESSAGE_KEY, messages);
            return mapping.findForward("messagePage");
        }
        Vector AllGroups = userConfigAPI.getAllGroups();
        // Filters the vector in place before it is put on the request.
        removeDefaultGroups(AllGroups);
        request.setAttribute("ExistingGroups",AllGroups);
        return mapping.findForward("addUser");
    }
        
    /**
     * Removes, in place, every group whose name starts with "default " and ends with " Group". For
     * example, "default Admin Group" is removed, while "defaultAdmin Group" and "default Admins"
     * are kept. Names are collected first and removed in one step so the enumeration never runs
     * over a vector that is changing. Each element must be a String for the cast to succeed.
     */
    public void removeDefaultGroups(Vector AllGroups){
        Vector removeList = new Vector();
        Enumeration groups = AllGroups.elements(); 
        String group = "";
        while(groups.hasMoreElements()){
            group = (String) groups.nextElement();
            if(group.startsWith("default ") && group.endsWith(" Group"))
                removeList.add(group);
        }
        AllGroups.removeAll(removeList);
    }
        
}
