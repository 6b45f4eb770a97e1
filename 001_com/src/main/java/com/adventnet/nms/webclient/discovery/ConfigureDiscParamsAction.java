/*
 * Fills the discovery settings form from the current seed file before the settings page is shown.
 * It first checks that the session user has the runtime administration right. It then fetches the
 * seed file through the shared DiscConfigUtil instance and copies attributes of its DISCOVERY and
 * NATIVE_PING child nodes into the DynaValidatorForm. Flag attributes become Boolean form
 * properties and the rest are copied as strings, with retry and timeout values also placed on the
 * request.
 */
package com.adventnet.nms.webclient.discovery;

import com.adventnet.nms.util.GenericUtility;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.XMLNode;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.Globals;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;
import org.apache.struts.validator.DynaValidatorForm;

/**
 *
 * This action class is to load the already configured values into the form
 * This reads the discovery seed file and displays the tags 
 * and their values
 */

public class ConfigureDiscParamsAction extends Action{
	
	public ActionForward execute (ActionMapping mapping,
								  ActionForm form,
								  HttpServletRequest req,
								  HttpServletResponse res)
	{
		// A user without the runtime administration permission gets the warning message under the
		// Struts message key and the messagePage forward, and the seed file is never requested.
		if(!GenericUtility.isAuthorized((String)req.getSession().getAttribute("userName"),"Runtime Administration")){
			ActionMessages acm = new ActionMessages();
			acm.add("message",new ActionMessage(NmsUtil.GetString("webclient.admin.authorizationcheck.warning")));
			req.setAttribute(Globals.MESSAGE_KEY,acm);
			return mapping.findForward("messagePage");
		}
		// getSeedFile sends a request and polls for the reply for up to the one second timeout in
		// DiscConfigUtil. If no reply arrives it returns an empty XMLNode, and the form is then
		// filled from nodes with no attributes.
		XMLNode seedFile = DiscConfigUtil.getInstance().getSeedFile();
		DynaValidatorForm discForm = (DynaValidatorForm)form;
		XMLNode discoveryNode = DiscConfigUtil.getInstance().giveXMLNodeForDiscovery(seedFile,"DISCOVERY");
		String discover = discoveryNode.getAttribute("DISCOVER");
		String discoverLocalNet = discoveryNode.getAttribute("DISCOVER_LOCALNET");
        String reDiscover = discoveryNode.getAttribute("REDISCOVER_ALREADY_DISCOVERED");
        String enableLog = discoveryNode.getAttribute("ENABLE_LOG");
		// new Boolean(String) yields true only for "true" in any letter case, so "TRUE" checks the
		// box while "yes", an empty string or null leave it false.
		discForm.set("autoDiscovery",new Boolean(discover));
		discForm.set("discoverLocalNet",new Boolean(discoverLocalNet));
        discForm.set("reDiscovery",new Boolean(reDiscover));
        discForm.set("enableLog",new Boolean(enableLog));
		discForm.set("discInterval",discoveryNode.getAttribute("DISCOVERY_INTERVAL"));
		String snmp = discoveryNode.getAttribute("ENABLE_SNMP_DISCOVERY");
		String snmpv3 = discoveryNode.getAttribute("ENABLE_SNMPV3_DISCOVERY");
		discForm.set("snmpDiscovery",new Boolean(snmp));
		String snmpRetries = discoveryNode.getAttribute("SNMP_RETRIES");
		// Retry and timeout values are stored twice: as form properties and as request attributes
		// under lower-case names.
		req.setAttribute("snmpretries",snmpRetries);
		discForm.set("snmpRetries",snmpRetries);
		String snmpTimeOut = discoveryNode.getAttribute("SNMP_TIMEOUT");
		req.setAttribute("snmptimeout",snmpTimeOut);
		discForm.set("snmpTimeout",snmpTimeOut);
		discForm.set("readCommunity",discoveryNode.getAttribute("READ_COMMUNITY"));
  		discForm.set("snmpPort",discoveryNode.getAttribute("SNMP_PORTS"));
  		discForm.set("snmpv3Discovery",new Boolean(snmpv3));
  		discForm.set("v3UserName",discoveryNode.getAttribute("SNMPV3_USERNAMES"));
  		discForm.set("v3ContextName",discoveryNode.getAttribute("SNMPV3_CONTEXTNAME"));

  		discForm.set("icmpDiscovery",new Boolean(discoveryNode.getAttribute("ENABLE_ICMP_DISCOVERY")));
  		String pingTimeout = discoveryNode.getAttribute("PING_TIMEOUT");
  		req.setAttribute("pingtimeout",pingTimeout);
  		discForm.set("pingTimeout",pingTimeout);
  		String pingRetries = discoveryNode.getAttribute("PING_RETRIES");

  		req.setAttribute("pingretries",pingRetries);
  		discForm.set("pingRetries",pingRetries);

  		// The native ping settings live in their own NATIVE_PING child of the seed file.
  		// giveXMLNodeForDiscovery matches node names ignoring case and returns a fresh empty node
  		// when there is no match.
  		XMLNode nativePingNode = DiscConfigUtil.getInstance().giveXMLNodeForDiscovery(seedFile,"NATIVE_PING");
  		String nativePingTimeout = nativePingNode.getAttribute("ICMP_TIMEOUT");
  		req.setAttribute("nativepingtimeout",nativePingTimeout);
  		discForm.set("nativePingTimeout",nativePingTimeout);
  		String nativePingRetries = nativePingNode.getAttribute("ICMP_RETRIES");
  		req.setAttribute("nativepingretries",nativePingRetries);
  		discForm.set("nativePingRetries",nativePingRetries);




		return mapping.findForward("discParams");
	}
}
