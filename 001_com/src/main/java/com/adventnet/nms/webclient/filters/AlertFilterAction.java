/*
 * Struts DispatchAction that serves the alert filter editor: it builds the page data for adding,
 * viewing and editing filters, and writes filter changes back to the filter list. The
 * page-building methods (userProperties, more, fewer, loadNotifications, view) copy FilterUIUtil's
 * notifier table and record each notifier's action type. The four that read selitems split that
 * colon-separated parameter into the chosen names; all five drop the chosen names from the copy
 * and forward to loadPage. The change methods (add, modify, delete) edit the vector returned by
 * FilterUIUtil.getAlertFilters, store it back through putAlertFilters and save it to
 * conf/alert.filters; add and modify call init on every filter first. The request parameter named
 * in the Struts mapping picks which method runs.
 */
package com.adventnet.nms.webclient.filters;

import com.adventnet.nms.alertdb.AlertFilter;
import com.adventnet.nms.alertdb.FilterList;
import com.adventnet.nms.eventdb.FilterAction;
import com.adventnet.nms.severity.SeverityInfo;
import com.adventnet.nms.util.NmsUtil;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;
import org.apache.struts.actions.DispatchAction;

public class AlertFilterAction extends DispatchAction
{
   /**
    * Redraws the editor with one extra blank user property row: rowCount becomes the number of
    * submitted userPropsName entries plus one, so three submitted names give "4".
    */
   public ActionForward userProperties(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
   {
     
     String actionToPerform = request.getParameter("actionToPerform");
     DynaActionForm daf = (DynaActionForm) form;

     // rowCount is kept in the form as a String; more and fewer parse it back with
     // Integer.parseInt.
     daf.set("rowCount",  String.valueOf(((String[]) daf.get("userPropsName")).length + 1));

    // StringTokenizer drops empty tokens, so "mail::trap" yields just mail and trap; a missing
    // selitems parameter makes the constructor throw NullPointerException.
    StringTokenizer st = new StringTokenizer(request.getParameter("selitems"), ":", false);
     Vector selectedNotifications = new Vector();

     while (st.hasMoreTokens ())
    {
      selectedNotifications.addElement (st.nextToken ());
    }

     FilterUIUtil fuu = FilterUIUtil.getInstance ();
     Hashtable notificationHashtable = fuu.getNotifiers ();
     // The notifiers are copied into a fresh table so that removing the selected names below
     // leaves the table returned by getNotifiers untouched.
     Hashtable notifications = new Hashtable ();
    Enumeration menu = notificationHashtable.keys ();

     while (menu.hasMoreElements ())
    {
      String key = (String) menu.nextElement ();
      notifications.put (key, notificationHashtable.get (key));
    }


     // Types are gathered before the selected names are removed, so NotificationType covers both
     // the available and the selected notifiers.
     HashMap notificationType = new HashMap ();


    menu = notifications.keys ();

     while (menu.hasMoreElements ())
    {
      String key = (String) menu.nextElement ();
      notificationType.put (key, fuu.getActionType ((FilterAction) notifications.get (key)));
    }

     request.setAttribute ("NotificationType", notificationType);


     // What remains in notifications is the set of notifiers still available to choose; names in
     // selitems that match no notifier stay in SelectedNotifications but remove nothing.
     for (int i = 0; i < selectedNotifications.size (); i++)
    {
       if (notifications.containsKey (selectedNotifications.elementAt (i)))
      {
        notifications.remove (selectedNotifications.elementAt (i));
      }
    }

     // AdvProps and oldFilterName are echoed back unchanged so the redrawn page keeps the values
     // it was submitted with.
     request.setAttribute ("AdvProps", request.getParameter ("AdvProps"));
     request.setAttribute ("SeverityList", getSeverityNames ());
     request.setAttribute ("Notifications", notifications);
     request.setAttribute ("SelectedNotifications", selectedNotifications);
     request.setAttribute ("actionToPerform", actionToPerform);
    request.setAttribute ("name", request.getParameter ("oldFilterName"));

     return mapping.findForward("loadPage");
   }
  
   /**
    * Adds one user property row to the current rowCount, e.g. "4" becomes "5"; a missing or
    * non-numeric rowCount makes Integer.parseInt throw NumberFormatException. The rest matches
    * userProperties.
    */
   public ActionForward more(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
   {
    String actionToPerform = request.getParameter ("actionToPerform");
    DynaActionForm daf = (DynaActionForm) form;

    int rowCount = Integer.parseInt((String) daf.get("rowCount"));

    rowCount++;

    daf.set("rowCount", String.valueOf (rowCount));

    StringTokenizer st = new StringTokenizer(request.getParameter("selitems"), ":", false);
     Vector selectedNotifications = new Vector();

     while (st.hasMoreTokens ())
    {
       selectedNotifications.addElement(st.nextToken ());
    }

     FilterUIUtil fuu = FilterUIUtil.getInstance ();
     Hashtable notificationHashtable = fuu.getNotifiers ();
     Hashtable notifications = new Hashtable ();
    Enumeration menu = notificationHashtable.keys ();

     while (menu.hasMoreElements ())
    {
      String key = (String) menu.nextElement ();
      notifications.put (key, notificationHashtable.get (key));
    }


     HashMap notificationType = new HashMap ();


    menu = notifications.keys ();

     while (menu.hasMoreElements ())
    {
      String key = (String) menu.nextElement ();
      notificationType.put (key, fuu.getActionType ((FilterAction) notifications.get (key)));
    }

     request.setAttribute ("NotificationType", notificationType);


     for (int i = 0; i < selectedNotifications.size (); i++)
    {
       if (notifications.containsKey (selectedNotifications.elementAt (i)))
      {
        notifications.remove (selectedNotifications.elementAt (i));
      }
    }

     request.setAttribute ("AdvProps", request.getParameter ("AdvProps"));
     request.setAttribute ("SeverityList", getSeverityNames ());
     request.setAttribute ("Notifications", notifications);
     request.setAttribute ("SelectedNotifications", selectedNotifications);
     request.setAttribute ("actionToPerform", actionToPerform);
    request.setAttribute ("name", request.getParameter ("oldFilterName"));

     return mapping.findForward("loadPage");
   }

   /**
    * Removes one user property row, e.g. "4" becomes "3"; the count has no lower bound here, so
    * "0" becomes "-1". The rest matches userProperties.
    */
   public ActionForward fewer(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
   {
    String actionToPerform = request.getParameter ("actionToPerform");
    DynaActionForm daf = (DynaActionForm) form;

    int rowCount = Integer.parseInt ((String) daf.get ("rowCount"));

    rowCount--;

    daf.set ("rowCount", String.valueOf (rowCount));

    StringTokenizer st = new StringTokenizer(request.getParameter("selitems"), ":", false);
     Vector selectedNotifications = new Vector();

     while (st.hasMoreTokens ())
    {
       selectedNotifications.addElement(st.nextToken ());
    }

     FilterUIUtil fuu = FilterUIUtil.getInstance ();
     Hashtable notificationHashtable = fuu.getNotifiers ();
     Hashtable notifications = new Hashtable ();
    Enumeration menu = notificationHashtable.keys ();

     while (menu.hasMoreElements ())
    {
      String key = (String) menu.nextElement ();
      notifications.put (key, notificationHashtable.get (key));
    }


     HashMap notificationType = new HashMap ();


    menu = notifications.keys ();

     while (menu.hasMoreElements ())
    {
      String key = (String) menu.nextElement ();
      notificationType.put (key, fuu.getActionType ((FilterAction) notifications.get (key)));
    }

     request.setAttribute ("NotificationType", notificationType);


     for (int i = 0; i < selectedNotifications.size (); i++)
    {
       if (notifications.containsKey (selectedNotifications.elementAt (i)))
      {
        notifications.remove (selectedNotifications.elementAt (i));
      }
    }

     request.setAttribute ("AdvProps", request.getParameter ("AdvProps"));
     request.setAttribute ("SeverityList", getSeverityNames ());
     request.setAttribute ("Notifications", notifications);
     request.setAttribute ("SelectedNotifications", selectedNotifications);
     request.setAttribute ("actionToPerform", actionToPerform);
    request.setAttribute ("name", request.getParameter ("oldFilterName"));

     return mapping.findForward("loadPage");
   }

   /**
    * Creates a new alert filter from the form and saves the list, forwarding to errorPage if a
    * filter with the request's name already exists.
    */
   public ActionForward add(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
   {
    Properties prop = new Properties ();

    String name = request.getParameter ("name");

     Map dynaMap = ((DynaActionForm) form).getMap ();

     for (Iterator iter = dynaMap.keySet ().iterator (); iter.hasNext ();)
    {
      String key = (String) iter.next ();

       // These six keys never become properties directly: userPropsName and userPropsValue are
       // merged pairwise below, and the cast to String applies only to the remaining keys.
       if ((!key.equals ("AvailableActions")) && (!key.equals ("SelectedActions")) && (!key.equals ("appendToSeverity"))&&
          (!key.equals ("userPropsName"))&&(!key.equals ("userPropsValue"))&&(!key.equals("rowCount")))
      {
        String value = (String) dynaMap.get (key);

         // Blank fields are skipped, so an empty form field leaves that property out instead of
         // saving an empty string.
         if ((value == null) || (value.equals ("")))
        {
           continue;
        }

        prop.setProperty (key, value);
      }
    }

    String[] userPropsName = (String[]) dynaMap.get("userPropsName");
     String[] userPropsValue = (String[]) dynaMap.get("userPropsValue");

     // User properties are set after the form fields, so one whose name equals a form field
     // overrides it; each name needs a value at the same index, and a null value makes
     // Properties.setProperty throw NullPointerException.
     for (int i = 0; i < userPropsName.length; i++)
    {
      prop.setProperty (userPropsName[i], userPropsValue[i]);
    }

    StringTokenizer st = new StringTokenizer (request.getParameter ("selitems"), ":", false);
     Vector selectedNotifications = new Vector ();

     while (st.hasMoreTokens ())
    {
       selectedNotifications.addElement (st.nextToken ());
    }

     FilterUIUtil.getInstance();
     Vector alertFilters = FilterUIUtil.getAlertFilters();

     // Compares each existing filter's name property with the name request parameter and stops
     // with a localized message on the first match, before anything is changed.
     for (int i = 0; i < alertFilters.size(); i++)
    {
       if (((AlertFilter) alertFilters.get(i)).getProperties().getProperty("name").equals(name))
      {
        request.setAttribute("ActionException", NmsUtil.GetString("webclient.admin.filters.nameexists"));

         return mapping.findForward("errorPage");
      }
    }

     // actionNames holds the chosen notification names in selitems order.
     AlertFilter af = new AlertFilter ();
    af.actionNames = selectedNotifications;
     af.setProperties (prop);

     FilterList fl = new FilterList ();

     FilterUIUtil.getInstance ();
     // The new filter is appended to the same vector getAlertFilters returned, so it becomes the
     // last filter in the list.
     fl.filters = FilterUIUtil.getAlertFilters ();
    fl.filters.addElement (af);

     Enumeration alertFiltersE = fl.filters.elements ();

     // Every filter, old and new, is initialized before the list is stored and written out.
     while (alertFiltersE.hasMoreElements ())
    {
      ((AlertFilter) alertFiltersE.nextElement ()).init ();
    }

     // The vector is stored back through putAlertFilters before saveAlertFilters writes the
     // FilterList to conf/alert.filters.
     FilterUIUtil.putAlertFilters (fl.filters);

     FilterUIUtil.getInstance ().saveAlertFilters(fl, "conf/alert.filters");

     return mapping.findForward("resultPage");
   }

   /**
    * Replaces the actions and properties of the existing filter whose name matches the name
    * parameter, then saves the list; an unknown name forwards to errorPage without saving.
    */
   public ActionForward modify(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
   {
    request.getParameter ("oldFilterName");
    String name = request.getParameter ("name");
     Properties prop = new Properties ();

     Map dynaMap = ((DynaActionForm) form).getMap ();

     for (Iterator iter = dynaMap.keySet ().iterator (); iter.hasNext ();)
    {
      String key = (String) iter.next ();

       if ((!key.equals ("AvailableActions")) && (!key.equals ("SelectedActions")) && (!key.equals ("appendToSeverity"))&&
          (!key.equals ("userPropsName"))&&(!key.equals ("userPropsValue"))&&(!key.equals("rowCount")))
      {
        String value = (String) dynaMap.get(key);

         if ((value == null) || (value.equals ("")))
        {
           continue;
        }

        prop.setProperty (key, value);
      }
    }

    String[] userPropsName = (String[]) dynaMap.get("userPropsName");
     String[] userPropsValue = (String[]) dynaMap.get("userPropsValue");

     for (int i = 0; i < userPropsName.length; i++)
    {
      prop.setProperty (userPropsName[i], userPropsValue[i]);
    }

     StringTokenizer st = new StringTokenizer (request.getParameter ("selitems"), ":", false);
     Vector selectedNotifications = new Vector();

     while (st.hasMoreTokens ())
    {
       selectedNotifications.addElement (st.nextToken ());
    }

     AlertFilter afTemp = null;

     FilterList fl = new FilterList ();

    FilterUIUtil.getInstance ();

    fl.filters = FilterUIUtil.getAlertFilters ();

    Vector alF = fl.filters;

     // afTemp is reset to null at the end of each non-matching pass, so after the loop it holds
     // either the first match or null when no filter has that name.
     for (int i = 0; i < alF.size (); i++)
    {
      afTemp = (AlertFilter) alF.elementAt (i);

       if (((String) afTemp.getProperties ().get ("name")).equals (name))
      {
         break;
      }
      afTemp = null;
    }

     if (afTemp == null)
    {
       return mapping.findForward("errorPage");
    }

    // The filter object is edited in place, so its new settings are already in the shared vector
    // before the move below.
    afTemp.actionNames = selectedNotifications;

     afTemp.setProperties(prop);

    // Removing and re-adding moves the edited filter to the end of the list, e.g. filters [a, b,
    // c] with b edited become [a, c, b].
    fl.filters.remove (afTemp);
    fl.filters.addElement (afTemp);

    Enumeration alertFilters = fl.filters.elements ();

     while (alertFilters.hasMoreElements ())
    {
      ((AlertFilter) alertFilters.nextElement ()).init ();
    }

     FilterUIUtil.putAlertFilters (fl.filters);

     FilterUIUtil.getInstance ().saveAlertFilters(fl, "conf/alert.filters");

     return mapping.findForward("resultPage");
  }

   /**
    * Deletes the first filter whose name property equals the name parameter and saves the list; if
    * none matches, the unchanged list is still stored and saved.
    */
   public ActionForward delete(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
  {
     String name = request.getParameter ("name");

     FilterUIUtil.getInstance();
     Vector alertFilters = FilterUIUtil.getAlertFilters();

     FilterList fl = new FilterList ();

     for (int i = 0; i < alertFilters.size(); i++)
    {
       if (((String) ((AlertFilter) alertFilters.elementAt(i)).getProperties().get("name")).equals(name))
      {
        alertFilters.remove(i);

         break;
      }
    }

    fl.filters = alertFilters;

     FilterUIUtil.putAlertFilters (fl.filters);

     FilterUIUtil.getInstance ().saveAlertFilters (fl, "conf/alert.filters");

    // These attributes pass the written file name and the admin tab and node values to the result
    // page.
    request.setAttribute ("fileName", "alert.filters");

     request.setAttribute ("selectedTab", "admin");

     request.setAttribute ("selectedNode", "eventfiltersconfig");

     return mapping.findForward("resultPage");
   }

   /**
    * Prepares the editor: with no name parameter it sets up an empty add form; with a name it
    * loads that filter's settings into the form for modification, with the name read-only.
    */
   public ActionForward view(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
   {
     String name = request.getParameter ("name");

     FilterUIUtil.getInstance ();
    Hashtable notifs = FilterUIUtil.getNotifiers ();

     Hashtable notificationHashtable = notifs;
     Hashtable notifications = new Hashtable ();

     Enumeration menu = notificationHashtable.keys ();

     while (menu.hasMoreElements ())
    {
      String key = (String) menu.nextElement ();
      notifications.put (key, notificationHashtable.get (key));
    }


     HashMap notificationType = new HashMap ();


    menu = notifications.keys ();

     while (menu.hasMoreElements ())
    {
      String key = (String) menu.nextElement ();
FilterAction action = (FilterAction)notifications.get (key);
      notificationType.put (key, FilterUIUtil.getActionType(action));
    }

     request.setAttribute ("NotificationType", notificationType);

     // If no filter has the given name, prop and selectedNotifications stay empty, so the form
     // opens in modify mode with no settings and nothing selected.
     if (name != null)
    {
       Properties prop = new Properties();

       Vector selectedNotifications = new Vector();

       FilterUIUtil.getInstance();
       Vector alertf = FilterUIUtil.getAlertFilters();

       for (int i = 0; i < alertf.size(); i++)
      {
        AlertFilter af = (AlertFilter) alertf.elementAt(i);

         if (((String) af.getProperties().get("name")).equals(name))
        {
          prop = af.getProperties();
          // selectedNotifications is the filter's own actionNames vector, not a copy, and is
          // handed to the page as SelectedNotifications.
          selectedNotifications = af.actionNames;

           break;
        }
      }

       DynaActionForm daf = (DynaActionForm) form;
       int rowCount = 0;

       // Properties with no matching form field are gathered into these parallel arrays as user
       // property rows; the arrays have 50 slots and unused slots stay null.
       String[] names = new String[50];
      String[] values = new String[50];
      Enumeration propEnum = prop.propertyNames();

       while (propEnum.hasMoreElements())
      {
        String propName = (String) propEnum.nextElement();

         // enable, appendToSeverity and the two action lists are never loaded, neither as form
         // fields nor as user property rows.
         if ((!propName.equals("enable")) && (!propName.equals("appendToSeverity")) && (!propName.equals("AvailableActions")) && (!propName.equals("SelectedActions")))
        {
          try
          {
            // DynaActionForm.get throws IllegalArgumentException for a property the form does not
            // define, which sorts each property: known names fill their form field, unknown ones
            // fall into the catch and become the next user property row. For example, with
            // properties name and owner where the form defines only name, owner goes to names[0]
            // and rowCount ends at 1.
            daf.get(propName);
            daf.set(propName, (String) prop.get(propName));
          }
          catch (IllegalArgumentException e)
          {
            names[rowCount] =  propName;
             values[rowCount] =  (String) prop.get (propName);
             rowCount++;
          }
         }
      }

       daf.set("userPropsName", names);
       daf.set ("userPropsValue", values);
       // rowCount counts only the user property rows found, and is set both on the form and as a
       // request attribute.
       daf.set("rowCount",  new Integer(rowCount).toString());

      for (int i = 0; i < selectedNotifications.size(); i++)
     {
        if (notifications.containsKey(selectedNotifications.elementAt(i)))
       {
         notifications.remove(selectedNotifications.elementAt(i));
       }
     }

       request.setAttribute("rowCount",  new Integer(rowCount).toString());
      request.setAttribute ("actionToPerform", "modify");
      request.setAttribute ("toPerform", "modify");
       request.setAttribute ("SelectedNotifications", selectedNotifications);
       request.setAttribute ("name", name);
       request.setAttribute ("readOnly", "true");
     }
    else
    {
       request.setAttribute ("actionToPerform", "add");
       request.setAttribute ("AdvProps", "false");
       request.setAttribute ("toPerform", "add");
    }

    request.setAttribute ("Notifications", notifications);
     request.setAttribute ("SeverityList", getSeverityNames ());

     return mapping.findForward("loadPage");
  }

   /**
    * Returns the severity names from SeverityInfo after dropping those whose value isUnknown
    * reports as unknown; the vector from getNames is edited and returned, not copied here.
    */
   private Vector getSeverityNames()
   {
    SeverityInfo si = SeverityInfo.getInstance ();

     Vector severityNames = si.getNames ();

     for (int i = 0; i < severityNames.size (); i++)
    {
      String key = (String) severityNames.elementAt (i);
       if(si.isUnknown (si.getValue (key)))
     {
         severityNames.removeElementAt (i);
     }
     }

     return severityNames;
  }
  
   /**
    * Redraws the editor after the notification selection changes; unlike userProperties it keeps
    * rowCount equal to the number of submitted userPropsName entries, adds no row, and passes the
    * selectedNotification parameter through to the page.
    */
   public ActionForward loadNotifications(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
  {
    String actionToPerform = request.getParameter("actionToPerform");
     DynaActionForm daf = (DynaActionForm) form;

    daf.set("rowCount",  String.valueOf(((String[]) daf.get("userPropsName")).length));

     StringTokenizer st = new StringTokenizer(request.getParameter("selitems"), ":", false);
     Vector selectedNotifications = new Vector();

     while (st.hasMoreTokens ())
    {
       selectedNotifications.addElement(st.nextToken ());
    }

     FilterUIUtil.getInstance ();
     Hashtable notificationHashtable = FilterUIUtil.getNotifiers ();

     Hashtable notifications = new Hashtable ();

     Enumeration menu = notificationHashtable.keys ();

     while (menu.hasMoreElements ())
    {
      String key = (String) menu.nextElement ();
      notifications.put (key, notificationHashtable.get (key));
    }


     HashMap notificationType = new HashMap ();


    menu = notifications.keys ();

     while (menu.hasMoreElements ())
    {
      String key = (String) menu.nextElement ();
      notificationType.put (key, FilterUIUtil.getActionType((FilterAction) notifications.get (key)));
    }

     request.setAttribute("NotificationType", notificationType);


     for (int i = 0; i < selectedNotifications.size (); i++)
    {
       if (notifications.containsKey (selectedNotifications.elementAt (i)))
      {
        notifications.remove (selectedNotifications.elementAt (i));
      }
    }
    String selectedNotification = request.getParameter("selectedNotification");
     request.setAttribute ("AdvProps", request.getParameter ("AdvProps"));
     request.setAttribute ("SeverityList", getSeverityNames ());
     request.setAttribute ("Notifications", notifications);
     request.setAttribute ("SelectedNotifications", selectedNotifications);
     request.setAttribute ("actionToPerform", actionToPerform);
    request.setAttribute ("name", request.getParameter ("oldFilterName"));
    request.setAttribute("selectedNotification", selectedNotification);
     return mapping.findForward("loadPage");
  }

}
