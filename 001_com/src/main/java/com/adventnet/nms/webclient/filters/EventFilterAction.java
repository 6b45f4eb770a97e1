/*
 * Serves the event filter configuration pages as a Struts dispatch action. The userProperties,
 * more, fewer and loadNotifications methods redisplay the edit page through the "loadPage"
 * forward, rebuilding the notifier lists from the colon-separated "selitems" parameter so the page
 * keeps the user's current selection. The view method fills the form from a stored filter or
 * prepares an empty add form. The add, modify and delete methods change the filter vector obtained
 * from FilterUIUtil, hand it back through putEventFilters and then write it to conf/event.filters,
 * finding filters by their "name" property.
 */
package com.adventnet.nms.webclient.filters;

import com.adventnet.nms.eventdb.EventFilter;
import com.adventnet.nms.eventdb.FilterAction;
import com.adventnet.nms.eventdb.FilterList;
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

public class EventFilterAction extends DispatchAction {
    /**
     * The <code>userProperties</code> method initializes the user properties hold by the filter and populates the doubled selection list
     * field with the available actions. 
     */
    public ActionForward userProperties(ActionMapping mapping,ActionForm form,HttpServletRequest request,
	    HttpServletResponse response){
        String actionToPerform=request.getParameter("actionToPerform");
                
        DynaActionForm dynaForm=(DynaActionForm)form;
        
        // The row count becomes one more than the current number of user property names, so the
        // page gets an extra blank row; with two entries in userPropsName the form gets "3".
        dynaForm.set("rowCount",String.valueOf(((String[])dynaForm.get("userPropsName")).length+1));
        
        // "selitems" holds the selected notifier names joined by colons, so "a:b" gives a vector
        // of "a" and "b", and empty tokens from doubled colons are dropped; a missing parameter
        // makes the StringTokenizer constructor throw a NullPointerException.
        String selAct=request.getParameter("selitems");
        StringTokenizer st=new StringTokenizer(selAct,":",false);
        
        Vector selActions=new Vector();
        while(st.hasMoreTokens()){
            selActions.addElement(st.nextToken());
        }
        
        Hashtable notifications;
        FilterUIUtil filterUIUtilObj=FilterUIUtil.getInstance();
        notifications=FilterUIUtil.getNotifiers();
        
        // The notifiers are copied into a new table so that selected names can be removed from it
        // below without altering the table returned by getNotifiers.
        Hashtable availableAct=new Hashtable();
        for(Enumeration enu=notifications.keys();enu.hasMoreElements();){
            String act=(String)enu.nextElement();
            availableAct.put(act,notifications.get(act));
        }
        
		// The type map covers every notifier, including already selected ones, because it is built
		// before the selected names are removed from the available table.
		HashMap actionType = new HashMap();
		for (Enumeration enu = availableAct.keys(); enu.hasMoreElements();) {
			String act = (String) enu.nextElement();
			actionType.put(act, FilterUIUtil.getActionType((FilterAction) availableAct.get(act)));
		}

		request.setAttribute("NotificationType", actionType);
        
        // Takes the selected names out of the available table so the two lists on the page never
        // show the same notifier; a selected name that is not a known notifier still stays in the
        // selected vector.
        for(int i=0;i<selActions.size();i++){
           if(availableAct.containsKey(selActions.elementAt(i))) {
               availableAct.remove(selActions.elementAt(i));
           }
        }
        
        request.setAttribute("AdvProps",request.getParameter("AdvProps"));
        request.setAttribute("SeverityList",getSeverityNames());
        request.setAttribute("Notifications",availableAct);
        request.setAttribute("SelectedNotifications",selActions);
        request.setAttribute("actionToPerform",actionToPerform);
        // The filter name is carried across redisplays through the "oldFilterName" parameter.
        request.setAttribute("name",request.getParameter("oldFilterName"));
        return mapping.findForward("loadPage");
    }
    /**
     * The <code>more</code> method appends the user property row in the user defined properties table.
     */
    public ActionForward more(ActionMapping mapping,ActionForm form,HttpServletRequest request,
	    HttpServletResponse response){
        String actionToPerform=request.getParameter("actionToPerform");
        DynaActionForm dynaForm=(DynaActionForm)form;
        // The row count comes from the form's own "rowCount" field and is raised by one, e.g. "2"
        // becomes "3"; a missing or non-numeric value makes parseInt throw a
        // NumberFormatException.
        int rowCount=Integer.parseInt((String)dynaForm.get("rowCount"));
        rowCount++;
        dynaForm.set("rowCount",String.valueOf(rowCount));
        
        String selAct=request.getParameter("selitems");
        StringTokenizer st=new StringTokenizer(selAct,":",false);
        
        Vector selActions=new Vector();
        while(st.hasMoreTokens()){
            selActions.addElement(st.nextToken());
        }
        
        Hashtable notifications;
        FilterUIUtil filterUIUtilObj=FilterUIUtil.getInstance();
        notifications=FilterUIUtil.getNotifiers();
        
        Hashtable availableAct=new Hashtable();
        for(Enumeration enu=notifications.keys();enu.hasMoreElements();){
            String act=(String)enu.nextElement();
            availableAct.put(act,notifications.get(act));
            
        }
		
		HashMap actionType = new HashMap();
		for (Enumeration enu = availableAct.keys(); enu.hasMoreElements();) {
			String act = (String) enu.nextElement();
			actionType.put(act, FilterUIUtil.getActionType((FilterAction) availableAct.get(act)));
		}
		
		request.setAttribute("NotificationType", actionType);
		
        for(int i=0;i<selActions.size();i++){
           if(availableAct.containsKey(selActions.elementAt(i))) {
               availableAct.remove(selActions.elementAt(i));
           }
        }
        
        request.setAttribute("AdvProps",request.getParameter("AdvProps"));
        request.setAttribute("SeverityList",getSeverityNames());
        request.setAttribute("Notifications",availableAct);
        request.setAttribute("SelectedNotifications",selActions);
        request.setAttribute("actionToPerform",actionToPerform);
        request.setAttribute("name",request.getParameter("oldFilterName"));
        return mapping.findForward("loadPage");
    }
    /**
     * The <code>fewer</code> method removes the user property row from user defined properties table.
     */
    public ActionForward fewer(ActionMapping mapping,ActionForm form,HttpServletRequest request,
	    HttpServletResponse response){
        String actionToPerform=request.getParameter("actionToPerform");
        DynaActionForm dynaForm=(DynaActionForm)form;
        // The row count is lowered by one with no lower bound, so "0" becomes "-1"; the rest of
        // the rebuild matches userProperties.
        int rowCount=Integer.parseInt((String)dynaForm.get("rowCount"));
        rowCount--;
        dynaForm.set("rowCount",String.valueOf(rowCount));
        
        String selAct=request.getParameter("selitems");
        StringTokenizer st=new StringTokenizer(selAct,":",false);
        
        Vector selActions=new Vector();
        while(st.hasMoreTokens()){
            selActions.addElement(st.nextToken());
        }
        
        Hashtable notifications;
        FilterUIUtil filterUIUtilObj=FilterUIUtil.getInstance();
        notifications=FilterUIUtil.getNotifiers();
        
        Hashtable availableAct=new Hashtable();
        for(Enumeration enu=notifications.keys();enu.hasMoreElements();){
            String act=(String)enu.nextElement();
            availableAct.put(act,notifications.get(act));
            
        }
        
		HashMap actionType = new HashMap();
		for (Enumeration enu = availableAct.keys(); enu.hasMoreElements();) {
			String act = (String) enu.nextElement();
			actionType.put(act, FilterUIUtil.getActionType((FilterAction) availableAct.get(act)));
		}
        
		request.setAttribute("NotificationType", actionType);
		
        for(int i=0;i<selActions.size();i++){
           if(availableAct.containsKey(selActions.elementAt(i))) {
               availableAct.remove(selActions.elementAt(i));
           }
        }
        
        request.setAttribute("AdvProps",request.getParameter("AdvProps"));
        request.setAttribute("SeverityList",getSeverityNames());
        request.setAttribute("Notifications",availableAct);
        request.setAttribute("SelectedNotifications",selActions);
        request.setAttribute("actionToPerform",actionToPerform);
        request.setAttribute("name",request.getParameter("oldFilterName"));
        return mapping.findForward("loadPage");
    }
    /**
     * The <code>add</code> method adds the filter to the filter list, validates the user inputs and saves the filters to the file system. 
     */
    public ActionForward add(ActionMapping mapping,ActionForm form,HttpServletRequest request,
	    HttpServletResponse response){
        Properties userProps=new Properties();
        String name=request.getParameter("name");
        
        Map propMap=((DynaActionForm)form).getMap();
        
        // Every form field outside the excluded set whose value is a non-empty string becomes a
        // filter property under the field's name; the cast expects these fields to be
        // string-typed.
        for(Iterator keySet=propMap.keySet().iterator(); keySet.hasNext();){
            String key=(String)keySet.next();
            if((key.equals("AvailableActions"))||(key.equals("SelectedActions"))||(key.equals("appendToSeverity"))||(key.equals("userPropsName"))||(key.equals("userPropsValue"))||(key.equals("rowCount"))){
                // these form fields are not stored as filter properties
            }else{
                String va=(String)propMap.get(key);
                if(va!=null){
                    if(!va.equals("")){
                        userProps.setProperty(key,va);
                    }
                }
            }
        }
        
        // The user defined rows are copied pairwise by index with no emptiness check, so
        // userPropsValue needs at least as many entries as userPropsName, and a null name or value
        // makes setProperty throw a NullPointerException; as this runs after the loop above, a row
        // named like a form field overrides that field's value.
        String[] propName=(String[])propMap.get("userPropsName");
        String[] propValue=(String[])propMap.get("userPropsValue");
        for(int i=0;i<propName.length;i++){
            userProps.setProperty(propName[i],propValue[i]);
            
        }
        
        String selAct=request.getParameter("selitems");
        StringTokenizer st=new StringTokenizer(selAct,":",false);
        
        Vector selActions=new Vector();
        while(st.hasMoreTokens()){
            selActions.addElement(st.nextToken());
        }
        
        // A new filter is rejected when an existing filter's "name" property equals the "name"
        // request parameter, forwarding to "errorPage" with a localized message before the list is
        // changed or saved.
        FilterUIUtil filterUIUtilObj=FilterUIUtil.getInstance();
        Vector filterVector=filterUIUtilObj.getEventFilters();
        EventFilter tempFilter;
        for(int i=0;i<filterVector.size();i++){
            tempFilter=(EventFilter)filterVector.get(i);
            if((tempFilter.getProperties().getProperty("name")).equals(name)){
                request.setAttribute("ActionException",NmsUtil.GetString("webclient.admin.filters.nameexists"));
                return mapping.findForward("errorPage");
            }
        }
        
        EventFilter filter=new EventFilter();
        // The selected notifier vector is assigned as the filter's action names directly.
        filter.actionNames=selActions;
        filter.setProperties(userProps);
        
        // The new filter is appended at the end of the list, the list is handed back through
        // putEventFilters, and the whole list is then written to conf/event.filters.
        FilterList filterList=new FilterList();
        filterList.filters=FilterUIUtil.getInstance().getEventFilters();
        filterList.filters.addElement(filter);
        filterUIUtilObj.putEventFilters(filterList.filters);
        filterUIUtilObj.saveEventFilters(filterList,"conf/event.filters");
        
        
        return mapping.findForward("resultPage");
    }
    /**
     * The <code>modify</code> method updates the user property list for the event filter and saves the 
     * filter list to the file system.
     */
    public ActionForward modify(ActionMapping mapping,ActionForm form,HttpServletRequest request,
	    HttpServletResponse response){
        String name=request.getParameter("name");
        
        // Properties are assembled exactly as in add, from the string form fields and then the
        // user defined rows.
        Properties userProps=new Properties();
        Map propMap=((DynaActionForm)form).getMap();
        
        for(Iterator keySet=propMap.keySet().iterator(); keySet.hasNext();){
            String key=(String)keySet.next();
            if((key.equals("AvailableActions"))||(key.equals("SelectedActions"))||(key.equals("appendToSeverity"))||(key.equals("userPropsName"))||(key.equals("userPropsValue"))||(key.equals("rowCount"))){
                // these form fields are not stored as filter properties
            }else{
                String va=(String)propMap.get(key);
                if(va!=null){
                    if(!va.equals("")){
                        userProps.setProperty(key,va);
                    }
                }
            }
        }
        
        
        String[] propName=(String[])propMap.get("userPropsName");
        String[] propValue=(String[])propMap.get("userPropsValue");
        for(int i=0;i<propName.length;i++){
            userProps.setProperty(propName[i],propValue[i]);
            
        }
        
        
        
        String selAct=request.getParameter("selitems");
        StringTokenizer st=new StringTokenizer(selAct,":",false);
        
        Vector selActions=new Vector();
        while(st.hasMoreTokens()){
            selActions.addElement(st.nextToken());
        }
        
        EventFilter tempFilter=null;
        
        FilterList filterList=new FilterList();
        filterList.filters=FilterUIUtil.getInstance().getEventFilters();
        Vector filterVector=filterList.filters;
        
        // The first filter whose "name" property equals the "name" request parameter is the one
        // edited; with no match the method forwards to "errorPage" without saving anything.
        for(int i=0;i<filterVector.size();i++){
            
            EventFilter candidate=(EventFilter)filterVector.elementAt(i);
            if(((String)candidate.getProperties().get("name")).equals(name)){
                tempFilter=candidate;
                break;
            }
        }
        
        if(tempFilter==null){
            return mapping.findForward("errorPage");
        }
        
        // The found filter object is updated in place, replacing both its notifier names and all
        // of its properties with the ones built above.
        tempFilter.actionNames=selActions;
        tempFilter.setProperties(userProps);
        
        // Removing and re-adding moves the edited filter to the end of the list, so after a modify
        // it is saved last in the file.
        filterList.filters.remove(tempFilter);
        filterList.filters.addElement(tempFilter);
        
        FilterUIUtil.putEventFilters(filterList.filters);
        FilterUIUtil.getInstance().saveEventFilters(filterList,"conf/event.filters");
        
        return mapping.findForward("resultPage");
    }
    /**
     * The <code>delete</code> method removes the filter from the list of filters and saves the filter list to the file system.
     */
    public ActionForward delete(ActionMapping mapping,ActionForm form,HttpServletRequest request,
	    HttpServletResponse response){
        String name=request.getParameter("name");
        
        FilterUIUtil filterUIUtilObj=FilterUIUtil.getInstance();
        Vector filterVector=filterUIUtilObj.getEventFilters();
        
        FilterList filterList=new FilterList();
        
        // Only the first filter with a matching "name" property is removed; when none matches, the
        // list is still handed back and saved unchanged and the page still gets the delete
        // message.
        for(int i=0;i<filterVector.size();i++){
            EventFilter filter=(EventFilter)filterVector.elementAt(i);
            if(((String)(filter.getProperties()).get("name")).equals(name)){
                // Stopping right after the removal leaves any later filter with the same name in
                // the list.
                filterVector.remove(i);
                break;
            }
        }
        filterList.filters=filterVector;
        
        FilterUIUtil.putEventFilters(filterList.filters);
        FilterUIUtil.getInstance().saveEventFilters(filterList,"conf/event.filters");
        
        
        
        // The result page gets the localized message, the filter name and the file name, plus the
        // tab and node keys for the admin page.
        request.setAttribute("deleteMsg",NmsUtil.GetString("webclient.admin.filters.deletemessage"));
        request.setAttribute("name",name);
        request.setAttribute("fileName","event.filters");
        request.setAttribute("selectedTab","admin");
        request.setAttribute("selectedNode","eventfiltersconfig");
        
        return mapping.findForward("resultPage");
    }
    /**
     * The <code>view</code> method populates a filter with the available notifications. 
     */
    public ActionForward view(ActionMapping mapping,ActionForm form,HttpServletRequest request,
	    HttpServletResponse response){
        
        String name=request.getParameter("name");
        
        Hashtable notifications;
        FilterUIUtil filterUIUtilObj=FilterUIUtil.getInstance();
        notifications=FilterUIUtil.getNotifiers();
        
        Hashtable availableAct=new Hashtable();
        for(Enumeration enu=notifications.keys();enu.hasMoreElements();){
            String act=(String)enu.nextElement();
            availableAct.put(act,notifications.get(act));
            
        }
        
		HashMap actionType = new HashMap();
		for (Enumeration enu = availableAct.keys(); enu.hasMoreElements();) {
			String act = (String) enu.nextElement();
			actionType.put(act, FilterUIUtil.getActionType((FilterAction) availableAct.get(act)));
		}
        
		request.setAttribute("NotificationType", actionType);
		
        // A "name" parameter opens that filter read-only in modify mode; without it the page opens
        // in add mode with "AdvProps" set to "false".
        if(name != null){
           
            // These stay empty when no filter has the given name, so the form then gets no user
            // defined rows and every notifier stays available.
            Properties userprop=new Properties();
            Vector selactions=new Vector();
        
            FilterUIUtil filterUIObj=FilterUIUtil.getInstance();
            Vector filterVector=filterUIObj.getEventFilters();
            EventFilter filter;
            for(int i=0;i<filterVector.size();i++){
                filter=(EventFilter)filterVector.elementAt(i);
                if(((String)(filter.getProperties()).get("name")).equals(name)){
                    userprop=filter.getProperties();
                    // selactions refers to the filter's own actionNames vector; it is only read
                    // here, since removals below act on the available table.
                    selactions=filter.actionNames;
                    break;
                }
            }
            
            DynaActionForm addForm=(DynaActionForm) form;
            int rCount=0;
            
            // The parallel name and value arrays have 50 slots; rCount counts the filled ones and
            // the remaining slots stay null.
            String[] proName=new String[50];
            String[] proValue=new String[50];
            
            
            for(Enumeration enu=userprop.propertyNames();enu.hasMoreElements();){
                String key=(String)enu.nextElement();
                // The "enable", "appendToSeverity" and notifier list keys are skipped, so they
                // show up neither as form fields nor as user defined rows.
                if((!key.equals("enable")) && (!key.equals("appendToSeverity")) && (!key.equals("AvailableActions")) && (!key.equals("SelectedActions"))){
                    try{
                        // properties without a form field are shown as user defined properties
                        addForm.get(key);
                        addForm.set(key,(String)userprop.get(key));
                        
                    }
                    catch(IllegalArgumentException e){
                        
                        // A property with no matching form field makes DynaActionForm.get throw
                        // IllegalArgumentException, and its name and value go into the next free
                        // slot of the arrays.
                        proName[rCount]=key;
                        proValue[rCount]=(String)userprop.get(key);
                        rCount++;
                    }
                }
            }
            
            addForm.set("userPropsName",proName);
            addForm.set("userPropsValue",proValue);
            // rowCount is the number of filled rows, e.g. three extra properties give "3" even
            // though the arrays hold 50 entries.
            addForm.set("rowCount",(new Integer(rCount)).toString());
            // The filter's notifiers are taken out of the available table so each one appears only
            // in the selected list.
            for(int i=0;i<selactions.size();i++){
               if(availableAct.containsKey(selactions.elementAt(i))) {
                   availableAct.remove(selactions.elementAt(i));
               }
            }
            
            request.setAttribute("rowCount",(new Integer(rCount)).toString());
            request.setAttribute("actionToPerform","modify");
            request.setAttribute("toPerform","modify");
            request.setAttribute("SelectedNotifications",selactions);
            request.setAttribute("name",name);
            request.setAttribute("readOnly","true");
        }else{
            request.setAttribute("actionToPerform","add");
            request.setAttribute("AdvProps","false");
            request.setAttribute("toPerform","add");
        }
        request.setAttribute("Notifications",availableAct);
        request.setAttribute("SeverityList",getSeverityNames());
        return mapping.findForward("loadPage");
        
    }
    
