/*
 * Routes a browser-check request: with no supportedBrowser parameter it forwards to /preLogin.do,
 * a value of "no" in any letter case goes to notsupported, and any other value goes to
 * loginerrorpage when WebClientUtil.userSession already holds this session's id, otherwise to
 * supported.
 */
package com.adventnet.nms.webclient.common;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class BrowserSupportAction extends Action {
    public ActionForward execute(ActionMapping mapping, ActionForm form,
                    HttpServletRequest request,
                    HttpServletResponse response) throws Exception {
        String browserSupport = request.getParameter("supportedBrowser");

        if (browserSupport == null) {
            request.getRequestDispatcher("/preLogin.do").forward(request, response);
            // Null tells Struts that the response was already produced by the forward above.
            return null;
        } else if (browserSupport.equalsIgnoreCase("no")) {
            return mapping.findForward("notsupported");
        }

        if (WebClientUtil.userSession.containsKey(request.getSession().getId())) {
            return mapping.findForward("loginerrorpage");
        } else {
            return mapping.findForward("supported");
        }
    }
}
