package com.adventnet.nms.webclient.sysadmin;

import com.adventnet.nms.util.GenericUtility;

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
 *
 * <p/> <code>ServerDetailsAction</code> serves as an action class for
 * 'ServerDetails' page request.
 *
 */
public class ServerDetailsAction extends Action {

    /**
     * Handles the menu selection. In this case displays all the details for the server and
     * also gives details for each module.
     *
     * @param mapping  Structure which contains mappings.
     * @param form Input form that is passed in.
     * @param req HttpServletRequest (wrapping the original HttpRequest).
     * @param res HttpServletResponse (wrapping the original HttpServletResonse).
     * @return org.apache.struts.action.ActionForward
     */
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse res) {

        String userName = (String) req.getSession().getAttribute("userName");
        
        boolean hasSystemAdministration = GenericUtility.isAuthorized(userName, "System Administration");
        // Both flags are stored before the check so the page can show each permission separately.
        req.setAttribute("serverDetails", new Boolean(hasSystemAdministration));

        boolean hasAccessforlogging = GenericUtility.isAuthorized(userName, "Configure Log Levels");
        req.setAttribute("logging", new Boolean(hasAccessforlogging));

        // The details page needs both permissions; either one alone leads to the no-privilege
        // message.
        if (hasSystemAdministration && hasAccessforlogging) {
            return mapping.findForward("serverDetail");
        } else {
            ActionMessages messages = new ActionMessages();
            messages.add("message", new ActionMessage("webclient.admin.systemadmin.noprivilege"));
            req.setAttribute(Globals.MESSAGE_KEY, messages);
            return mapping.findForward("messagePage");
        }
    }
}
