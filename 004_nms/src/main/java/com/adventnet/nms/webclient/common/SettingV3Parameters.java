/*
 * Handles the SNMPv3 user screens reached from MibBrowser.do as a Struts DispatchAction, which
 * calls the method named by the request parameter that the action mapping specifies. It opens an
 * empty add form, loads an existing USM user into the form, deletes matching users, or creates or
 * updates a user from the submitted form. openExisting and deleteExisting find users in the USM
 * table of a new SnmpTarget by matching user name, remote host and port as strings. Add and Modify
 * both go through createV3Entries, which configures an SnmpTarget from the form map and then
 * creates or manages the v3 tables; Add turns its result code into a localized message.
 */
package com.adventnet.nms.webclient.common;

import com.adventnet.nms.util.NmsUtil;
import com.adventnet.snmp.beans.SnmpServer;
import com.adventnet.snmp.beans.SnmpTarget;
import com.adventnet.snmp.snmp2.SnmpAPI;
import com.adventnet.snmp.snmp2.SnmpEngineEntry;
import com.adventnet.snmp.snmp2.usm.USMUserEntry;
import com.adventnet.snmp.snmp2.usm.USMUserTable;
import com.adventnet.snmp.snmp2.usm.USMUtils;

import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Map;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;
import org.apache.struts.actions.DispatchAction;
import org.apache.struts.validator.DynaValidatorForm;

public class SettingV3Parameters extends DispatchAction {
    /**
     * @param mapping ActionMapping
     * @param form ActionForm
     * @param request HttpServletRequest
     * @param response HttpServletResponse
     * @return new add form forward 
     */

    public ActionForward openNew(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) {
        // textStatus is enabled here and disabled in openExisting, the two methods that share the
        // addV3Form page.
        request.setAttribute("actionToPerform", request.getParameter("toPerform"));
        request.setAttribute("operationButton", NmsUtil.GetString("webclient.mibmanager.v3ui.addbutton"));
        request.setAttribute("pageHeader", NmsUtil.GetString("webclient.mibmanager.v3ui.addform"));
        request.setAttribute("textStatus", "enabled");

        return mapping.findForward("addV3Form");
    }

    /**
     * @param mapping ActionMapping
     * @param form ActionForm
     * @param request HttpServletRequest
     * @param response HttpServletResponse
     * @return selected user deleted and redirect forward
     */
    public ActionForward deleteExisting(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) {
        // The user parameter must be present: it is compared with equals against each entry, so a
        // missing value throws NullPointerException once the table has any entry. Ports are
        // compared as text, so "0161" never matches a port of 161.
        String v3UserName = request.getParameter("user");
        String targetHost = request.getParameter("host");
        String targetPort = request.getParameter("port");
        SnmpServer snmp = new SnmpTarget();
        USMUserTable usmTable = (USMUserTable) snmp.getSecurityProvider().getTable(SnmpAPI.USM_SECURITY_MODEL);
        Enumeration enu = usmTable.getEnumeration();
        String secName = "";

        // The scan does not stop at a match, so every entry with this user, host and port is
        // removed, one call per engine ID.
        while (enu.hasMoreElements()) {
            USMUserEntry usmEntry = (USMUserEntry) enu.nextElement();
            secName = new String(usmEntry.getUserName());

            SnmpEngineEntry engineEntry = usmEntry.getEngineEntry();
            String host = engineEntry.getRemoteHost();
            int port = engineEntry.getRemotePort();
            String portStr = String.valueOf(port);

            if (v3UserName.equals(secName)) {
                if (targetHost.equals(host)) {
                    if (targetPort.equals(portStr)) {
                        usmTable.removeEntry(secName.getBytes(), usmEntry.getEngineID());
                    }
                }
            }
        }
        request.setAttribute("loadURL",
                "MibBrowser.do?pressType=Button&pressName=setversion&SnmpVersion=Snmp_Version3");
        request.setAttribute("actionToPerform", request.getParameter("toPerform"));
        request.setAttribute("pageHeader", NmsUtil.GetString("webclient.mibmanager.v3ui.modifyform"));

        return mapping.findForward("redirect");
    }

