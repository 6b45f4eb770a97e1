/*
 * Struts action that checks whether the session user holds the System Administration right and
 * exposes the answer as the moduleDetails attribute. It forwards either to the message page with a
 * no-privilege message or to the moduleDetail page.
 */
package com.adventnet.nms.webclient.sysadmin;

import com.adventnet.nms.util.GenericUtility;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

/**
 * Action Class for system Administration
 */
public class ModuleDetailsAction extends Action{
    public ActionForward execute(ActionMapping actionMapping, ActionForm actionForm,
									HttpServletRequest request, HttpServletResponse response) {
        // The user name comes from the session; a request without it is checked with a null name.
        String userName  = (String)request.getSession().getAttribute("userName");
        request.setAttribute("moduleDetails",new Boolean(GenericUtility.isAuthorized(userName,"System Administration")));
        boolean moduleDetailsEnabled = GenericUtility.isAuthorized(userName,"System Administration");
        request.setAttribute("moduleDetails",new Boolean(moduleDetailsEnabled));
        // Users without the right see only the message, stored under the Struts action message
        // key.
        if(!moduleDetailsEnabled){
			      ActionMessages actionMessages = new ActionMessages();
				    actionMessages.add("message",new ActionMessage("webclient.admin.systemadmin.noprivilege"));
				    request.setAttribute("org.apache.struts.action.ACTION_MESSAGE",actionMessages);
				    return actionMapping.findForward("messagePage");
        }
        return actionMapping.findForward("moduleDetail");
    }
}
