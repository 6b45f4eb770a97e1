package com.adventnet.nms.webclient.common;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Logout (/Logout.do): removes the session's user (userName, WebClientUtil.userSession) and the
 * user's cached settings, ends the session and goes back to the entry page (forward "loggedOut").
 */
public class LogoutAction extends Action {
    public ActionForward execute(ActionMapping mapping, ActionForm form,
                    HttpServletRequest request,
                    HttpServletResponse response) throws Exception {
        HttpSession session = request.getSession(false);
        if (session != null) {
            String userName = (String) session.getAttribute(WebClientUtil.USER_KEY);
            WebClientUtil.userSession.remove(session.getId());
            session.removeAttribute(WebClientUtil.USER_KEY);
            if (userName != null) {
                WebClientUtil.cleanUpHash(userName);
            }
            session.invalidate();
        }
        return mapping.findForward("loggedOut");
    }
}
