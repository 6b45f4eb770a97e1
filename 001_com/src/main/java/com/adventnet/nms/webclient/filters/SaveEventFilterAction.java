/*
 * Saves the current event filters under the file name given in the FileName parameter. It fetches
 * the filters through FilterUIUtil, wraps them in a new event FilterList and asks FilterUIUtil to
 * write them under the requested name. The backend's Boolean reply selects a localized success or
 * failure message, and the file name is passed on to the result page.
 */
package com.adventnet.nms.webclient.filters;

import com.adventnet.nms.eventdb.FilterList;
import com.adventnet.nms.util.NmsUtil;

import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class SaveEventFilterAction extends Action
{
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
    {
        String fileName = request.getParameter("FileName");
        FilterList fl = new FilterList();
        FilterUIUtil filterUI = FilterUIUtil.getInstance();
        // If a non-default event file was loaded earlier, this call first copies that file into
        // conf/event.filters, so its filters are the ones saved under the new name.
        Vector filters = filterUI.getEventFilters();
        fl.filters = filters;
        boolean done = false;
        done = FilterUIUtil.getInstance().saveEventFilters(fl,fileName);
        String STR_SUCCESS = null;
        if (done == true)
        {
            STR_SUCCESS = NmsUtil.GetString("webclient.admin.filters.savemessage");
            request.setAttribute("success", STR_SUCCESS);
        }
        else
        {
            STR_SUCCESS = NmsUtil.GetString("webclient.admin.filters.failuremessage");
            request.setAttribute("failure", STR_SUCCESS);
        }
        request.setAttribute("filename", fileName);
        return mapping.findForward("resultPage");
    }
}
