package com.adventnet.nms.webclient.common;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * The web client's entry (/preLogin.do): a session already logged in goes to its main page
 * (forward "mainPage"), any other to the browser check before the login form (forward
 * "browserCheck", which leads to BrowserSupportAction).
 */
public class PreLoginAction extends Action {
    public ActionForward execute(ActionMapping mapping, ActionForm form,
                    HttpServletRequest request,
                    HttpServletResponse response) throws Exception {
        HttpSession session = request.getSession();
        if (session.getAttribute(WebClientUtil.USER_KEY) != null) {
            return mapping.findForward("mainPage");
        }
        return mapping.findForward("browserCheck");
    }
}
