/*
 * Handles two dispatch operations from the admin pages: running every backup, and resuming the
 * schedulers. Each one first checks the session user against its own permission, Start Backup or
 * Resume NMS, and returns messagePage with an authorization warning if the check fails. The
 * outcome is reported as an ActionMessage under the Struts message attribute. The exception is a
 * BackupException, whose text goes under ActionException on errorPage.
 */
package com.adventnet.nms.webclient.sysadmin;

import com.adventnet.nms.startnms.NmsMainFE;
import com.adventnet.nms.startnms.WebNMSBackUp;
import com.adventnet.nms.util.GenericUtility;
import com.adventnet.nms.util.NmsUtil;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jdbc.BackupException;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;
import org.apache.struts.actions.DispatchAction;

/**
 * This performs the Start Backup operation.
 *
 */

public class BackupProcessAction extends DispatchAction {
    public ActionForward backUp(ActionMapping mapping, ActionForm form,
                                HttpServletRequest request,
                                HttpServletResponse response){
        String userName = (String)request.getSession().getAttribute("userName");
        ActionMessages messages = new ActionMessages();
        if (!GenericUtility.isAuthorized(userName,"Start Backup")){
            messages.add("message", new ActionMessage (NmsUtil.GetString("webclient.admin.authorizationcheck.warning")));
            request.setAttribute("org.apache.struts.action.ACTION_MESSAGE", messages);
            return mapping.findForward("messagePage");
        }
        // A backup starts only when the front end and back end share one JVM; otherwise the user
        // gets a warning and no backup is attempted.
        if (!NmsMainFE.singleJVM) {
            messages.add("message", new ActionMessage(NmsUtil.GetString(
                "webclient.admin.sysadmin.backup.warning")));
            request.setAttribute("org.apache.struts.action.ACTION_MESSAGE", messages);
            return mapping.findForward("messagePage");
          }
        try {
            // A new handler is created for each request, and initialize is called on it before
            // runAllBackUps.
            WebNMSBackUp backUpHandler = new WebNMSBackUp();
            backUpHandler.initialize();
            backUpHandler.runAllBackUps();
        }
        catch (BackupException ex) {
            request.setAttribute("ActionException", ex.getMessage());
            return mapping.findForward("errorPage");
        }
        // Reached only when runAllBackUps returns without throwing a BackupException.
        messages.add("message", new ActionMessage(NmsUtil.GetString(
            "webclient.admin.sysadmin.backup.success")));
        request.setAttribute("org.apache.struts.action.ACTION_MESSAGE", messages);
        return mapping.findForward("messagePage");
    }

    public ActionForward resumeSchedulers(ActionMapping mapping, ActionForm form,
                                HttpServletRequest request,
                                HttpServletResponse response){
        String userName = (String)request.getSession().getAttribute("userName");
        ActionMessages messages = new ActionMessages();
        if (!GenericUtility.isAuthorized(userName,"Resume NMS")){
            messages.add("message", new ActionMessage (NmsUtil.GetString("webclient.admin.authorizationcheck.warning")));
            request.setAttribute("org.apache.struts.action.ACTION_MESSAGE", messages);
            return mapping.findForward("messagePage");
        }
        String key = "";
        // GetString resolves the key before it is put into the ActionMessage, so the message
        // carries that resolved text for either outcome of checkAndResumeNMS.
        key = (WebNMSBackUp.checkAndResumeNMS())
                    ? NmsUtil.GetString("webclient.admin.sysadmin.resumeschedular.success")
                    : NmsUtil.GetString("webclient.admin.sysadmin.resumeschedular.failure");
        messages.add("message", new ActionMessage(key));
        request.setAttribute("org.apache.struts.action.ACTION_MESSAGE", messages);
        return mapping.findForward("messagePage");
    }
}
