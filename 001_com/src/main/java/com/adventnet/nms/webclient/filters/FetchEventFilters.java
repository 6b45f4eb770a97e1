/*
 * Lists the event filters for display, passing each filter's properties and the session user's set
 * and get rights to "DisplayPage", or a warning message to "messagePage" when the user holds
 * neither right.
 */
package com.adventnet.nms.webclient.filters;

import com.adventnet.nms.eventdb.EventFilter;
import com.adventnet.nms.util.GenericUtility;

import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

public class FetchEventFilters extends Action {
    public ActionForward execute(ActionMapping mapping,ActionForm form,HttpServletRequest request,HttpServletResponse response){
        Vector vec = new Vector();
        FilterUIUtil filterUIUtil=FilterUIUtil.getInstance();
        Vector eventVector = filterUIUtil.getEventFilters();
        for(int i=0;i<eventVector.size();i++){
            EventFilter filter=(EventFilter)eventVector.get(i);
            // Only the property sets reach the page, in the same order as the filter list.
            vec.add(filter.getProperties());
        }
        
        String user=(String)request.getSession().getAttribute("userName");
        
        boolean setRights = GenericUtility.isAuthorized(user,"Set Event Filters");
        request.setAttribute("setEventFilters",new Boolean(setRights));
        boolean getRights = GenericUtility.isAuthorized(user,"Get Event Filters");
        request.setAttribute("getEventFilters",new Boolean(getRights));
      
    	// Either right alone is enough to see the list; both flags are set before this check so
    	// either page receives them.
    	if(!setRights && !getRights){
			ActionMessages actionMessages = new ActionMessages();
			actionMessages.add("message",new ActionMessage("webclient.admin.authorizationcheck.warning"));
			request.setAttribute("org.apache.struts.action.ACTION_MESSAGE",actionMessages);
			return mapping.findForward("messagePage");
		}
    	
        // "success" and "filename" are set again with their own current values, keeping whatever
        // an earlier step of the same request stored.
        request.setAttribute("success",request.getAttribute("success"));
        request.setAttribute("filename",request.getAttribute("filename"));
         
        request.setAttribute("EventFilters",vec);
        return mapping.findForward("DisplayPage");
    }
}
