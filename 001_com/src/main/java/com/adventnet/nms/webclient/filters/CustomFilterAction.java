/*
 * Struts DispatchAction that manages custom notifiers, each a UserFilter holding a name and a user
 * class name. add and modify build the UserFilter from the NotificationName and ClassName
 * parameters and register it through FilterUIUtil.initializeCustomFilter. add, modify and delete
 * then set NotifierList.notifiers to FilterUIUtil's notifier table, store it back with
 * putNotifiers and persist it with saveNotifiers. load fills the edit form from an existing
 * notifier.
 */
package com.adventnet.nms.webclient.filters;

import com.adventnet.nms.eventdb.NotifierList;
import com.adventnet.nms.eventdb.UserFilter;

import java.util.Hashtable;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;
import org.apache.struts.actions.DispatchAction;

public class CustomFilterAction extends DispatchAction
{
   public ActionForward add(ActionMapping mapping, ActionForm form,
      HttpServletRequest request, HttpServletResponse response)
   {
     // Both parameters are trimmed, so a missing NotificationName or ClassName throws
     // NullPointerException before anything is registered or saved.
     String NotificationName = request.getParameter("NotificationName").trim();

     Properties prop = new Properties();

     prop.put("name", NotificationName);

    prop.put("userclass", request.getParameter("ClassName").trim());
     UserFilter uF = new UserFilter();

     uF.setProperties(prop);

     FilterUIUtil.initializeCustomFilter(NotificationName, uF);

     FilterUIUtil.getInstance ();

    NotifierList.notifiers = FilterUIUtil.getNotifiers ();

     FilterUIUtil.putNotifiers(NotifierList.notifiers);

     FilterUIUtil.saveNotifiers();

     // Sets the session's selectedNotifications to "Custom Filter" for the next page;
     // openInNewWindow must be present, and only "true" forwards to resultPage with the new name,
     // any other value to mainPage.
     request.getSession().setAttribute("selectedNotifications", "Custom Filter");

     if( request.getParameter("openInNewWindow").equals("true"))
      {
        request.setAttribute("selectedNotification", NotificationName);
         return mapping.findForward("resultPage");
    }

     return mapping.findForward("mainPage");
  }

   /**
    * Same steps as add, passing the notifier to initializeCustomFilter under the submitted name
    * and also setting actionType for the page.
    */
   public ActionForward modify(ActionMapping mapping, ActionForm form,
      HttpServletRequest request, HttpServletResponse response)
   {
     Properties prop = new Properties();
    String NotificationName = request.getParameter("NotificationName").trim();
     prop.put("name", NotificationName);

    prop.put("userclass", request.getParameter("ClassName").trim());
     UserFilter uF = new UserFilter();

     uF.setProperties(prop);

     FilterUIUtil.initializeCustomFilter(NotificationName, uF);

     FilterUIUtil.getInstance();

     NotifierList.notifiers = FilterUIUtil.getNotifiers();

     FilterUIUtil.putNotifiers(NotifierList.notifiers);

     FilterUIUtil.saveNotifiers();

     request.setAttribute("actionType", "Custom Filter");

     request.getSession().setAttribute("selectedNotifications", "Custom Filter");
      if( request.getParameter("openInNewWindow").equals("true"))
      {
        request.setAttribute("selectedNotification", NotificationName);
         return mapping.findForward("resultPage");
    }

     return mapping.findForward("mainPage");

  }

   /**
    * Removes the notifier with the given name from the table and saves it; a missing
    * NotificationName makes Hashtable.remove throw NullPointerException, and an unknown name
    * leaves the table unchanged.
    */
   public ActionForward delete(ActionMapping mapping, ActionForm form,
      HttpServletRequest request, HttpServletResponse response)
   {
     String name = request.getParameter("NotificationName");

     FilterUIUtil.getInstance();

    NotifierList.notifiers = FilterUIUtil.getNotifiers();

     NotifierList.notifiers.remove(name);

     FilterUIUtil.putNotifiers(NotifierList.notifiers);

     FilterUIUtil.saveNotifiers();

     request.getSession().setAttribute("selectedNotifications", "Custom Filter");

     return mapping.findForward("mainPage");
  }

   public ActionForward load(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
   {
     //get parameter
     //if name is not null then fill into the form
    String name = request.getParameter("NotificationName");

     String actionToPerform = request.getParameter("actionToPerform");

     if((name != null) && (!name.equals("")))
      {
        FilterUIUtil.getInstance();
         // The named notifier must exist and be a UserFilter, or this lookup fails with
         // NullPointerException or ClassCastException.
         Hashtable props = ((UserFilter) FilterUIUtil.getNotifiers().get(name)).getProperties();

        DynaActionForm daf = (DynaActionForm) form;

         daf.set("NotificationName", props.get("name"));

         daf.set("ClassName", props.get("userclass"));

       request.setAttribute("readOnly","true");
    }

     request.setAttribute("toPerform",actionToPerform);

     String openInNewWindow =  request.getParameter("openInNewWindow");
     request.setAttribute("openInNewWindow",openInNewWindow);
     // openInNewWindow must be present; "true" forwards to the plain loadPage, any other value to
     // loadPageWithTiles.
     if(openInNewWindow.equals("true"))
      {
      return mapping.findForward("loadPage");
     }

     return mapping.findForward("loadPageWithTiles");
   }
}
