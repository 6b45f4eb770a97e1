package com.adventnet.nms.webclient.common;

import com.adventnet.nms.util.NmsUtil;
import com.adventnet.security.AuthUtil;
import com.adventnet.security.authentication.AuthenticationAPI;
import com.adventnet.security.authentication.AuthenticationException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.Globals;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

/**
 * The login form's action (/Login.do, parameters userName and password): the password is checked
 * by the server's authentication API (NmsAuthenticationAPI in the registry) with the challenge key,
 * as the Java client and StandAloneShutDown do. A refused login shows the form again with the
 * message (forward "loginPage"); on success the session gets the user (userName,
 * WebClientUtil.userSession) and the browser goes to the main page (forward "mainPage").
 */
public class LoginAction extends Action {
    public ActionForward execute(ActionMapping mapping, ActionForm form,
                    HttpServletRequest request,
                    HttpServletResponse response) throws Exception {
        String userName = request.getParameter("userName");
        String password = request.getParameter("password");
        String refused = null;
        if ((userName == null) || (userName.trim().equals(""))) {
            refused = "webclient.login.nouser";
        } else {
            try {
                AuthenticationAPI auth = (AuthenticationAPI) NmsUtil.lookupObjectInRegistry("127.0.0.1",
                        NmsUtil.getRegistryPort(), "NmsAuthenticationAPI");
                String key = AuthUtil.getChallengeKey(userName, (password == null) ? "" : password,
                        auth.getChallenge(userName));
                if (!auth.verifyCredentials(userName, key)) {
                    refused = "webclient.login.failed";
                }
            } catch (AuthenticationException e) {
                refused = "webclient.login.failed";
            }
        }
        if (refused != null) {
            ActionMessages messages = new ActionMessages();
            messages.add("message", new ActionMessage(refused));
            request.setAttribute(Globals.MESSAGE_KEY, messages);
            return mapping.findForward("loginPage");
        }
        HttpSession previous = request.getSession(false);
        if (previous != null) {
            WebClientUtil.userSession.remove(previous.getId());
            previous.invalidate();
        }
        HttpSession session = request.getSession(true);
        session.setAttribute(WebClientUtil.USER_KEY, userName);
        WebClientUtil.userSession.put(session.getId(), userName);
        return mapping.findForward("mainPage");
    }
}