    /**
     * @param mapping ActionMapping
     * @param form ActionForm
     * @param request HttpServletRequest
     * @param response HttpServletResponse
     * @return clicked user parameters forwarded a new form
     */
    public ActionForward openExisting(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) {
        String v3UserName = request.getParameter("user");
        String targetHost = request.getParameter("host");
        String targetPort = request.getParameter("port");
        SnmpServer snmp = new SnmpTarget();
        USMUserTable usmTable = (USMUserTable) snmp.getSecurityProvider().getTable(SnmpAPI.USM_SECURITY_MODEL);
        Enumeration enu = usmTable.getEnumeration();
        String secName = "";

        while (enu.hasMoreElements()) {
            USMUserEntry usmEntry = (USMUserEntry) enu.nextElement();
            secName = new String(usmEntry.getUserName());

            SnmpEngineEntry engineEntry = usmEntry.getEngineEntry();
            String host = engineEntry.getRemoteHost();
            int port = engineEntry.getRemotePort();
            String portStr = String.valueOf(port);

            // Only the first entry that matches user, host and port fills the form. If none
            // matches, the form keeps its submitted values, and the page still opens with the
            // modify button and header.
            if (v3UserName.equals(secName)) {
                if (targetHost.equals(host)) {
                    if (targetPort.equals(portStr)) {
                        DynaActionForm dform = (DynaValidatorForm) form;
                        dform.set("v3userName", secName);
                        dform.set("targetHost", host);
                        dform.set("targetPort", portStr);

                        // The level is derived from the entry's security name: "noAuthUser",
                        // "authUser" and "privUser" map to the same level strings that
                        // createV3Entries parses, so a loaded form can be resubmitted as it is.
                        // Any other name leaves securityLevel empty, and the privacy protocol is
                        // always shown as CBC_DES.
                        String secLevel = new String(usmEntry.getSecurityName());
                        String secLevelSet = "";

                        if (secLevel.equals("noAuthUser")) {
                            secLevelSet = "NoAuth,NoPriv";
                        } else if (secLevel.equals("authUser")) {
                            secLevelSet = "Auth,NoPriv";
                            dform.set("authprotocol", (usmEntry.getAuthProtocol() == SnmpAPI.SHA_AUTH) ? "SHA" : "MD5");
                            dform.set("authpwd", new String(usmEntry.getAuthPassword()));
                        } else if (secLevel.equals("privUser")) {
                            secLevelSet = "Auth,Priv";
                            dform.set("authprotocol", (usmEntry.getAuthProtocol() == SnmpAPI.SHA_AUTH) ? "SHA" : "MD5");
                            dform.set("authpwd", new String(usmEntry.getAuthPassword()));
                            dform.set("privprotocol", "CBC_DES");
                            dform.set("privpwd", new String(usmEntry.getPrivPassword()));
                        }
                        dform.set("securityLevel", secLevelSet);

                        byte[] engineIdBytes = usmEntry.getEngineID();
                        // The printed octets are split on spaces and joined with no separator;
                        // e.g. "80 00 13" becomes "800013".
                        StringTokenizer st = new StringTokenizer(USMUtils.printOctets(engineIdBytes, engineIdBytes.length), " ");
                        String engineIdStr = "";

                        while (st.hasMoreTokens()) {
                            engineIdStr = engineIdStr + (String) st.nextElement();
                        }
                        dform.set("engineid", engineIdStr);

                        break;
                    }
                }
            }
        }
        request.setAttribute("textStatus", "disabled");
        request.setAttribute("loadURL",
                "MibBrowser.do?pressType=Button&pressName=setversion&SnmpVersion=Snmp_Version3");
        request.setAttribute("actionToPerform", request.getParameter("toPerform"));
        request.setAttribute("operationButton", NmsUtil.GetString("webclient.mibmanager.v3ui.modifybutton"));
        request.setAttribute("pageHeader", NmsUtil.GetString("webclient.mibmanager.v3ui.modifyform"));

        return mapping.findForward("addV3Form");
    }

