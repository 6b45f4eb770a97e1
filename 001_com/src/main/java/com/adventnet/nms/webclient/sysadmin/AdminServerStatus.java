/*
 * Serves the system administration status pages as a Struts DispatchAction, where the parameter
 * set on the mapping picks which public method runs. Every method first checks the session's
 * userName against the System Administration permission. On failure it stores an ActionMessages
 * with the not-authorized key and returns the messagePage forward. On success it asks
 * AdminStatusUtil for one named reply from the back end, waiting until that reply arrives or the
 * retry limit passes. It then stores the result as a request attribute and forwards to the
 * matching view.
 */
package com.adventnet.nms.webclient.sysadmin;

import com.adventnet.nms.util.GenericUtility;

import java.util.Properties;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;
import org.apache.struts.actions.DispatchAction;

public class AdminServerStatus extends DispatchAction {

  /**
   * Struts calls this and each sibling method by name through the request parameter configured on
   * the mapping; none of them uses form or response.
   */
  public ActionForward serverDetails(ActionMapping mapping, ActionForm form,
                                     HttpServletRequest request,
                                     HttpServletResponse response) {
      // The user name is read from the session; the same permission check opens all five methods,
      // so a change to the permission name has to be made in each of them.
      boolean auth = GenericUtility.isAuthorized((String)request.getSession().getAttribute("userName"),"System Administration");
      if(auth == true) {
          // getResponseFromBE blocks until the back end answers BE_STATUS or the retry limit
          // passes; a timeout returns null, which the cast lets through, so the view then gets a
          // null beProps, while a reply of another type throws ClassCastException here.
          request.setAttribute("beProps",(Properties)AdminStatusUtil.getInstance().getResponseFromBE("BE_STATUS"));
          return mapping.findForward("backEnd");
      }else {
          ActionMessages messages = new ActionMessages();
          messages.add("message",
              new ActionMessage("webclient.admin.systemadmin.serverstatus.notauthorized"));
          // This attribute name is the one the Struts message tags read by default, which lets the
          // messagePage view show the not-authorized text.
          request.setAttribute("org.apache.struts.action.ACTION_MESSAGE", messages);
          return mapping.findForward("messagePage");
      }
  }

    public ActionForward schedulerDetails(ActionMapping mapping, ActionForm form,
                                     HttpServletRequest request,
                                     HttpServletResponse response) {
        boolean auth = GenericUtility.isAuthorized((String)request.getSession().getAttribute("userName"),"System Administration");
        if(auth == true) {
            // The scheduler view expects a Vector under schDetails; as in the other methods, null
            // reaches the view if no reply comes back in time.
            request.setAttribute("schDetails", (Vector)AdminStatusUtil.getInstance().getResponseFromBE("SCHEDULER_DETAILS"));
            return mapping.findForward("scheduler");
        }else {
        ActionMessages messages = new ActionMessages();
        messages.add("message",
              new ActionMessage("webclient.admin.systemadmin.serverstatus.notauthorized"));
        request.setAttribute("org.apache.struts.action.ACTION_MESSAGE", messages);
          return mapping.findForward("messagePage");
      }
    }

    public ActionForward portDetails(ActionMapping mapping, ActionForm form,
                                HttpServletRequest request,
                                HttpServletResponse response) {
        boolean auth = GenericUtility.isAuthorized((String)request.getSession().getAttribute("userName"),"System Administration");
        if(auth == true) {
            // Port details come back as a Properties object and are stored under portProps for the
            // port view.
            request.setAttribute("portProps", (Properties)AdminStatusUtil.getInstance().getResponseFromBE("PORT_DETAILS"));
            return mapping.findForward("port");
        }else {
            ActionMessages messages = new ActionMessages();
            messages.add("message",
                  new ActionMessage("webclient.admin.systemadmin.serverstatus.notauthorized"));
            request.setAttribute("org.apache.struts.action.ACTION_MESSAGE", messages);
            return mapping.findForward("messagePage");
      }
    }

    public ActionForward feDetails(ActionMapping mapping, ActionForm form,
                                       HttpServletRequest request,
                                       HttpServletResponse response) {
        boolean auth = GenericUtility.isAuthorized((String)request.getSession().getAttribute("userName"),"System Administration");
        if(auth == true) {
            // Front-end details come back as a Vector and are stored under feDetails for the
            // frontEnd view.
            request.setAttribute("feDetails", (Vector)AdminStatusUtil.getInstance().getResponseFromBE("FE_DETAILS"));
            return mapping.findForward("frontEnd");
        }else {
            ActionMessages messages = new ActionMessages();
            messages.add("message",
                  new ActionMessage("webclient.admin.systemadmin.serverstatus.notauthorized"));
            request.setAttribute("org.apache.struts.action.ACTION_MESSAGE", messages);
            return mapping.findForward("messagePage");
      }
    }

    public ActionForward clientDetails(ActionMapping mapping, ActionForm form,
                                   HttpServletRequest request,
                                   HttpServletResponse response) {
        boolean auth = GenericUtility.isAuthorized((String)request.getSession().getAttribute("userName"),"System Administration");
        if(auth == true) {
            // hostName and hostPort are taken from the request; when hostName is absent the
            // request stays ALL and covers every client.
            String hostName = request.getParameter("hostName");
            String hostPort = request.getParameter("hostPort");
            String clienthostname = "ALL";
            if(hostName != null) {
                // For example hostName=node1 and hostPort=9090 give node1:9090; a present hostName
                // with no hostPort gives node1:null, because StringBuffer appends a null String as
                // that text.
                clienthostname = new StringBuffer().append(hostName).append(":").append(hostPort).toString();
            }

            // The host string is the only argument; BEDataFetcher writes each Vector element after
            // the request name, so the back end receives CLIENT_DETAILS followed by this one
            // string.
            Vector hostvector = new Vector();
            hostvector.add(clienthostname);
            request.setAttribute("clientDetails", (Vector)AdminStatusUtil.getInstance().getResponseFromBE("CLIENT_DETAILS",hostvector));
            return mapping.findForward("client");
        }else {
            ActionMessages messages = new ActionMessages();
            messages.add("message",
                  new ActionMessage("webclient.admin.systemadmin.serverstatus.notauthorized"));
            request.setAttribute("org.apache.struts.action.ACTION_MESSAGE", messages);
            return mapping.findForward("messagePage");
      }
    }




}
