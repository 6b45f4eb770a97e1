/*
 * Manages run-command notification profiles through Struts dispatch methods. add and modify build
 * a FilterCommand from the form fields and store it under its name, delete removes a profile by
 * name, and load fills a form with an existing profile's settings. Each change reads the full
 * notifier table from the backend, updates it in the shared NotifierList.notifiers field, sends
 * the whole table back and then asks the backend to save it. Each method that changes a profile
 * leaves Run Command Action as the session's selected notification group, so the list page opens
 * on this group.
 */
package com.adventnet.nms.webclient.filters;

import com.adventnet.nms.eventdb.FilterAction;
import com.adventnet.nms.eventdb.FilterCommand;
import com.adventnet.nms.eventdb.NotifierList;

import java.util.Hashtable;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;
import org.apache.struts.actions.DispatchAction;

public class RunCommandAction extends DispatchAction
{
    /**
     * A checkbox counts as ticked whenever its parameter is present, whatever its value, so the
     * append and errappend properties are always the text "true" or "false".
     */
    public ActionForward add (ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
    {
        String append = "";
        String errappend = "";
        // The name is trimmed before it becomes the table key, so " job1 " and "job1" refer to the
        // same profile.
        String notificationName = request.getParameter("NotificationName").trim();
        if ((request.getParameter("AppendOutput")) == null)
        {
            append = "false";
        }
        else
        {
            append = "true";
        }
        if ((request.getParameter("AppendError")) == null)
        {
            errappend = "false";
        }
        else
        {
            errappend = "true";
        }
        Properties prop = new Properties();
        prop.put("name",notificationName);
        prop.put("command",(request.getParameter("SystemCommand")).trim());
        String abort = (request.getParameter("AbortInterval"));
        // The timeout is trimmed only when it is non-empty; an empty string is stored unchanged.
        if ((abort != null) && (!(abort.equals(""))))
        {
            abort = abort.trim();
        }
        prop.put("timeout",abort);
        prop.put("append",append);
        prop.put("errappend",errappend);
        FilterCommand command = new FilterCommand();
        command.setProperties(prop);
        FilterUIUtil filterUI = FilterUIUtil.getInstance();
        // The table is fetched again before each change so the update applies to the backend's
        // current set. put replaces any profile with the same name, so adding an existing name
        // overwrites that profile.
        NotifierList.notifiers = filterUI.getNotifiers();
        NotifierList.notifiers.put(notificationName,command);
        // The whole updated table is sent first, and the save request that follows asks the
        // backend to persist the notifiers.
        filterUI.putNotifiers(NotifierList.notifiers);
        filterUI.saveNotifiers();
        request.getSession().setAttribute("selectedNotifications","Run Command Action");
        // Only the exact value "true" forwards to the result page with the profile name; any other
        // value returns to the main page.
        if ((request.getParameter("openInNewWindow").equals("true")))
        {
            request.setAttribute("selectedNotification",notificationName);
            return mapping.findForward("resultPage");
        }
        else
        {
            return mapping.findForward("mainPage");
        }
    }

    /**
     * Performs the same steps as add; because put replaces the entry under the name key, a modify
     * differs from an add only in the dispatched method name.
     */
    public ActionForward modify(ActionMapping mapping,ActionForm form,HttpServletRequest request,HttpServletResponse response)
    {
        String append = "";
        String errappend = "";
        String notificationName = request.getParameter("NotificationName").trim();
        if ((request.getParameter("AppendOutput")) == null)
        {
            append = "false";
        }
        else
        {
            append = "true";
        }
        if ((request.getParameter("AppendError")) == null)
        {
            errappend = "false";
        }
        else
        {
            errappend = "true";
        }
        Properties prop = new Properties();
        prop.put("name",notificationName);
        prop.put("command",(request.getParameter("SystemCommand")).trim());
        String abort = (request.getParameter("AbortInterval"));
        if ((abort != null) && (!(abort.equals(""))))
        {
            abort = abort.trim();
        }
        prop.put("timeout",abort);
        prop.put("append",append);
        prop.put("errappend",errappend);
        FilterCommand command = new FilterCommand();
        command.setProperties(prop);
        FilterUIUtil filterUI = FilterUIUtil.getInstance();
        NotifierList.notifiers = filterUI.getNotifiers();
        NotifierList.notifiers.put(notificationName,command);
        filterUI.putNotifiers(NotifierList.notifiers);
        filterUI.saveNotifiers();
        request.getSession().setAttribute("selectedNotifications","Run Command Action");
        if (request.getParameter("openInNewWindow").equals("true"))
        {
            request.setAttribute("selectedNotification",notificationName);
            return mapping.findForward("resultPage");
        }
        else
        {
            return mapping.findForward("mainPage");
        }
    }

    public ActionForward delete(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
    {
        String selectedProfile = request.getParameter("NotificationName");
        FilterUIUtil filterUI = FilterUIUtil.getInstance();
        NotifierList.notifiers = filterUI.getNotifiers();
        // Removing a name that is not in the table leaves it unchanged, but the table is still
        // sent and saved.
        NotifierList.notifiers.remove(selectedProfile);
        filterUI.putNotifiers(NotifierList.notifiers);
        filterUI.saveNotifiers();
        request.getSession().setAttribute("selectedNotifications","Run Command Action");
        return mapping.findForward("mainPage");
    }

    /**
     * Only a non-empty profile name fills the form, using the same property keys that add writes,
     * and marks it read-only; otherwise the form is left as it is for a new entry.
     */
    public ActionForward load(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
    {
        String selectedProfile = request.getParameter("NotificationName");
        String actionToPerform = request.getParameter("actionToPerform");
        if ((selectedProfile != null) && (!(selectedProfile.equals(""))))
        {
            FilterUIUtil filterUI = FilterUIUtil.getInstance();
            Hashtable props = ((FilterAction) filterUI.getNotifiers().get(selectedProfile)).getProperties();
            DynaActionForm AdminForm = (DynaActionForm) form;
            AdminForm.set("NotificationName",props.get("name"));
            AdminForm.set("SystemCommand",props.get("command"));
            AdminForm.set("AbortInterval",props.get("timeout"));
            AdminForm.set("AppendOutput",props.get("append"));
            AdminForm.set("AppendError",props.get("errappend"));
            request.setAttribute("readOnly","true");
        }
        // actionToPerform and openInNewWindow are passed through so the form page knows which
        // dispatch to submit to and how it is displayed.
        request.setAttribute("toPerform",actionToPerform);
        String openInNewWindow = request.getParameter("openInNewWindow");
        request.setAttribute("openInNewWindow",openInNewWindow);
        // "true" forwards to a standalone page; any other value forwards to the tiles layout.
        if (openInNewWindow.equals("true"))
        {
            return mapping.findForward("loadPage");
        }
        else
        {
            return mapping.findForward("loadPageWithTiles");
        }
    }
}
