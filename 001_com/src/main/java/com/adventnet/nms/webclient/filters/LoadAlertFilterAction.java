/*
 * Handles a request to load alert filters from the file named in the FileName parameter by
 * delegating to FilterUIUtil.loadAlertFilters. A false result, meaning the backend returned no
 * filters, sets a localized failure message; otherwise a success message is set. In both cases the
 * file name is passed on to the result page.
 */
package com.adventnet.nms.webclient.filters;

import com.adventnet.nms.util.NmsUtil;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class LoadAlertFilterAction extends Action
{
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
    {
        String fileName = request.getParameter("FileName");
        String STR_SUCCESS = null;
        int successCode = 1;
        // On success, this also makes the file the current alert file that the next
        // getAlertFilters call will copy into the default file.
        boolean done = FilterUIUtil.getInstance().loadAlertFilters(fileName);
        if (!done)
        {
            STR_SUCCESS = NmsUtil.GetString("webclient.admin.filters.loadfilterserror");
            request.setAttribute("failure", STR_SUCCESS);
        }
        else
        {
            STR_SUCCESS = NmsUtil.GetString("webclient.admin.filters.loadmessage");
            request.setAttribute("success", STR_SUCCESS);
        }
        request.setAttribute("filename", fileName);
        return mapping.findForward("resultPage");
    }
}
