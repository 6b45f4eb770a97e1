/*
 * Shows discovery module status to users who hold the System Administration permission. The
 * DISC_DETAILS reply, a Hashtable, is split into plain String properties and a Vector of network
 * discovery details for the discStatus view. Users without the permission get the module-status
 * not-authorized message.
 */
package com.adventnet.nms.webclient.sysadmin;

import com.adventnet.nms.util.GenericUtility;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

public class DiscModuleStatus extends Action {
    public ActionForward execute(ActionMapping mapping, ActionForm form,
                                 HttpServletRequest request,
                                 HttpServletResponse response) throws
        Exception {
        boolean auth = GenericUtility.isAuthorized( (String) request.
            getSession().getAttribute("userName"),
                                                   "System Administration");
        if (auth == true) {
            // A null reply, as after a timeout, fails at keys() with a NullPointerException, which
            // execute passes on through its throws clause.
            Hashtable discProps = (Hashtable) AdminStatusUtil.getInstance().
                getResponseFromBE("DISC_DETAILS"); // No I18N
            Properties props = new Properties();
            Vector netDetails = new Vector();
            Enumeration keys = discProps.keys();
            while (keys.hasMoreElements()) {
                String key = keys.nextElement().
                             toString();
                // The match ignores case, so netDiscDetails in any letter case is taken as the
                // network list; every other value has to be a String, otherwise the cast throws.
                if (key.equalsIgnoreCase("netDiscDetails")) { // No I18N
                    netDetails = (Vector) discProps.remove(key);
                } else {
                    props.setProperty(key, (String) discProps.remove(key));
                }
            }

            request.setAttribute("discProps", props);
            // If the reply held no network entry, the view gets the empty Vector created above.
            request.setAttribute("networkDiscDetails", netDetails);
            return mapping.findForward("discStatus");
        } else {
            ActionMessages messages = new ActionMessages();
            messages.add("message",
                         new ActionMessage("webclient.admin.systemadmin.modulestatus.notauthorized"));
            request.setAttribute("org.apache.struts.action.ACTION_MESSAGE", messages);
            return mapping.findForward("messagePage");
        }
    }
}
