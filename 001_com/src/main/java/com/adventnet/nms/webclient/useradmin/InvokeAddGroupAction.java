/*
 * Prepares the group administration page. It checks that the user configuration API is available
 * and works out which of three group privileges the session user holds. When at least one is held,
 * it lists all existing groups on the request and forwards to the "addUser" page.
 */
package com.adventnet.nms.webclient.useradmin;

import com.adventnet.nms.authentication.UserConfigAPI;
import com.adventnet.nms.util.GenericUtility;
import com.adventnet.nms.util.NmsUtil;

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
 *  Action class to get all required info while adding a Group
 *
 */

public class InvokeAddGroupAction extends Action {

    /**
     * A null API from NmsUtil is reported with the generic error message before any privilege
     * check.
     */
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
        boolean addGroup= GenericUtility.isAuthorized(userName,"Add Group",false);
        boolean removeGroup = GenericUtility.isAuthorized(userName,"Remove Group",false);
        boolean setPermission = GenericUtility.isAuthorized(userName,"Set Group Permission",false);
        
        // The flags are set before the check below, so they are on the request even when the user
        // is turned away.
        request.setAttribute("addGroup",new Boolean(addGroup));
        request.setAttribute("removeGroup",new Boolean(removeGroup));
        request.setAttribute("setGroupPermission",new Boolean(setPermission));
        
        // Holding any one of the three privileges is enough to reach the page.
        if(!addGroup && !removeGroup && !setPermission){
            ActionMessages messages = new ActionMessages();
            messages.add("message", new ActionMessage("webclient.admin.useradmin.noprivilege"));
            request.setAttribute(Globals.MESSAGE_KEY, messages);
            return mapping.findForward("messagePage");
        }
                
        // All groups are listed here, including default groups; InvokeAddUserAction filters those
        // out.
        request.setAttribute("ExistingGroups",userConfigAPI.getAllGroups());
        return mapping.findForward("addUser");

    }

    
}