    /**
     * @param mapping ActionMapping
     * @param form ActionForm
     * @param request HttpServletRequest
     * @param response HttpServletResponse
     * @return redirect forward on success, otherwise the add form
     */
    public ActionForward Add(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) {
        // "Failed" remains the message for any code not listed below. Here 0, 1, -1, -2 and -3
        // come from create_v3_tables, while -5 and -6 are createV3Entries' own checks.
        String result = "Failed";
        DynaValidatorForm dform = (DynaValidatorForm) form;
        Map bean = dform.getMap();
        int actionResult = createV3Entries(bean, true);

        if (actionResult == 0) {
            result = NmsUtil.GetString("webclient.mibmanager.v3ui.notv3");
        } else if (actionResult == 1) {
            result = NmsUtil.GetString("webclient.mibmanager.v3ui.addedsuccessfully");
        } else if (actionResult == -1) {
            Object username = bean.get("v3userName");
            // The submitted user name is passed as argument 0 of the MessageFormat pattern.
            result = MessageFormat.format(NmsUtil.GetString("webclient.mibmanager.v3ui.discfailed"), username);
        } else if (actionResult == -2) {
            result = NmsUtil.GetString("webclient.mibmanager.v3ui.timesync");
        } else if (actionResult == -3) {
            result = NmsUtil.GetString("webclient.mibmanager.v3ui.userexist");
        } else if (actionResult == -5) {
            result = NmsUtil.GetString("webclient.mibmanager.v3ui.invalidport");
        } else if (actionResult == -6) {
            result = NmsUtil.GetString("webclient.mibmanager.v3ui.invalidengineid");
        }
        // pageHeader and actionToPerform are echoed from the posted request, so a failed add shows
        // the same form again with the message.
        request.setAttribute("pageHeader", request.getParameter("pageHeader"));
        request.setAttribute("result", result);
        request.setAttribute("actionToPerform", request.getParameter("actionToPerform"));
        request.setAttribute("operationButton", NmsUtil.GetString("webclient.mibmanager.v3ui.addbutton"));

        // Only success redirects to the MibBrowser.do v3 view. Every other code, the port and
        // engine-ID errors included, returns to the add form.
        if (actionResult == 1) {
            request.setAttribute("redirect", "true");
            request.setAttribute("loadURL",
                    "MibBrowser.do?pressType=Button&pressName=setversion&SnmpVersion=Snmp_Version3&");
            return mapping.findForward("redirect");
        }

        return mapping.findForward("addV3Form");
    }

    /**
     * @param mapping ActionMapping
     * @param form ActionForm
     * @param request HttpServletRequest
     * @param response HttpServletResponse
     * @return redirect forward
     */
    public ActionForward Modify(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) {
        String result = "Failed";
        DynaValidatorForm dform = (DynaValidatorForm) form;
        Map bean = dform.getMap();
        // The return code is not checked. With create false, createV3Entries gives -1 after
        // manage_v3_tables, or -5 or -6 before it, and in each case the page redirects to the v3
        // view.
        createV3Entries(bean, false);

        request.setAttribute("redirect", "true");
        request.setAttribute("pressType", "Button");
        request.setAttribute("pressName", "setversion");
        request.setAttribute("SnmpVersion", "Snmp_Version3");
        request.setAttribute("loadURL",
                "MibBrowser.do?pressType=Button&pressName=setversion&SnmpVersion=Snmp_Version3&");

        return mapping.findForward("redirect");
    }

