/*
 * Shows fault module status: after the System Administration check, the FAULT_DETAILS reply is
 * stored as faultProps for the faultStatus view, and other users get the not-authorized message.
 */
package com.adventnet.nms.webclient.sysadmin;

import com.adventnet.nms.util.GenericUtility;

import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

public class FaultModuleStatus extends Action {

 public ActionForward execute(ActionMapping mapping, ActionForm form,HttpServletRequest request,HttpServletResponse response) throws Exception{
      boolean auth = GenericUtility.isAuthorized((String)request.getSession().getAttribute("userName"),"System Administration");
    if(auth == true) {
    // The call waits up to the AdminStatusUtil retry limit; a timed-out request stores null as
    // faultProps.
    request.setAttribute("faultProps",(Properties) AdminStatusUtil.getInstance().getResponseFromBE("FAULT_DETAILS"));
        return mapping.findForward("faultStatus");
      }else {
        ActionMessages messages = new ActionMessages();
        messages.add("message",
            new ActionMessage("webclient.admin.systemadmin.modulestatus.notauthorized"));
        request.setAttribute("org.apache.struts.action.ACTION_MESSAGE", messages);
        return mapping.findForward("messagePage");
    }
 }

}
