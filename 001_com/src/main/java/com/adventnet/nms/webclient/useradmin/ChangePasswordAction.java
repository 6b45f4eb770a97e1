/*
 * Handles a user's own password form and ends on a message page with a close-window link. It
 * changes the password when both the current and new password fields are filled, then stores a
 * password expiry age. The session's "userName" picks the account, and any exception sends the
 * user to the message page with an error instead.
 */
package com.adventnet.nms.webclient.useradmin;

import com.adventnet.nms.authentication.UserConfigAPI;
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
 *  Action class to make changes to a UserProfile
 *
 */
public class ChangePasswordAction extends Action {
    /**
     * An instance field on a shared Action, so concurrent requests share it; it is set but never
     * read here.
     */
    boolean alterLastChange = false;
    public  ActionForward execute(ActionMapping mapping,
                                  ActionForm form,
                                  HttpServletRequest request,
                                  HttpServletResponse response)
        throws Exception {
        UserConfigAPI userConfigAPI=(UserConfigAPI)NmsUtil.getAPI("UserConfigAPI");
        ActionMessages messages = new ActionMessages();
        try{            
            String username = (String)(request.getSession().getAttribute("userName"));
            String oldPassword = request.getParameter("currentpassword");
            String newPassword = request.getParameter("password");
            String passwordAge = request.getParameter("passexpduration").trim();
            boolean success = false;
            //set Password
            if(!oldPassword.equals("") && !newPassword.equals("")){
                success= userConfigAPI.changePassword(username,oldPassword,newPassword);
                if(success){
                    alterLastChange =true;
                }
            }
            //set the  passwordAge
            int currAge=userConfigAPI.getPasswordAge(username);
            int age = currAge;
            if ((!passwordAge.equals(""))&&(Integer.parseInt(passwordAge)!=currAge)) {
                age=Integer.parseInt(passwordAge);
            }
            userConfigAPI.setPasswordAge(username,age);
            
            // The message depends only on the password-change result, not on the age update.
            if(success){
                messages.add("modifymessage", new ActionMessage("webclient.admin.changepassword.succes"));
            }
            else {
                messages.add("modifymessage", new ActionMessage("webclient.admin.changepassword.failure"));
            }
        }catch(Exception e){
            String expMsg = e.getMessage();
            String key = "";
            // Errors whose message contains this phrase get the password-specific text; every
            // other exception gets the general failure text.
            if(expMsg != null && expMsg.indexOf("Exception while changing the PASSWORD") != -1) key = NmsUtil.GetString("webclient.admin.modifyuserprofile.pwderror");
            else key = NmsUtil.GetString("webclient.admin.modifyuserprofile.failure");
            messages.add("modifymessage",new ActionMessage(key));
            request.setAttribute(Globals.MESSAGE_KEY, messages);
            return mapping.findForward("messagePage");
        }
        request.setAttribute(Globals.MESSAGE_KEY, messages);
        // Only the normal path gets the close link; the error path returns before reaching it.
        request.setAttribute("actionURL","javascript:window.close();");
        request.setAttribute("msgForUrl",NmsUtil.GetString("webclient.admin.changepassword.close"));
        return mapping.findForward("messagePage");
    }
}