    /**
     * Returns the names from SeverityInfo.getNames after removing names whose value SeverityInfo
     * reports as unknown; the removal acts on the vector returned by getNames itself.
     */
    private Vector getSeverityNames(){
        SeverityInfo sInfo = SeverityInfo.getInstance();
        Vector severityNames = sInfo.getNames();
        for(int i = 0;i<severityNames.size();i++){
            if(sInfo.isUnknown(sInfo.getValue((String)severityNames.elementAt(i)))){
                severityNames.removeElementAt(i);
            }
        }
        return severityNames;

    }
    
    public ActionForward loadNotifications(ActionMapping mapping,ActionForm form,HttpServletRequest request,
	    HttpServletResponse response){
        String actionToPerform=request.getParameter("actionToPerform");
        DynaActionForm dynaForm=(DynaActionForm)form;
        
        // Unlike userProperties, the row count stays equal to the number of user property names,
        // e.g. two entries give "2".
        dynaForm.set("rowCount",String.valueOf(((String[])dynaForm.get("userPropsName")).length));
        
        String selAct=request.getParameter("selitems");
        StringTokenizer st=new StringTokenizer(selAct,":",false);
        
        Vector selActions=new Vector();
        while(st.hasMoreTokens()){
            selActions.addElement(st.nextToken());
        }
        
        Hashtable notifications;
        FilterUIUtil filterUIUtilObj=FilterUIUtil.getInstance();
        notifications=FilterUIUtil.getNotifiers();
        
        Hashtable availableAct=new Hashtable();
        for(Enumeration enu=notifications.keys();enu.hasMoreElements();){
            String act=(String)enu.nextElement();
            availableAct.put(act,notifications.get(act));
            
        }
        
		HashMap actionType = new HashMap();
		for (Enumeration enu = availableAct.keys(); enu.hasMoreElements();) {
			String act = (String) enu.nextElement();
			actionType.put(act, FilterUIUtil.getActionType((FilterAction) availableAct.get(act)));
		}
        
		request.setAttribute("NotificationType", actionType);
		
        for(int i=0;i<selActions.size();i++){
           if(availableAct.containsKey(selActions.elementAt(i))) {
               availableAct.remove(selActions.elementAt(i));
           }
        }
        
        // Besides the usual rebuild, the "selectedNotification" parameter is passed back to the
        // page.
        request.setAttribute("selectedNotification",request.getParameter("selectedNotification"));
        request.setAttribute("AdvProps",request.getParameter("AdvProps"));
        request.setAttribute("SeverityList",getSeverityNames());
        request.setAttribute("Notifications",availableAct);
        request.setAttribute("SelectedNotifications",selActions);
        request.setAttribute("actionToPerform",actionToPerform);
        request.setAttribute("name",request.getParameter("oldFilterName"));
        return mapping.findForward("loadPage");
        
    }
    
}