    /**
     * Method used to create the user defined v3 entries in USM table.
     * @param bean Map of the form values
     * @param create boolean, true to create the tables, false to manage them
     * @return int result code; -5 for an invalid port, -6 for an invalid engine id
     */
    private int createV3Entries(Map bean, boolean create) {
        // Both early returns come before any table is touched. Otherwise the result is the code
        // from create_v3_tables, or -1 after manage_v3_tables when create is false.
        String secLevel = null;
        SnmpTarget toAdd = new SnmpTarget();
        toAdd.validateUser(true);
        toAdd.setSnmpVersion(SnmpTarget.VERSION3);
        toAdd.setPrincipal((String) bean.get("v3userName"));
        toAdd.setTargetHost((String) bean.get("targetHost"));
        toAdd.setV3DatabaseFlag(true);

        String context = (String) bean.get("contextName");

        // An absent or empty contextName leaves the target's context unset.
        if (((context) != null) && !context.equals("")) {
            toAdd.setContextName(context);
        }

        try {
            // Only text that Integer.parseInt rejects, such as "161a", an empty string or a
            // missing value, gives -5.
            toAdd.setTargetPort(Integer.parseInt((String) bean.get("targetPort")));
        } catch (NumberFormatException e) {
            return -5;
        }
        // securityLevel must be present, because equals is called on it. A value other than the
        // three level strings sets no level, passwords or protocol, and an authprotocol other than
        // MD5 or SHA sets no protocol.
        secLevel = (String) bean.get("securityLevel");

        // security levels: 0 noAuthNoPriv, 1 authNoPriv, 3 authPriv; auth protocols: 21 MD5, 22 SHA
        if (secLevel.equals("NoAuth,NoPriv")) {
            toAdd.setSecurityLevel(SnmpAPI.NOAUTH_NOPRIV);
        } else if (secLevel.equals("Auth,NoPriv")) {
            toAdd.setSecurityLevel(SnmpAPI.AUTH_NOPRIV);
            toAdd.setAuthPassword((String) bean.get("authpwd"));

            if (((String) bean.get("authprotocol")).equals("MD5")) {
                toAdd.setAuthProtocol(SnmpAPI.MD5_AUTH);
            } else if (((String) bean.get("authprotocol")).equals("SHA")) {
                toAdd.setAuthProtocol(SnmpAPI.SHA_AUTH);
            }
        } else if (secLevel.equals("Auth,Priv")) {
            toAdd.setSecurityLevel(SnmpAPI.AUTH_PRIV);
            toAdd.setAuthPassword((String) bean.get("authpwd"));

            if (((String) bean.get("authprotocol")).equals("MD5")) {
                toAdd.setAuthProtocol(SnmpAPI.MD5_AUTH);
            } else if (((String) bean.get("authprotocol")).equals("SHA")) {
                toAdd.setAuthProtocol(SnmpAPI.SHA_AUTH);
            }
            // For Auth,Priv only the privacy password is taken; the form's privprotocol field is
            // not read.
            toAdd.setPrivPassword((String) bean.get("privpwd"));
        }

        String engineId = (String) bean.get("engineid");

        // An engine ID shorter than 10 characters, that is under 5 bytes, or one that getBytes
        // cannot decode gives -6. For example, "80001F8880" passes as 5 bytes, while "8000" or the
        // odd-length "80001F888" fails.
        if ((engineId != null) && (engineId.length() != 0)) {
            byte[] engineIdBytes = getBytes(engineId);

            if ((engineIdBytes.length == 0) || (engineId.length() < 10)) {
                return -6;
            }
            toAdd.setEngineID(engineIdBytes);
        }

        int result = -1;

        if (create) {
            result = toAdd.create_v3_tables();
        } else {
            toAdd.manage_v3_tables();
        }

        return result;
    }

    /**
     * Decodes a hex string two characters per byte, in upper or lower case; e.g. "0a1B" gives
     * {0x0a, 0x1b}. Null, empty or odd-length input, or any pair that Integer.parseInt rejects in
     * base 16 such as "zz", gives an empty array instead of an exception, so callers test for
     * length 0.
     */
    public static byte[] getBytes(String argStr) {
        if (argStr == null) {
            return new byte[0];
        }
        int len = argStr.length();

        if ((len == 0) || ((len % 2) != 0)) {
            return new byte[0];
        }
        byte[] b = new byte[len / 2];
        String str;

        for (int i = 0; i < len;) {
            str = argStr.substring(i, i + 2);

            try {
                int t = Integer.parseInt(str, 16);
                b[i / 2] = (byte) (t & 0xff);
            } catch (NumberFormatException ne) {
                return new byte[0];
            }
            i = i + 2;
        }

        return b;
    }
}
